/*
 * Handles a row button from AccountListAdapter by checking the results entry stored under the null
 * key.
 */
package app.auth;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        ((StyledButton) v).getClass();
        ApiClient client = ApiClient.INSTANCE;
        Boolean result = (Boolean) client.results.get(null);
        // containsKey is tested first, so a missing entry never unboxes a null Boolean.
        if (client.results.containsKey(null) && result) {
            return;
        }
        client.cancelPending(null);
    }
}
