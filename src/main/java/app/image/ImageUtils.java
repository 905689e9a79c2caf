package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * Writes the JPEG copies of a camera capture: a compressed copy and a small thumbnail, each
 * scaled down to fit a square of the given side and keeping the aspect ratio.
 */
public final class ImageUtils {
    private static final int MAX_SIZE = 1024;
    private static final int THUMB_SIZE = 200;

    private ImageUtils() {
    }

    /** Returns whether the compressed copy of {@code src} was written to {@code dst}. */
    public static boolean compressImage(String src, String dst) {
        return writeScaled(src, dst, MAX_SIZE, 80);
    }

    /** Returns whether the thumbnail of {@code src} was written to {@code dst}. */
    public static boolean createThumbnail(String src, String dst) {
        return writeScaled(src, dst, THUMB_SIZE, 70);
    }

    private static boolean writeScaled(String src, String dst, int maxSize, int quality) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(src);
            if (bitmap == null) {
                return false;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scale = Math.min(1.0F, (float) maxSize / Math.max(width, height));
            Bitmap scaled = scale < 1.0F
                    ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true)
                    : bitmap;
            try (FileOutputStream out = new FileOutputStream(dst)) {
                return scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
