/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A purchase: its JSON, its signature and the parsed JSON. */
public class m_2 {
    public final String a;
    public final String b;
    public final JSONObject c;

    public m_2(String purchaseJson, String signature) throws JSONException {
        a = purchaseJson;
        b = signature;
        c = new JSONObject(purchaseJson);
    }

    /** The product ids. */
    public ArrayList<String> a() {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray array = c.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        } else if (c.has("productId")) {
            ids.add(c.optString("productId"));
        }
        return ids;
    }

    /** The purchase token. */
    public String b() {
        return c.optString("purchaseToken", c.optString("token", null));
    }
}
