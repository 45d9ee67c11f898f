/*
 * Tests the member centre list. row walks the adapter to find the connect button bound to a
 * platform, and icon reads the resource its left compound drawable was created from. Opening the
 * centre must send an authentication request first and show both platforms as not connected. A
 * click on the cyrolia row must open FTUserLoginActivity.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.BaseAdapter;
import android.widget.ListView;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {
    @After
    public void stop() {
        SdkRun.server.stop();
    }

    /** The connect button of the row that shows the platform, as the list binds it. */
    static DataButton row(ListView list, String type) {
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, and its button is looked up by view
            // id 2. A row without that view gives null and fails on button.data.
            DataButton button = (DataButton) adapter.getView(i, null, list).findViewById(2);
            if (button.data.equals(type)) {
                return button;
            }
        }
        // No matching row fails the test instead of returning null.
        throw new AssertionError("no row for " + type);
    }

    static int icon(DataButton button) {
        // Index 0 of the compound drawables is the left one.
        return shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void listsAdaptersAndConnectOpensTheLogin() throws Exception {
        AppActivity activity = SdkRun.startWithSession();
        SdkRun.server.addAccount("player1", "secret1", "p@example.com");
        // Cleared after the account is added, so the first recorded request is the one that
        // opening the centre sends.
        SdkRun.server.requests.clear();
        ListView list = SdkRun.memberCentre(activity).listView;
        assertEquals("authentication", SdkRun.server.requests.get(0).get("type"));
        assertEquals(R.drawable.ft_connect, icon(row(list, "cyrolia")));
        assertEquals(R.drawable.ft_connect, icon(row(list, "facebook")));

        row(list, "cyrolia").performClick();
        SdkRun.opened(activity, FTUserLoginActivity.class);
    }
}
