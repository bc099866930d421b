// Stand-in for the host's YUV-to-JPEG encoder, which Robolectric lacks: the face screens compress each
// camera preview frame through YuvImage.compressToJpeg. Registered for the start command (StartApp)
// and for the tests that show the camera frames.
package stubserver;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/** Robolectric has no YUV-to-JPEG encoder: this turns the NV21 picture into pixels (JPEG's full-range YCbCr) and lets Bitmap write the JPEG. */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] data = real.getYuvData();
        int stride = real.getStrides()[0];
        int chroma = stride * real.getHeight();
        int[] argb = new int[rect.width() * rect.height()];
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                int row = rect.top + y;
                int col = rect.left + x;
                double luma = data[row * stride + col] & 0xff;
                int at = chroma + (row / 2) * stride + (col & ~1);
                double cr = (data[at] & 0xff) - 128;
                double cb = (data[at + 1] & 0xff) - 128;
                argb[y * rect.width() + x] = (0xff000000 | clamp(luma + 1.402 * cr) << 16
                        | clamp(luma - 0.344136 * cb - 0.714136 * cr) << 8 | clamp(luma + 1.772 * cb));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
