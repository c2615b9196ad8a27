/*
 * Takes a frame from a video file as a thumbnail using MediaMetadataRetriever, and writes a bitmap
 * to a file as JPEG. Failures yield a null bitmap or no written file; they are logged rather than
 * thrown.
 */
package com.evralix.kk.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    public static Bitmap extractThumbFromMp4(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any failure to open or decode, such as a bad path, is logged and leaves the bitmap
            // null. The finally block releases the retriever in every case.
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            Log.e("MicroMsgVideoShare", "path:" + path);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public static Bitmap extractThumbFromMp4(String path, int pos) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime takes microseconds, and an int argument reaches at most 2147483647
            // µs, about 35.8 minutes into the video.
            bitmap = retriever.getFrameAtTime(pos);
        } catch (Exception e) {
            Log.e("MicroMsgVideoShare", "path:" + path);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public static void saveCroppedImage(Bitmap bmp, File file) {
        if (bmp == null || file == null) {
            return;
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // The image is always written as JPEG at quality 100, whatever the file's extension.
            // try-with-resources closes the stream even when compress fails.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
