/*
 * Checks ImageUtilInterface.saveToExternalStorage on a file from the app's files directory. The
 * file must be copied byte for byte into the public Pictures directory and registered as one row
 * in a test MediaStoreProvider. The returned content URI must end in the file name. An empty path,
 * and a target that cannot be written, both return an empty string and add no row.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import device.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {
    @Test
    public void photoIsCopiedToPicturesAndRegistered() throws Exception {
        AppActivity activity = AppRun.start();
        // The provider is registered under the MediaStore authority so the save's insert lands in
        // its rows list, which the test reads back.
        MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File photo = new File(activity.getFilesDir(), "photo1.jpg");
        // A short byte array is enough; the copy is compared byte for byte and never decoded as an
        // image.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), jpeg);

        String saved = ImageUtilInterface.saveToExternalStorage(photo.getPath());
        assertEquals("content://hk.com.cyrolia.yume/pictures/photo1.jpg", saved);
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo1.jpg");
        assertArrayEquals(jpeg, Files.readAllBytes(copy.toPath()));
        assertEquals(1, mediaStore.rows.size());
        ContentValues row = mediaStore.rows.get(0);
        assertEquals(copy.getPath(), row.getAsString(MediaStore.Images.ImageColumns.DATA));
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        // IS_PENDING 0 means the row is recorded as finished rather than left pending.
        assertEquals(Integer.valueOf(0), row.getAsInteger(MediaStore.Images.ImageColumns.IS_PENDING));
        // DISPLAY_NAME must equal the last segment of the returned URI, photo1.jpg here.
        assertEquals(Uri.parse(saved).getLastPathSegment(), row.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));

        assertEquals("", ImageUtilInterface.saveToExternalStorage(""));

        // A target that cannot be written: nothing is reported saved.
        File photo2 = new File(activity.getFilesDir(), "photo2.jpg");
        Files.write(photo2.toPath(), jpeg);
        // A directory with the target's name blocks writing the copy as a file. The call returns
        // an empty string and the row count stays at 1.
        assertTrue(new File(copy.getParentFile(), "photo2.jpg").mkdir());
        assertEquals("", ImageUtilInterface.saveToExternalStorage(photo2.getPath()));
        assertEquals(1, mediaStore.rows.size());
    }
}
