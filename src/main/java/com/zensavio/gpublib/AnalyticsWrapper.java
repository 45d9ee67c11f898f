package com.zensavio.gpublib;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.Set;

public class AnalyticsWrapper {
    /**
     * Stays null until Initialize runs, and every call made before that is silently dropped.
     */
    private static FirebaseAnalytics s_Analytics = null;

    public static void Initialize(Context applicationContext)
    {
        s_Analytics = FirebaseAnalytics.getInstance(applicationContext);
    }

    public static void logEvent(String eventName, Map<String, String> params)
    {
        if (s_Analytics == null) {
            return;
        }
        // An empty map logs the event with a null bundle, meaning no parameters.
        Bundle bundle = null;
        if (params.size() > 0) {
            bundle = new Bundle();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                bundle.putString(key, params.get(key));
            }
        }
        s_Analytics.logEvent(eventName, bundle);
    }

    public static void logPurchaseEvent(String eventName, String orderId, String itemCode, String orderName, double value, String currency)
    {
        if (s_Analytics == null) {
            return;
        }


        // Every purchase is logged as quantity 1, with value as the full amount in the given
        // currency.
        Bundle bundle = new Bundle();
        bundle.putString( FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        bundle.putString( FirebaseAnalytics.Param.ITEM_ID, itemCode);
        bundle.putString( FirebaseAnalytics.Param.ITEM_NAME, orderName);
        bundle.putString( FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        s_Analytics.logEvent(eventName, bundle);
    }


    public static void setAnalyticsCollectionEnabled(boolean enabled)
    {
        if (s_Analytics == null) {
            return;
        }
        s_Analytics.setAnalyticsCollectionEnabled(enabled);
    }

    public static void setUserProperty(String propertyName, String propertyValue)
    {
        if (s_Analytics == null) {
            return;
        }
        s_Analytics.setUserProperty(propertyName, propertyValue);
    }

}
