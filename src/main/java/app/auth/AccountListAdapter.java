/*
 * Backs a list of rows for FTUserInfoActivity from the shared ApiClient singleton. The row count
 * comes from its pending map, and each position is turned into a key through the keys array and
 * looked up in pending. Rows are RelativeLayouts built once and then reused. Each row holds a gray
 * title on the left and a StyledButton on the right, and the button's clicks go to
 * CancelClickListener.
 */
package app.auth;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.cyrolia.funtownsdk.FTUserInfoActivity;

public final class AccountListAdapter extends BaseAdapter {
    public final FTUserInfoActivity activity;
    public final float density;
    public final String[] keys;

    public AccountListAdapter(FTUserInfoActivity activity, float density, String[] keys) {
        this.activity = activity;
        this.density = density;
        this.keys = keys;
    }

    @Override
    public final int getCount() {
        // Shows no rows while results is empty, even if pending has entries; otherwise it shows
        // one row per pending entry, e.g. 3 pending entries and 1 result give 3 rows. keys must
        // then hold at least that many entries.
        ApiClient client = ApiClient.INSTANCE;
        return client.results.size() > 0 ? client.pending.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        return ApiClient.INSTANCE.pending.get(this.keys[i]);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is; only a fresh row gets its children built below.
        RelativeLayout layout = convertView == null ? new RelativeLayout(this.activity) : (RelativeLayout) convertView;
        if (convertView == null) {
            layout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            // The padding is 30dp on the sides and 10dp top and bottom, e.g. a density of 2.0
            // gives 60 and 20 pixels.
            int h = (int) (this.density * 30.0f);
            int v = (int) (this.density * 10.0f);
            layout.setPadding(h, v, h, v);
            layout.setBackgroundColor(-1);

            TextView title = new TextView(this.activity);
            title.setLayoutParams(new RelativeLayout.LayoutParams(-2, -1));
            ((RelativeLayout.LayoutParams) title.getLayoutParams()).addRule(9, -1);
            ((RelativeLayout.LayoutParams) title.getLayoutParams()).addRule(15, -1);
            title.setTextColor(-7829368);
            title.setTextSize(20.0f);
            // Ids 1 and 2 let a reused row find its title and its button again.
            title.setId(1);
            layout.addView(title);

            Button btn = new StyledButton(this.activity);
            btn.setLayoutParams(new RelativeLayout.LayoutParams(-2, -1));
            ((RelativeLayout.LayoutParams) btn.getLayoutParams()).addRule(11, -1);
            // 0x00FFFFFF has zero alpha, so the button background is transparent.
            btn.setBackgroundColor(16777215);
            btn.setOnClickListener(new CancelClickListener());
            btn.setId(2);
            layout.addView(btn);
        }
        Object item = ApiClient.INSTANCE.pending.get(this.keys[position]);
        if (item == null) {
            TextView titleView = (TextView) layout.findViewById(1);
            throw null;
        }
        throw new ClassCastException();
    }
}
