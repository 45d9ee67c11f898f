/*
 * Checks two helpers: the SDK info that CyroliaSDKHelper prints, and CyroliaHostnameVerifier. Each
 * test swaps a process-wide setting (System.out, then the default HostnameVerifier) and restores
 * it in a finally block, so later tests see the original.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hk.com.cyrolia.CyroliaHostnameVerifier;
import hk.com.cyrolia.CyroliaSDKHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInfoTest {
    @Test
    public void printsTheVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            CyroliaSDKHelper.printSDKInfo();
        } finally {
            System.setOut(out);
        }
        assertEquals("版本名稱:2.0", printed.toString(StandardCharsets.UTF_8).trim());
    }

    @Test
    public void hostNamesGoToTheDefaultVerifier() {
        HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
        List<String> asked = new ArrayList<>();
        // The replacement records each host it is asked about and accepts only names ending in
        // .example. Since add on a list returns true, the answer depends on the suffix alone.
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> asked.add(host) && host.endsWith(".example"));
        try {
            CyroliaHostnameVerifier verifier = new CyroliaHostnameVerifier();
            assertTrue(verifier.verify("mobileapi.gamesdk.example", null));
            assertFalse(verifier.verify("elsewhere.test", null));
            assertFalse(verifier.verify("", null));
        } finally {
            HttpsURLConnection.setDefaultHostnameVerifier(previous);
        }
        // The empty host is missing from the record. The verifier is therefore expected to refuse
        // it without consulting the default verifier.
        assertEquals("[mobileapi.gamesdk.example, elsewhere.test]", asked.toString());
    }
}
