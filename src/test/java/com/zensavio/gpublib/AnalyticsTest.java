/*
 * Checks, through Robolectric's captured log under the FirebaseAnalytics tag, which
 * AnalyticsWrapper calls reach analytics and how their names and parameters are written.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Keeps just the message text of each log entry for that tag.
     */
    static List<String> analyticsLog() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsReachAnalyticsOnceInitialized() {
        // Logged before the app starts, so it must be dropped rather than queued for later.
        AnalyticsWrapper.logEvent("too_early", Collections.emptyMap());
        AppRun.start();
        // Starting alone adds no entry, which also shows the early event was not replayed.
        assertEquals(0, analyticsLog().size());

        AnalyticsWrapper.logEvent("tutorial_end", Collections.emptyMap());
        Map<String, String> params = new HashMap<>();
        params.put("stage", "3");
        AnalyticsWrapper.logEvent("stage_clear", params);
        AnalyticsWrapper.logPurchaseEvent("purchase", "GPA.1", "gem100", "Gems", 1.5, "HKD");
        AnalyticsWrapper.setUserProperty("rank", "gold");
        AnalyticsWrapper.setAnalyticsCollectionEnabled(false);
        // After collection is disabled this event must not appear, so the count is four, not five.
        AnalyticsWrapper.logEvent("while_off", params);
        List<String> log = analyticsLog();
        assertEquals(4, log.size());
        // An empty parameter map is logged as a null bundle.
        assertEquals("event tutorial_end null", log.get(0));
        assertEquals("event stage_clear Bundle[{stage=3}]", log.get(1));
        // Each purchase field is checked by substring, so the test does not depend on the order of
        // the bundle's keys.
        for (String param : new String[] {"transaction_id=GPA.1", "item_id=gem100", "item_name=Gems", "currency=HKD", "quantity=1", "value=1.5"}) {
            assertTrue(param, log.get(2).contains(param));
        }
        assertEquals("property rank=gold", log.get(3));
    }
}
