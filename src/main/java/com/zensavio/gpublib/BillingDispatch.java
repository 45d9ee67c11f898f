/*
 * Bundles an item list, a purchase callback and a mode so that a later billing result can be
 * routed to one of two AppBillingManager handlers with the same captured arguments.
 */
package com.zensavio.gpublib;

import billing.PurchaseCallback;
import billing.PurchaseResult;

import java.util.List;

public final class BillingDispatch {
    // 0 なら handlePrimaryResult、それ以外は handleSecondaryResult に渡す
    public final int mode;
    public final List items;
    public final PurchaseCallback listener;

    public BillingDispatch(List items, PurchaseCallback listener, int mode) {
        this.mode = mode;

        this.items = items;
        this.listener = listener;
    }

    /**
     * The result is the only value supplied at call time; items and listener are those fixed at
     * construction.
     */
    public final void dispatch(PurchaseResult billingResult) {
        switch (this.mode) {
            case 0:
                AppBillingManager.handlePrimaryResult(items, listener, billingResult);
                break;

            default:
                AppBillingManager.handleSecondaryResult(items, listener, billingResult);
                break;
        }
    }
}
