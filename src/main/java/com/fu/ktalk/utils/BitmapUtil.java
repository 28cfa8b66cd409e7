/*
 * Turns drawables and picture files into bitmaps and shrinks a picture file into the PNG stream
 * sent as the head icon. compressBm reads the file twice: first only its size, then its pixels at
 * a power-of-two sample size.
 */
package com.fu.ktalk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtil {
    /** Longest side of a picture sent as the head icon. */
    private static final int ICON_SIZE = 200;

    /**
     * A BitmapDrawable's own bitmap is returned as is; any other drawable is drawn at its
     * intrinsic size onto a new ARGB bitmap.
     */
    public static Bitmap drawable2Bm(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The intrinsic size is -1 for a drawable with no size of its own, and createBitmap needs
        // at least 1x1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bm;
    }

    public static Bitmap getBmByFilePath(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * The picture at filePath scaled down to ICON_SIZE and encoded as PNG (the format the icon
     * upload names). Null if the file cannot be decoded.
     */
    public static InputStream compressBm(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int sample = 1;
        // Doubles the sample while halving again would keep the longest side at least ICON_SIZE.
        // For 1000 px: 500 and 250 pass and 125 fails, so sample is 4 and the side is about 250. A
        // picture under 400 px keeps sample 1, and an unreadable file (outWidth -1) does too.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= ICON_SIZE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(filePath, opts);
        if (bm == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
