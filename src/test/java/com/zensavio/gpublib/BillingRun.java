/*
 * Test helpers that start the app with a product list, drive purchases through AppBillingUtil and
 * read back the state the native store callback reports. They also build fake store purchases in
 * the JSON shape Purchase parses.
 */
package com.zensavio.gpublib;

import d2.m_2;

import java.util.List;

import natives.NativeSide;

import org.cocos2dx.cpp.AppRun;
import org.json.JSONException;
import org.json.JSONObject;

/** Purchases as the game asks for them, and what the store answers. */
final class BillingRun {
    /**
     * Store callback states, compared with the value buy returns.
     */
    static final int FINISH = -1;
    static final int CANCEL = 0;
    static final int INCOMPLETE = 2;
    static final int PENDING = 10;
    static final int NON_PURCHASE = 11;

    private BillingRun() {
    }

    /** The app up, the game's product list set. */
    static void start(String... skuIds) {
        AppRun.start();
        NativeSide.skuIds = skuIds;
        NativeSide.userId = "viewer1";
        // Waits for the first store callback and then clears every recorded call, so a test counts
        // callbacks from zero.
        AppRun.waitFor(() -> !storeCallbacks().isEmpty());
        NativeSide.calls.clear();
    }

    static List<String> storeCallbacks() {
        return NativeSide.callsOf("nativeStoreCallback");
    }

    /** Buys and waits for the n-th store callback; returns its state. */
    static int buy(String sku, int n) {
        // n counts callbacks since start cleared the log, so the first buy passes 1 and the second
        // passes 2.
        AppBillingUtil.purchaseItem(sku, "viewer1");
        AppRun.waitFor(() -> storeCallbacks().size() >= n);
        String call = storeCallbacks().get(n - 1);
        // Parses the text between the first parenthesis and the last character, so
        // "nativeStoreCallback(10)" gives 10.
        return Integer.parseInt(call.substring(call.indexOf('(') + 1, call.length() - 1));
    }

    static m_2 purchase(String orderId, String sku, String token, int state, boolean acknowledged, String payload) {
        try {
            // The payload is stored Base64 encoded, using the platform default charset for its
            // bytes.
            JSONObject json = new JSONObject().put("orderId", orderId).put("productId", sku).put("purchaseToken", token)
                    .put("purchaseState", state).put("acknowledged", acknowledged)
                    .put("developerPayload", com.zensavio.gpublib.util.Base64.encode(payload.getBytes()));
            // The signature is "sig-" followed by the order id.
            return new m_2(json.toString(), "sig-" + orderId);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
