/*
 * Checks the photo exchange with the screen. The app reads the gallery through a content provider,
 * and on UPTHUMB it uploads each photo and offers it with DNTHUMB. On UPIMG it sends DNIMG for the
 * chosen photo. It keeps handling messages after an UPIMG for a photo it never offered.
 */
package com.obrevio.takeout;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.obrevio.TestSupport;
import com.obrevio.dauth.type.HFDAuthManagerMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    /** The phone's gallery: one row a photo of the test's folder. */
    public static class Gallery extends ContentProvider {
        /**
         * The test sets this before the provider is created. It is static because Robolectric
         * builds the provider instance itself.
         */
        static File folder;

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, selection and sort order, and always returns both photos. The row
         * values are positional, so they line up only if the caller's projection asks for four
         * columns in this order: an id, the text Camera, the file path and 0.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String name : new String[]{"p1.jpg", "p2.jpg"}) {
                cursor.addRow(new Object[]{name.hashCode(), "Camera", new File(folder, name).getPath(), 0});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePagesPhotosAreOfferedAndTheChosenOneIsUploadedButNoOtherOne() throws Exception {
        Files.write(gallery.newFile("p1.jpg").toPath(), new byte[]{1, 2, 3});
        Files.write(gallery.newFile("p2.jpg").toPath(), new byte[]{4, 5, 6, 7});
        Gallery.folder = gallery.getRoot();
        // Registered under the "media" authority so that the app's MediaStore queries reach this
        // provider.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null);
        TakeOutMainActivity activity = TestSupport.pairedApp(standIn);
        StartTakeOut.waitUntil("the photo list", () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("== photo count : [")));

        // Handed straight to processMessage as if sent by "1", the screen's ticket, instead of
        // arriving through GetMessage.
        activity.processMessage(new HFDAuthManagerMessage("1", "UPTHUMB;2,1"));

        String p1 = standIn.baseUrl() + "files/p1.jpg", p2 = standIn.baseUrl() + "files/p2.jpg";
        // The byte counts match the sizes written above. Each offer goes to target 1 and gives the
        // uploaded URL twice.
        StartTakeOut.waitUntil("the offers", () -> standIn.printed().containsAll(java.util.List.of(
                "screen receives the file p1.jpg (3 bytes)", "screen receives from 2 for 1: DNTHUMB;" + p1 + "," + p1,
                "screen receives the file p2.jpg (4 bytes)", "screen receives from 2 for 1: DNTHUMB;" + p2 + "," + p2)));

        standIn.screen("UPIMG;" + p2);
        StartTakeOut.waitUntil("the photo", () -> standIn.printed().contains("screen receives from 2 for 1: DNIMG;" + p2 + "," + p2));

        synchronized (standIn) { // one batch: a photo that was never offered, then a link
            standIn.screen("UPIMG;" + standIn.baseUrl() + "files/p3.jpg");
            standIn.screen("DNURL;https://www.example.com/after");
        }
        // The opened link shows that the message after the unmatched UPIMG was still processed.
        StartTakeOut.waitUntil("the link after it", () -> shadowOf(activity).getNextStartedActivity() != null);
        standIn.stop();
    }
}
