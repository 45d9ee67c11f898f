/*
 * Merges result entries into the map captured at construction, saves it as JSON under
 * "deeplinkAttribution" via AppsFlyerLib.access$5000, then passes it to AppsFlyerLib.access$3700.
 * On failure, only when AppsFlyerLib.ˏॱ is non-null, it saves the unmerged map and calls
 * onAttributionFailure there.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements t.d {
    private AppsFlyerLib lib;
    private Map map;
    private WeakReference reference;

    AppsFlyerLib$3(AppsFlyerLib lib, Map map, WeakReference reference) {
        this.lib = lib;
        this.map = map;
        this.reference = reference;
    }

    private void saveAttribution(Map<String, String> map) {
        // Once the weakly held Context is collected, saving is skipped.
        if (this.reference.get() != null) {
            AppsFlyerLib.access$5000((Context) this.reference.get(), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }

    @Override
    public final void ˊ(String str) {
        if (AppsFlyerLib.ˏॱ != null) {
            saveAttribution(this.map);
            AppsFlyerLib.ˏॱ.onAttributionFailure(str);
        }
    }

    @Override
    public final void ˋ(Map<String, String> map) {
        // Result entries overwrite captured entries with the same key.
        for (String key : map.keySet()) {
            this.map.put(key, map.get(key));
        }
        saveAttribution(this.map);
        AppsFlyerLib.access$3700(this.map);
    }
}
