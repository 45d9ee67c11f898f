package com.zensavio.gpublib;

import android.util.Log;

import com.zensavio.gpublib.util.Base64;
import com.zensavio.gpublib.util.Base64DecoderException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBillingUtil {
	final static String TAG = "AppBillingUtil";

	/**
	 * The keys are stored before the inventory query starts.
	 */
	public static void purchaseItem(String itemId, String orderId) {
		AppBillingManager.setPurchaseKeys(itemId, orderId);
		AppBillingManager.queryInventoryAsync();
	}

	/**
	 * Reinitializes the manager instead of querying directly, the same as IabReset.
	 */
	public static void queryInventoryAsync() {
		AppBillingManager manager = AppBillingManager.getInstance();
		manager.reinitialize();
	}

	/**
	 * Reports 0, and tells native code, if the count cannot be read.
	 */
	public static int getNotificationCount() {
		try {
			return AppBillingManager.getRequestCount();
		} catch (IOException | ClassNotFoundException e) {
			notifyNativeError(e.getMessage());
			return 0;
		}
	}

	public static int[] getErrorStatusList() {
		return getNativeErrorStatusList();
	}

	public static String[] getSkuIdList() {
		return getNativeSkuIdList();
	}

	/**
	 * Returns the product id from the purchase JSON, or an id taken from the payload when the two
	 * differ.
	 */
	public static String getNotification(int index) {
		AppRequestedData requestData = AppBillingManager.getRequestData(index);
		String purchaseData = requestData.getData().getStringExtra("INAPP_PURCHASE_DATA");
        Log.d(TAG, "jsonString=" + purchaseData);
        
        JSONObject jsonObject = null;
        try {
            // On bad JSON, native code is told and an empty string is returned.
            jsonObject = new JSONObject(purchaseData);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException", e);  
            notifyNativeError("AppBillingUtil.getNotification : JSONException");
        }
		if (jsonObject == null) {
			return "";
		}

		String jsonPayload = "";
		try {
			// A payload that cannot be decoded stays empty, so the product id is used.
			jsonPayload = new String(Base64.decode(jsonObject.optString("developerPayload")));
		} catch (Base64DecoderException e) {
		}
		Log.d(TAG, "payload=" + jsonPayload);
		Log.d(TAG, "productId=" + jsonObject.optString("productId"));
		// Payload characters 1 to n (n = productId length) are compared with productId, skipping
		// the first character. For productId "gem", the payload "xgem9" gives "gem", so productId
		// is returned; "xcoin" gives "coi", which is returned instead.
		if (jsonPayload.length() >= jsonObject.optString("productId").length() + 1) {
			if (!jsonPayload.substring(1, jsonObject.optString("productId").length() + 1).equals(jsonObject.optString("productId"))) {
				return jsonPayload.substring(1, jsonObject.optString("productId").length() + 1);
			} else {
				return jsonObject.optString("productId");
			}
		} else {
			return jsonObject.optString("productId");
		}
	}

	public static String getTransactionNotification(int index) {
		AppRequestedData requestData = AppBillingManager.getRequestData(index);
		// Purchase JSON and signature are joined by a comma, and a null part becomes the text
		// "null".
		return requestData.getData().getStringExtra("INAPP_PURCHASE_DATA") + "," + requestData.getData().getStringExtra("INAPP_DATA_SIGNATURE");
	}

	public static void removeNotification(int index) {
		AppBillingManager.removeRequestData(index);
	}

	public static void setDelayPurchaseEnableScene(boolean enabled) {
		AppBillingManager manager = AppBillingManager.getInstance();
		manager.setDelayPurchaseEnableScene(enabled);
	}

	public static String getPurchaseToken() {
		return AppBillingManager.getPurchaseToken();
	}

	public static String getViewerId() {
		return getNativeUserId();
	}

	public static String getProductId() {
		return AppBillingManager.getSkuId();
	}

	public static Map<String, Integer> getPaymentStatusList() {
		return getNativePaymentStatusList();
	}

	public static String getAdvertising() {
		return getNativeAdvertising();
	}

	/**
	 * Unlike getNotification, failures here return an empty string with no native error.
	 */
	public static String getPayload(int index) {
		AppRequestedData requestData = AppBillingManager.getRequestData(index);
		String purchaseData = requestData.getData().getStringExtra("INAPP_PURCHASE_DATA");
        
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(purchaseData);
        } catch (JSONException e) {
        }
		if (jsonObject == null) {
			return "";
		}

		String jsonPayload = "";
		try {
			jsonPayload = new String(Base64.decode(jsonObject.optString("developerPayload")));
		} catch (Base64DecoderException e) {
		}
		return jsonPayload;
	}

	public static String getOrderId(int index) {
		return AppBillingManager.getOrderId(index);
	}

	public static String getNativeSignature(int index) {
		AppRequestedData requestData = AppBillingManager.getRequestData(index);
		
		// Returns empty rather than null when the request or its signature is missing.
		if (requestData != null && requestData.getData() != null) {

			String data = requestData.getData().getStringExtra("INAPP_DATA_SIGNATURE");
			if (data != null)
				return data;
		}
		return "";
	}

	/**
	 * ビリング初期化
	 */
	public static void IabReset() {
		AppBillingManager manager = AppBillingManager.getInstance();
		manager.reinitialize();
	}


	public static native String[] getNativeSkuIdList();
	public static native int[] getNativeErrorStatusList();
	public static native Map<String, Integer> getNativePaymentStatusList();

	public static native String getNativeAdvertising();

	public static native String getNativeUserId();

	public static native int nativeStoreCallback(int isSuccess);

	public static native void notifyNativeError(String error);

	public static void myStoreCallback(int isSuccess) {
		nativeStoreCallback(isSuccess);
	}

	/**
	 * Encodes the string.
	 * @param str the target String
	 * @return encoded String
	 */
	public static String urlEncode(String str) {
		try {
			// UTF-8 is always supported, so the empty-string fallbacks are not expected to run.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Decodes the string.
	 * @param str the target String
	 * @return decoded String
	 */
	public static String urlDecode(String str) {
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
