package com.zensavio.gpublib;

import android.content.Intent;

import java.io.Serializable;

/**
 * Purchase data and signature are kept as strings so the object can be serialized; Intent itself
 * is not Serializable.
 */
public class AppRequestedData implements Serializable {

	private static final long serialVersionUID = 1L;

	int requestCode;
	int resultCode;
	String purchaseData;
	String dataSignature;

	public int getRequestCode() {
		return requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public String getDataSignature() {
		return dataSignature;
	}

	/**
	 * Builds a fresh Intent on each call with the two stored extras, so changes to it are not
	 * kept.
	 */
	public Intent getData() {
		Intent intent = new Intent();
		intent.putExtra("INAPP_PURCHASE_DATA", purchaseData);
		intent.putExtra("INAPP_DATA_SIGNATURE", dataSignature);
		return intent;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Only the two purchase extras are copied, and any other extras in data are dropped.
	 */
	public void setData(Intent data) {
		setPurchaseData(data.getStringExtra("INAPP_PURCHASE_DATA"));
		setDataSignature(data.getStringExtra("INAPP_DATA_SIGNATURE"));
	}

	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}

	public void setDataSignature(String dataSignature) {
		this.dataSignature = dataSignature;
	}

}
