package com.obrevio.takeout;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.obrevio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DAuthServerStandIn;
import stubs.StartTakeOut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakeOutStartTest {

    @Test
    public void startsToTheWaitingScreenWithTheCameraPreviewing() throws Exception {
        DAuthServerStandIn standIn = new DAuthServerStandIn(0, TestSupport.API_KEY, TestSupport.KEY, null);
        TakeOutMainActivity activity = StartTakeOut.launch(standIn.baseUrl());

        Bitmap background = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        assertEquals(0xff455a64, background.getPixel(0, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonDisconnect).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButtonListOpen).getVisibility());
        assertTrue(shadowOf(TestSupport.camera(activity)).isPreviewing());
        standIn.stop();
    }
}
