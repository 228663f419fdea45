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

    /**
     * All three constructors ignore their arguments, so no image is ever kept.
     */
    public UMImage(Context context, int drawableRes) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
    }
}
