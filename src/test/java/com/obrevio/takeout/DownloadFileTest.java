/*
 * Checks that files the paired screen sends with DNFILE or DNIMG are saved byte for byte under the
 * app's images folder, whatever their type. Each finished download shows one toast. A file the
 * server answers with 404 leaves neither a file nor a toast. The server object serves files/NAME
 * from the temporary folder, using only the last path segment of NAME.
 */
package com.obrevio.takeout;

import com.obrevio.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    @Rule
    public TemporaryFolder screenFiles = new TemporaryFolder();

    @Test
    public void otherFilesAreSavedAsTheyCameAndAToastShowsButMissingOnesAreNot() throws Exception {
        Files.write(screenFiles.newFile("notes.txt").toPath(), "notes from the screen".getBytes());
        Files.write(screenFiles.newFile("report.pdf").toPath(), "%PDF-1.4 report".getBytes());
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, screenFiles.getRoot());
        TakeOutMainActivity activity = TestSupport.pairedApp(standIn);

        // screen() and the server's answer() lock this same object. Holding it keeps a GetMessage
        // from running between these calls, so all four lines arrive in one reply.
        synchronized (standIn) { // one batch, in this order: the missing files first
            standIn.screen("DNIMG;" + standIn.baseUrl() + "files/missing.jpg,missing.jpg");
            standIn.screen("DNFILE;" + standIn.baseUrl() + "files/missing.txt,missing.txt");
            standIn.screen("DNFILE;" + standIn.baseUrl() + "files/notes.txt,notes.txt");
            standIn.screen("DNIMG;" + standIn.baseUrl() + "files/report.pdf,report.pdf");
        }

        File report = new File(activity.getFilesDir(), "images/report.pdf");
        // report.pdf is last in the batch. Two toasts match the two files the folder holds, and
        // the missing ones must add none.
        StartTakeOut.waitUntil("the files", () -> report.length() > 0 && ShadowToast.shownToastCount() == 2);
        assertFalse(new File(activity.getFilesDir(), "images/missing.txt").exists());
        assertEquals("notes from the screen", new String(Files.readAllBytes(new File(activity.getFilesDir(), "images/notes.txt").toPath())));
        assertEquals("%PDF-1.4 report", new String(Files.readAllBytes(report.toPath())));
        assertEquals("다운로드가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        standIn.stop();
    }
}
