/*
 * Android backup agent that backs up and restores one file from the app files directory through a
 * FileBackupHelper registered under the "files" key. The file name is ENVIRONMENT followed by
 * USERID_FILENAME, which gives PRODUCTION001.bin. onBackup and onRestore both hold LOCK, so the
 * two never run at the same time, and other code in the package can synchronize on the same lock.
 */
package com.zensavio.vitamin.android;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class FileBackupAgent extends BackupAgentHelper {
    static final String TAG = "FileBakupAgent";
    // 保存したいファイル名
    static final String USERID_FILENAME = "001.bin";
    
    static final String ENVIRONMENT = "PRODUCTION";
    // バックアップ・リストア処理の同期を取るためのロック
    static final Object LOCK = new Object();

    static final String FILES_BACKUP_KEY = "files";

    @Override
	public void onCreate() {
		// FileBackupHelper takes this name relative to the app files directory.
		FileBackupHelper fileBackupHelper = new FileBackupHelper(this, ENVIRONMENT + USERID_FILENAME);
		addHelper(FILES_BACKUP_KEY, fileBackupHelper);
	}
	
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
		Log.d(TAG, "Backup files...");
		// The helper's work runs inside the lock, so the file is not read and written at the same
		// moment.
		synchronized (LOCK) {
			super.onBackup(oldState, data, newState);
		}
	}
	
	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		Log.d(TAG, "Restore files...");
		synchronized (LOCK) {
			super.onRestore(data, appVersionCode, newState);
		}
	}
}
