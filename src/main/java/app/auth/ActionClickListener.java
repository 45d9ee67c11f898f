/*
 * Serves as one click handler for several screens: mode chooses the action and target holds the
 * object it acts on. Modes 0 to 3 finish one of four activities, and mode 4 collapses a toolbar's
 * expanded action view. The ToolbarWrapper constructor sets mode 5, which falls to the default
 * branch.
 */
package app.auth;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import hk.com.cyrolia.funtownsdk.FTCSEnquiryActivity;
import hk.com.cyrolia.funtownsdk.FTRegisterActivity;
import hk.com.cyrolia.funtownsdk.FTSaleChannelActivity;
import hk.com.cyrolia.funtownsdk.FTUserInfoActivity;

import menu.ExpandableMenuItem;
import toolbar.ExpandedMenuPresenter;
import toolbar.ToolbarWrapper;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    /**
     * target must have the type that the mode's branch casts to, or onClick throws
     * ClassCastException. Any mode above 4 is treated as a ToolbarWrapper.
     */
    public ActionClickListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.target = callback;
    }

    public ActionClickListener(ToolbarWrapper wrapper) {
        this.mode = 5;
        this.target = wrapper;
        wrapper.view.getContext();
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                ((FTCSEnquiryActivity) target).finish();
                return;
            case 1:
                ((FTRegisterActivity) target).finish();
                return;
            case 2:
                ((FTSaleChannelActivity) target).finish();
                return;
            case 3:
                ((FTUserInfoActivity) target).finish();
                return;
            case 4:
                ExpandedMenuPresenter presenter = ((Toolbar) target).O;
                // Nothing happens when O is null or holds no expanded item.
                ExpandableMenuItem expandedItem = presenter == null ? null : presenter.expandedItem;
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                    return;
                }
                return;
            default:
                ToolbarWrapper wrapper = (ToolbarWrapper) target;
                if (wrapper.callback != null) {
                    wrapper.getClass();
                }
                return;
        }
    }
}
