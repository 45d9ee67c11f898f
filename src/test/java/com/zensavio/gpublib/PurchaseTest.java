/*
 * Runs purchases with the store class not shadowed, so no test here supplies a paid answer. Each
 * test starts billing with a product list through BillingRun.start. It then checks either the
 * result constant that BillingRun.buy returns or the native store callbacks after a reset.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;

import natives.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A purchase with the store stand-in as it is: every flow ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Test
    public void unpaidFlowEndsCancelled() {
        BillingRun.start("gem100", "gem500");
        // The id is upper case while the started products are lower case, yet the buy reaches the
        // flow and ends CANCEL rather than NON_PURCHASE.
        assertEquals(BillingRun.CANCEL, BillingRun.buy("GEM500", 1));
        assertEquals(0, AppBillingUtil.getNotificationCount());
    }

    @Test
    public void noProductsOrAnErrorStatusStopBeforeTheFlow() {
        BillingRun.start();
        // With no products started, the buy ends NON_PURCHASE.
        assertEquals(BillingRun.NON_PURCHASE, BillingRun.buy("gem100", 1));

        NativeSide.skuIds = new String[] {"gem100"};
        // GPA.0 gets payment status 4, which is listed among the error statuses, and with that the
        // buy ends INCOMPLETE.
        NativeSide.errorStatuses = new int[] {3, 4};
        NativeSide.paymentStatuses.put("GPA.0", 4);
        assertEquals(BillingRun.INCOMPLETE, BillingRun.buy("gem100", 2));
    }

    @Test
    public void resetSetsTheClientUpAgain() {
        BillingRun.start();
        AppBillingUtil.IabReset();
        // IabReset must bring one store callback before the query. The query then brings a second,
        // and both carry 11.
        org.cocos2dx.cpp.AppRun.waitFor(() -> BillingRun.storeCallbacks().size() == 1);
        AppBillingUtil.queryInventoryAsync();
        org.cocos2dx.cpp.AppRun.waitFor(() -> BillingRun.storeCallbacks().size() == 2);
        assertEquals("[nativeStoreCallback(11), nativeStoreCallback(11)]", BillingRun.storeCallbacks().toString());
    }
}
