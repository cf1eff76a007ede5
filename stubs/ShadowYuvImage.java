/*
 * Stand-in for the JPEG step of android.graphics.YuvImage, which a device's framework does in
 * native code and Robolectric 4.18.1 leaves empty. A Robolectric shadow: the NV21 crop is turned
 * into RGB (full-range JFIF) and written with Bitmap.compress, so it needs GraphicsMode NATIVE.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {

    /**
     * The format argument is ignored here and every frame is read with the NV21 layout, whereas
     * YuvImage also accepts YUY2 data.
     */
    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] data, int format, int width, int height,
            int[] offsets, int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = data[offsets[0] + y * strides[0] + x] & 0xff;
                int chroma = offsets[1] + (y / 2) * strides[1] + (x / 2) * 2;
                int v = (data[chroma] & 0xff) - 128;
                int u = (data[chroma + 1] & 0xff) - 128;
                pixels[y * width + x] = 0xff000000
                        | clamp(luma + 1.402 * v) << 16
                        | clamp(luma - 0.344136 * u - 0.714136 * v) << 8
                        | clamp(luma + 1.772 * u);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
