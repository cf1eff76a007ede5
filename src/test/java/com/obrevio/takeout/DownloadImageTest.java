/*
 * Checks that pictures the screen sends with DNIMG or DNFILE are written both to the app's images
 * folder and to a takeout folder under the public Downloads directory. It also checks that the
 * popup view shows while they arrive and later turns INVISIBLE. Both sources are 8x8 bitmaps
 * compressed as JPEG, second.png included, so a saved copy that decodes to width 8 was stored
 * whole.
 */
package com.obrevio.takeout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.obrevio.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageTest {
    @Rule
    public TemporaryFolder screenFiles = new TemporaryFolder();

    @Test
    public void imagesFromTheScreenAreSavedTwiceAndShownInThePopup() throws Exception {
        for (String name : new String[]{"photo.jpg", "second.png"}) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xffff0000);
            try (FileOutputStream out = new FileOutputStream(new File(screenFiles.getRoot(), name))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, screenFiles.getRoot());
        TakeOutMainActivity activity = TestSupport.pairedApp(standIn);

        // No lock is held here, so these two lines may reach the app in one GetMessage reply or in
        // two.
        standIn.screen("DNIMG;" + standIn.baseUrl() + "files/photo.jpg,photo.jpg");
        standIn.screen("DNFILE;" + standIn.baseUrl() + "files/second.png,second.png");

        StartTakeOut.waitUntil("the popup", () -> StartTakeOut.shown(activity, R.id.popupView));
        File downloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "takeout");
        for (String name : new String[]{"photo.jpg", "second.png"}) {
            // Each name must be non-empty in both folders; only the images copy is then decoded.
            StartTakeOut.waitUntil(name, () -> new File(activity.getFilesDir(), "images/" + name).length() > 0
                    && new File(downloads, name).length() > 0);
            Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "images/" + name).getPath());
            assertEquals(8, saved.getWidth());
        }
        // The popup must hide again by itself after the downloads, and INVISIBLE, not GONE, is the
        // state expected.
        StartTakeOut.waitUntil("the popup to hide", () -> activity.findViewById(R.id.popupView).getVisibility() == View.INVISIBLE);
        standIn.stop();
    }
}
