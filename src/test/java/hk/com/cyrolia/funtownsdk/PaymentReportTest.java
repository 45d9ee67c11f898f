/*
 * Tests the queue of in-app payment reports. A report made before a session is only stored in the
 * FTPRQ_HELPER preferences, and starting the session flushes it to the server. reportedOrders
 * lists the order ids of the validation requests the server recorded, and queued counts the
 * records the SDK still holds. Accepted and duplicate orders leave the queue. One the server
 * answered with an error stays until reportInPendingAppPayment resends it.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.util.Base64;

import hk.com.cyrolia.CyroliaSDKHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentReportTest {
    @After
    public void stop() {
        SdkRun.server.stop();
    }

    static List<String> reportedOrders() {
        // Reads the request list under the server's monitor; waitFor calls this repeatedly while
        // reports are still being sent.
        synchronized (SdkRun.server) {
            return SdkRun.server.requests.stream()
                    .filter(r -> r.get("path").equals("/payloadValidationKit.php"))
                    .map(r -> r.get("oid")).collect(Collectors.toList());
        }
    }

    static int queued() {
        return CyroliaSDK.sharedInstance().getPaymentRecordFromPreference().size();
    }

    @Test
    public void paymentsWaitForTheSessionAndLeaveTheQueueOnceAccepted() throws Exception {
        SharedPreferences waiting = SdkRun.start().getSharedPreferences("FTPRQ_HELPER", 0);
        CyroliaSDKHelper.reportInAppPayment("GPA.1", "{\"orderId\":\"GPA.1\"}", "sig1", "gem");
        AppRun.waitFor(() -> true);
        assertTrue(reportedOrders().isEmpty());
        // With no session yet nothing is sent, and the record with signature sig1 sits in the
        // stored records string.
        assertTrue(waiting.getString("records", "").contains("sig1"));

        // The session starts; the flush sends the waiting payment.
        CyroliaSDKHelper.startSession("yume", "s1", "gid1", true, false);
        AppRun.waitFor(() -> reportedOrders().size() == 1);
        Map<String, String> sent = SdkRun.server.requests.get(SdkRun.server.requests.size() - 1);
        // The payload is sent Base64-encoded; decoding gives back the JSON unchanged, and uid is
        // the session's user id.
        assertEquals("{\"orderId\":\"GPA.1\"}", new String(Base64.decode(sent.get("payload"), Base64.DEFAULT)));
        assertEquals(SdkRun.uid(), sent.get("uid"));
        AppRun.waitFor(() -> queued() == 0);
        // Once accepted, the record leaves both the SDK's queue and the stored string, which
        // becomes [].
        assertEquals("[]", waiting.getString("records", ""));

        // A duplicate order id counts as success.
        CyroliaSDKHelper.reportInAppPayment("GPA.1", "{\"orderId\":\"GPA.1\"}", "sig1", "gem");
        // The same order is sent a second time and still leaves nothing queued.
        AppRun.waitFor(() -> reportedOrders().size() == 2 && queued() == 0);

        // A payment the server could not take stays in FTPRQ until it is resent.
        SdkRun.server.answerAll(500, "down");
        CyroliaSDKHelper.reportInAppPayment("GPA.2", "{\"orderId\":\"GPA.2\"}", "sig2", "gem");
        AppRun.waitFor(() -> reportedOrders().size() == 3);
        AppRun.waitFor(() -> true);
        // After the failed reply, exactly one record is still waiting.
        assertEquals(1, queued());
        // With the error answers turned off, the pending resend below is accepted and the queue
        // empties.
        SdkRun.server.answerAll(0, null);
        CyroliaSDKHelper.reportInPendingAppPayment();
        AppRun.waitFor(() -> reportedOrders().size() == 4 && queued() == 0);
        // The fourth report is the resent GPA.2.
        assertEquals("GPA.2", reportedOrders().get(3));
    }

    @Test
    public void recordsEqualByTheirFields() {
        PaymentRecord record = new PaymentRecord("GPA.1", "{}", "sig1", "gem", "u1", "g1", null);
        assertFalse(record.equals(null));
        assertFalse(record.equals("GPA.1"));
        // Records with the same seven fields are equal and hash alike, so a fresh copy is found in
        // a HashSet. Null and a plain string compare unequal.
        assertTrue(new HashSet<>(List.of(record)).contains(new PaymentRecord("GPA.1", "{}", "sig1", "gem", "u1", "g1", null)));
    }
}
