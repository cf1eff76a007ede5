/*
 * Tests the downloaded-file list: ordering by modification time and by name, each row's icon and
 * date, entering a folder and going back up, and the viewer intents for files. The @Before step
 * fills the images folder under the app's files directory with one subfolder and five empty files
 * with distinct modification times, and both tests read that layout.
 */
package com.obrevio.takeout;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    private File images;

    @Before
    public void downloadedFiles() throws IOException {
        images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");
        new File(images, "zfolder").mkdirs();
        new File(images, "zfolder/inner.pdf").createNewFile();
        String[] names = {"a_old.jpg", "b_new.txt", "slides.pptm", "report.docm", "sheet.xlsm"};
        // Epoch milliseconds, one per name above. b_new.txt is the newest and a_old.jpg the
        // oldest, which yields the expected time order b, sheet, slides, report, a.
        long[] times = {1_500_000_000_000L, 1_700_000_000_000L, 1_600_000_000_000L, 1_550_000_000_000L, 1_650_000_000_000L};
        for (int i = 0; i < names.length; i++) {
            File file = new File(images, names[i]);
            file.createNewFile();
            file.setLastModified(times[i]);
        }
    }

    /**
     * Renders every adapter row as "name iconpixel date", where iconpixel is the top-left pixel of
     * the file-type bitmap in hex. The cast assumes every icon is a BitmapDrawable.
     */
    private static List<String> rows(FileListActivity list) {
        ListView view = list.findViewById(R.id.FileListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            int icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.fileTypeImage)).getDrawable()).getBitmap().getPixel(0, 0);
            rows.add(((TextView) row.findViewById(R.id.fileName)).getText() + " " + Integer.toHexString(icon)
                    + " " + ((TextView) row.findViewById(R.id.fileDate)).getText());
        }
        return rows;
    }

    /**
     * Finds a row by its FileInfoData name, so clicks hit the right file whatever the current
     * order. Folder names carry a trailing slash.
     */
    private static int position(ListView view, String name) {
        for (int i = 0; i < view.getCount(); i++) {
            if (((FileInfoData) view.getItemAtPosition(i)).GetName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void theListButtonShowsTheFilesInTimeOrderThenInNameOrder() throws Exception {
        TakeOutMainActivity activity = StartTakeOut.launch(new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null).baseUrl());
        activity.findViewById(R.id.imageButtonListOpen).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();

        // Expected dates use this pattern in the test JVM's default time zone, so the list must
        // format modification times the same way.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        assertEquals(images.getPath(), ((TextView) list.findViewById(R.id.FilePathTextView)).getText().toString());
        // zfolder/ comes last, with an empty date after the trailing space, because its time was
        // never set. b_new.txt and report.docm expect the same icon pixel, and each other type
        // expects its own.
        assertEquals(List.of("b_new.txt ff1565c0 " + format.format(1_700_000_000_000L),
                "sheet.xlsm ff388e3c " + format.format(1_650_000_000_000L),
                "slides.pptm ffe64a19 " + format.format(1_600_000_000_000L),
                "report.docm ff1565c0 " + format.format(1_550_000_000_000L),
                "a_old.jpg ff00897b " + format.format(1_500_000_000_000L),
                "zfolder/ fff9a825 "), rows(list));

        // After the name sort, only the first token of each row, the name, is compared.
        list.findViewById(R.id.radioNameSort).performClick();
        assertEquals(List.of("a_old.jpg", "b_new.txt", "report.docm", "sheet.xlsm", "slides.pptm", "zfolder/"),
                rows(list).stream().map(row -> row.split(" ")[0]).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void foldersOpenAndGoBackUpFilesOpenInAViewerAndBackLeaves() {
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class).setup().get();
        ListView view = list.findViewById(R.id.FileListView);
        TextView path = list.findViewById(R.id.FilePathTextView);

        // The clicked view is null, so the item click handling must work from the position alone.
        view.performItemClick(null, position(view, "zfolder/"), 0);
        assertEquals(images.getPath() + "/zfolder", path.getText().toString());
        // Inside a folder, row 0 is "../", and clicking it further down returns to the parent
        // path.
        assertEquals(List.of("../", "inner.pdf"), List.of(((FileInfoData) view.getItemAtPosition(0)).GetName(),
                ((FileInfoData) view.getItemAtPosition(1)).GetName()));
        view.performItemClick(null, 1, 0);
        assertEquals("content://com.obrevio.takeout.provider/images/zfolder/inner.pdf", shadowOf(list).getNextStartedActivity().getDataString());
        view.performItemClick(null, 0, 0);
        assertEquals(images.getPath(), path.getText().toString());

        // Pairs of a file name and the MIME type its viewer intent must carry. The macro-enabled
        // Office suffixes map to the older Office types.
        String[][] opened = {{"b_new.txt", "text/plain"}, {"sheet.xlsm", "application/vnd.ms-excel"},
                {"slides.pptm", "application/vnd.ms-powerpoint"}, {"report.docm", "application/msword"}, {"a_old.jpg", "image/jpeg"}};
        for (String[] file : opened) {
            view.performItemClick(null, position(view, file[0]), 0);
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("content://com.obrevio.takeout.provider/images/" + file[0], intent.getDataString());
            assertEquals(file[1], intent.getType());
            // The URI is a content URI of the app's provider, so the viewer needs this read grant
            // to open it.
            assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }

        list.findViewById(R.id.backImageButton).performClick();
        assertTrue(list.isFinishing());
    }
}
