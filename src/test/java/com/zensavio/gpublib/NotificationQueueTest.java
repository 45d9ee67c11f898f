/*
 * Checks the purchase notification queue that AppBillingManager fills from billing results and
 * AppBillingUtil reads back by index. queue() hands a purchase to setRequestData as an OK result
 * for RC_REQUEST, with the purchase's a and b fields as the purchase data and signature extras.
 * The first test clears the in-memory queue and sets dirty, so counts and reads come from the
 * saved file. The second writes junk into that file and expects an empty queue and one native
 * error. The third checks payload matching against NativeSide.userId and the URL encode helpers.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zensavio.gpublib.util.Purchase;

import d2.m_2;

import java.io.FileOutputStream;

import natives.NativeSide;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purchase notifications the game reads back, and the payload and URL helpers. */
@RunWith(RobolectricTestRunner.class)
public class NotificationQueueTest {
    /**
     * Builds the result intent the billing activity would return; each call adds one entry to the
     * queue.
     */
    static void queue(m_2 purchase) {
        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", purchase.a).putExtra("INAPP_DATA_SIGNATURE", purchase.b);
        AppBillingManager.setRequestData(AppBillingManager.RC_REQUEST, Activity.RESULT_OK, data);
    }

    @Test
    public void queueIsPersistedAndReadBack() throws Exception {
        AppRun.start();
        m_2 gem = BillingRun.purchase("GPA.1", "gem100", "tok1", 0, true, "Zgem100Zviewer1");
        queue(gem);
        queue(BillingRun.purchase("GPA.2", "gem100", "tok2", 0, true, "Zcoin50Zviewer1"));
        // As at the next start of the app: the count comes from the file.
        AppBillingManager.requestQueue.clear();
        AppBillingManager.dirty = true;
        assertEquals(2, AppBillingUtil.getNotificationCount());

        // The second entry's name is coin50 although its product is gem100, so the name read back
        // follows the payload text.
        assertEquals("gem100", AppBillingUtil.getNotification(0));
        assertEquals("coin50", AppBillingUtil.getNotification(1));
        // The transaction notification is the purchase data and the signature joined by a comma.
        assertEquals(gem.a + ",sig-GPA.1", AppBillingUtil.getTransactionNotification(0));
        assertEquals("Zgem100Zviewer1", AppBillingUtil.getPayload(0));
        assertEquals("GPA.1", AppBillingUtil.getOrderId(0));
        assertEquals("sig-GPA.1", AppBillingUtil.getNativeSignature(0));
        // An index past the two entries gives an empty string, not an exception.
        assertEquals("", AppBillingUtil.getNativeSignature(5));

        AppBillingUtil.removeNotification(0);
        // Setting dirty again makes the count below come from the file, so it shows the removal
        // was saved and not only made in memory.
        AppBillingManager.dirty = true;
        assertEquals(1, AppBillingUtil.getNotificationCount());
        // After index 0 is removed, the former second entry moves to index 0.
        assertEquals("GPA.2", AppBillingUtil.getOrderId(0));
        assertTrue(NativeSide.callsOf("notifyNativeError").isEmpty());
    }

    @Test
    public void unreadableQueueCountsZero() throws Exception {
        AppActivity activity = AppRun.start();
        // Mode 0 replaces serializedData, the file the queue is read from here, with text that
        // cannot be read as a queue.
        try (FileOutputStream out = activity.openFileOutput("serializedData", 0)) {
            out.write("not a queue".getBytes());
        }
        AppBillingManager.dirty = true;
        assertEquals(0, AppBillingUtil.getNotificationCount());
        // The failed load is reported once to native code, naming loadQueue and IOException.
        assertEquals("[notifyNativeError(AppBillingManager.loadQueue : IOException)]", NativeSide.callsOf("notifyNativeError").toString());
    }

    @Test
    public void payloadAndUrlHelpers() throws Exception {
        AppRun.start();
        NativeSide.userId = "viewer1";
        String good = BillingRun.purchase("GPA.1", "gem100", "tok1", 0, true, "Zgem100Zviewer1").a;
        String other = BillingRun.purchase("GPA.1", "gem100", "tok1", 0, true, "Zgem100Zviewer2").a;
        // With userId viewer1, the payload ending in viewer1 passes and the one ending in viewer2
        // fails.
        assertTrue(AppBillingManager.verifyDeveloperPayload(new Purchase(good)));
        assertFalse(AppBillingManager.verifyDeveloperPayload(new Purchase(other)));

        String text = "a b&c=夢/?";
        // A space becomes +, the reserved characters &, =, / and ? become %26, %3D, %2F and %3F,
        // and 夢 becomes its three UTF-8 bytes E5 A4 A2.
        assertEquals("a+b%26c%3D%E5%A4%A2%2F%3F", AppBillingUtil.urlEncode(text));
        assertEquals(text, AppBillingUtil.urlDecode(AppBillingUtil.urlEncode(text)));
    }
}
