package com.zensavio.vitamin.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import org.cocos2dx.cpp.AppActivity;

import compat.PermissionRequester;

import content.SelfPermissionChecker;

public class PermissionUtilInterface {
	public static void requestPermission(String permissionName, int requestCode)
	{
		PermissionRequester.requestPermissions((Activity)AppActivity.getActivity(), new String[]{ permissionName }, requestCode);
	}

	public static boolean verifyPermission(String permissionName)
	{
		// Returns true only when the permission is currently granted.
		return (SelfPermissionChecker.checkSelfPermission((Activity)AppActivity.getActivity(), permissionName) == PackageManager.PERMISSION_GRANTED) ? true : false;
	}

	public static boolean isObsoletedWriteExternalStoragePermission()
	{
		// API level 29 (Android 10) and above count as obsoleted.
		return 29 <= Build.VERSION.SDK_INT;
	}
}
