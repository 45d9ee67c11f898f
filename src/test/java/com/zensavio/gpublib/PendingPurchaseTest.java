/*
 * Shows that a pending purchase holds back later purchases until delayed purchases are enabled.
 * The first buy ends PENDING and exposes its token and product. A second answer, this time paid,
 * then ends INCOMPLETE with nothing queued. After setDelayPurchaseEnableScene(true) the same
 * answer ends FINISH and is queued.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A pending purchase: the store answers through the test-only PaidStore. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "d2", shadows = PaidStore.class)
public class PendingPurchaseTest {
    @Test
    public void pendingPurchaseHoldsLaterOnesUnlessDelayed() {
        BillingRun.start("gem100");
        // This purchase is built with 4 where the paid ones use 0, and it is the answer that makes
        // the flow end PENDING.
        PaidStore.answer = Collections.singletonList(BillingRun.purchase("GPA.2", "gem100", "tok2", 4, false, "Zgem100Zviewer1"));
        assertEquals(BillingRun.PENDING, BillingRun.buy("gem100", 1));
        assertEquals("tok2", AppBillingUtil.getPurchaseToken());
        assertEquals("gem100", AppBillingUtil.getProductId());

        PaidStore.answer = Collections.singletonList(BillingRun.purchase("GPA.3", "gem100", "tok3", 0, true, "Zgem100Zviewer1"));
        // The pending GPA.2 is still held, so the paid GPA.3 is not queued.
        assertEquals(BillingRun.INCOMPLETE, BillingRun.buy("gem100", 2));
        assertEquals(0, AppBillingUtil.getNotificationCount());

        AppBillingUtil.setDelayPurchaseEnableScene(true);
        assertEquals(BillingRun.FINISH, BillingRun.buy("gem100", 3));
        // Only index 0 is checked, and it holds GPA.3's signature.
        assertEquals(Arrays.asList("sig-GPA.3"), Arrays.asList(AppBillingUtil.getNativeSignature(0)));
    }
}
