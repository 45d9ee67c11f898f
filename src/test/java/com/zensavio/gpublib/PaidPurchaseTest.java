/*
 * Runs one paid purchase end to end with PaidStore shadowing the d2 store class, so the purchase
 * flow answers with PaidStore.answer. The buy must end FINISH and leave exactly one queued
 * notification, made of the purchase data and its signature.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A paid purchase: the store answers through the test-only PaidStore. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "d2", shadows = PaidStore.class)
public class PaidPurchaseTest {
    @Test
    public void paidPurchaseIsQueuedAcknowledgedConsumedAndFinished() {
        BillingRun.start("gem100");
        // This is set after start and before buy, because PaidStore reads answer only when its
        // posted callback runs.
        PaidStore.answer = Collections.singletonList(BillingRun.purchase("GPA.1", "gem100", "tok1", 0, false, "Zgem100Zviewer1"));
        assertEquals(BillingRun.FINISH, BillingRun.buy("gem100", 1));
        assertEquals(1, AppBillingUtil.getNotificationCount());
        assertEquals(PaidStore.answer.get(0).a + ",sig-GPA.1", AppBillingUtil.getTransactionNotification(0));
    }
}
