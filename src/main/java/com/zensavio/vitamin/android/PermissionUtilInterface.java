/*
 * Static permission helpers that act on the current AppActivity: request one permission with a
 * caller-chosen request code, or test whether it is granted.
 */
package com.zensavio.vitamin.android;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.cocos2dx.cpp.AppActivity;

public class PermissionUtilInterface {
	public static void requestPermission(String permissionName, int requestCode)
	{
		ActivityCompat.requestPermissions(AppActivity.getActivity(), new String[]{ permissionName }, requestCode);
	}

	public static boolean verifyPermission(String permissionName)
	{
		return ContextCompat.checkSelfPermission(AppActivity.getActivity(), permissionName) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isObsoletedWriteExternalStoragePermission()
	{
		// True on API 29 and above.
		return Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT;
	}
}
