/*
 * Two helpers for showing a picked photo. getImagePath resolves the stored picker result to a file
 * path through the media store. load decodes that file with a power-of-two sample size chosen from
 * its bounds. Callers pass the path from the first into the second, and either one returns null on
 * failure.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Finds the file of a picked photo and decodes it no larger than the screen needs.
 */
class BitmapLoader {

    /**
     * Turns what the image picker returned, given as Intent.toUri(0), into the picked image's file
     * path, or null when the media store has none for it.
     */
    static String getImagePath(Context context, String intentUri) {
        Uri uri;
        try {
            // A string that can't be parsed, or one that carries no data, yields null instead of
            // an exception.
            uri = Intent.parseUri(intentUri, 0).getData();
        } catch (URISyntaxException e) {
            return null;
        }
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read. The finally block closes the cursor on every path,
            // including when the column lookup throws.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Decodes the file at path, sampled down by powers of two while its larger side stays at least
     * maxSide; null when the file can't be decoded.
     */
    static Bitmap load(Context context, String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Example: a 4000 px side with maxSide 1000. 2000 ≥ 1000 gives 2, 1000 ≥ 1000 gives 4, and
        // 500 stops the loop, so sample size 4 decodes about 1000 px.
        while (side / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
