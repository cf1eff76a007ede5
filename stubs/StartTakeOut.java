/*
 * Stand-in for the phone that starts the app: Robolectric is the Android host here. It starts
 * TakeOutMainActivity, the real launcher, with CAMERA and storage granted and the base URL set to
 * the dAuth stand-in on 127.0.0.1 (one of its own, or the one given with -Dstandin=BASE_URL),
 * prints what the screen shows and writes target/takeout-screen.png:
 *   mvn -q test -Dtest=StartTakeOut
 * The tests start the app through launch() the same way.
 */
package stubs;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrevio.dauth.HFCameraPreview;
import com.obrevio.dauth.HFDAuthManager;
import com.obrevio.takeout.R;
import com.obrevio.takeout.TakeOutMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTakeOut {

    @Test
    public void start() throws Exception {
        String baseUrl = System.getProperty("standin");
        if (baseUrl == null) {
            baseUrl = new DAuthServerStandIn(0, "YOUR_API_KEY", "red;green;blue;yellow;red", null).baseUrl();
        }
        TakeOutMainActivity activity = launch(baseUrl);
        Camera camera = camera(activity.findViewById(R.id.surface_container));
        System.out.println("screen: " + (shown(activity, R.id.buttonDisconnect) ? "connected" : "waiting")
                + ", progress bar " + (shown(activity, R.id.progressBar1) ? "shown" : "hidden")
                + ", disconnect button " + (shown(activity, R.id.buttonDisconnect) ? "shown" : "hidden")
                + ", list button " + (shown(activity, R.id.imageButtonListOpen) ? "shown" : "hidden"));
        System.out.println("camera: " + (shadowOf(camera).isPreviewing() ? "previewing " : "stopped ")
                + camera.getParameters().getPreviewSize().width + "x" + camera.getParameters().getPreviewSize().height
                + " into surface_container");
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/takeout-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/takeout-screen.png");
    }

    /** Starts TakeOutMainActivity with its permissions granted and waits for its waiting screen. */
    public static TakeOutMainActivity launch(String baseUrl) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        TakeOutMainActivity activity = Robolectric.buildActivity(TakeOutMainActivity.class).setup().get();
        HFDAuthManager.getInstance().setBaseURL(baseUrl);
        waitUntil("the waiting screen", () -> ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable() != null);
        return activity;
    }

    /** The camera that the library opened into the given surface container. */
    public static Camera camera(FrameLayout container) throws ReflectiveOperationException {
        Field field = HFCameraPreview.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(container.getChildAt(container.getChildCount() - 1));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Whether the view of that id is visible. */
    public static boolean shown(TakeOutMainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
