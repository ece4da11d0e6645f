package com.pridefen.cameratime.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.pridefen.utility.core.ImageFileUtils;

import java.io.File;

/**
 * Image file helpers: EXIF rotation and pixel size read without decoding the pixels.
 */
public class ImageUtils {

    /**
     * Rotation recorded in the file's EXIF orientation tag: 90, 180 or 270. Returns 0 for a
     * missing tag, any other orientation, or a file that cannot be read.
     */
    public static int getRotationDegree(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Stored {width, height} of the image, as encoded (EXIF rotation not applied); {0, 0} when the
     * file cannot be decoded. Only the header is read.
     */
    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * The image decoded at a reduced size: halved while both sides stay at least maxWidth and
     * maxHeight. Null if the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String imagePath, float maxWidth, float maxHeight) {
        int[] size = getImageSize(imagePath);
        int sample = 1;
        while (size[0] / (sample * 2) >= maxWidth && size[1] / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /** Writes the bitmap as a JPEG named fileName in dir; null if it could not be written. */
    public static File saveBitmap(Bitmap bitmap, String dir, String fileName) {
        String path = ImageFileUtils.saveBitmap(bitmap, new File(dir, fileName));
        return path == null ? null : new File(path);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
