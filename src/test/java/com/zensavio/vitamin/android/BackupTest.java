/*
 * Checks FileBackupAgent, the backup agent named in the manifest. It reaches into the framework's
 * helper dispatcher to read which file the agent backs up. It then runs a backup and a restore on
 * another thread while the test holds FileBackupAgent.LOCK. The worker must reach BLOCKED within 5
 * seconds while the lock is held, and finish within 5 seconds once it is released, which shows
 * that backup waits on that shared lock.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    @Test
    public void agentBacksUpItsFileUnderTheSharedLock() throws Exception {
        assertEquals(FileBackupAgent.class.getName(), RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName);
        FileBackupAgent agent = Robolectric.setupBackupAgent(FileBackupAgent.class);
        // mDispatcher and mHelpers are private fields of the framework's backup helper classes,
        // read by reflection to list the registered helpers by key.
        Map<String, Object> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        assertEquals("[files]", helpers.keySet().toString());
        // The helper under the key files backs up PRODUCTION001.bin as its first file.
        assertEquals("PRODUCTION001.bin", ((String[]) ReflectionHelpers.getField(helpers.get("files"), "mFiles"))[0]);

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The agent needs a writable state file, so one in the cache dir is opened, and created if
        // absent.
        ParcelFileDescriptor state = ParcelFileDescriptor.open(new File(dir, "state"), ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        BackupDataOutput output = BackupDataOutputFactory.newInstance();
        BackupDataInput input = BackupDataInputBuilder.newBuilder().build();
        Thread backup = new Thread(() -> {
            try {
                agent.onBackup(null, output, state);
                // Restore runs with app version 80 on an empty input.
                agent.onRestore(input, 80, state);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        synchronized (FileBackupAgent.LOCK) {
            backup.start();
            long end = System.currentTimeMillis() + 5000;
            // Polls every 5 ms until the worker blocks or 5 seconds pass; after a timeout the
            // worker is in some other state and the assertion fails.
            while (backup.getState() != Thread.State.BLOCKED && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            assertEquals("waits for the lock", Thread.State.BLOCKED, backup.getState());
        }
        // Leaving the synchronized block released the lock, so the worker can now finish.
        backup.join(5000);
        assertTrue(!backup.isAlive());
    }
}
