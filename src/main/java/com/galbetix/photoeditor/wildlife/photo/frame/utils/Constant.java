package com.galbetix.photoeditor.wildlife.photo.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.galbetix.photoeditor.wildlife.photo.frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The frame and sticker art, the decoding of a picked photo and the saving of a finished picture.
 */
public class Constant {
    /**
     * Sticker drawables in picker order; getStickersList() returns this same list.
     */
    public static ArrayList<Integer> stickersList = new ArrayList<>(Arrays.asList(
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4));

    /**
     * Frame drawables in picker order.
     */
    public static ArrayList<Integer> getGardanFrameList() {
        return new ArrayList<>(Arrays.asList(
                R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4));
    }

    public static ArrayList<Integer> getStickersList() {
        return stickersList;
    }

    /**
     * Decodes the image behind uri, halving it until it fits within width x height.
     *
     * @throws IOException when the uri can't be read
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Writes bitmap as a new JPEG into the "Animal Photo Frame" folder on external storage and
     * returns the file's absolute path.
     */
    public String saveToInternalStorageFinal(Context context, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Animal Photo Frame/");
        folder.mkdirs();
        File file = new File(folder, "Image-" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
