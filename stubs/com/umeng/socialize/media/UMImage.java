// Stand-in for Umeng Share (not served by any registry): an image to share, from a resource, a
// bitmap or a URL, with how it is to be compressed.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        /** Shrink by lowering the encoding quality. */
        QUALITY
    }

    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    private final Context context;
    private final Object source;

    public UMImage(Context context, int drawableRes) {
        this.context = context;
        this.source = drawableRes;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.source = bitmap;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.source = url;
    }
}
