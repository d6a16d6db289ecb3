/*
 * Loads images for the picture selector without an image library: a path or URI is opened through
 * the content resolver, its size read first, then decoded with a power-of-two sample size so the
 * longer side fits a limit. Previews use a 2048-pixel limit, folder and grid thumbnails 256. A
 * visible long-image view gets the URI directly. Any decode failure clears the image view.
 */
package com.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * PictureSelector refuses to open without an ImageEngine. This one decodes local paths and
 * content/file URIs itself, scaled down by powers of two to at most maxSide pixels.
 */
public class PictureImageEngine implements ImageEngine {

    private static Uri uri(String url) {
        // Strings containing "://" are parsed as URIs; anything else is a file path, so
        // "/sdcard/a.jpg" becomes a file URI.
        return url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url));
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static void show(Context context, String url, ImageView imageView, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass reads only the dimensions into options; the second decode reopens the
            // stream because this one has been consumed.
            decode(context, uri(url), options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits: a 4000x3000 image with maxSide
            // 256 goes 4000, 2000, 1000, 500, 250, ending at inSampleSize 16. If the bounds pass
            // failed, the sizes are -1 and the loop exits at once.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
            imageView.setImageBitmap(decode(context, uri(url), options));
        } catch (IOException | RuntimeException e) {
            // Runtime exceptions are caught as well, so a bad path or URI leaves the view empty
            // instead of crashing.
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        show(context, url, imageView, 2048);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // The long-image view decodes its own tiles, so no sampling happens on this path.
        if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
            longImageView.setImage(ImageSource.uri(uri(url)));
        } else {
            show(context, url, imageView, 2048);
        }
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        show(context, url, imageView, 256);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        show(context, url, imageView, 256);
    }
}
