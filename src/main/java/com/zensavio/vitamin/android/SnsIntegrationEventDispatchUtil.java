/*
 * Static entry points that hand integration results and restore-success details to native
 * handlers.
 */
package com.zensavio.vitamin.android;

public class SnsIntegrationEventDispatchUtil {
	
	// Implemented in native code.
	public static native void dispatchIntegrationResultEvent(String message);
	/**
	 * Carries a type code and a two-part error, numeric major plus string minor.
	 */
	public static native void dispatchIntegrationRestoreSuccess(String message, int type, int major_error, String minor_error);
}
