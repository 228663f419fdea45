// Stand-in for image.transform.glide.blur.BlurTransformation (a vendored copy of glide-transformations'
// BlurTransformation; no source is served): the same Glide 3 blur as
// jp.wasabeef.glide.transformations.BlurTransformation, under this package.
package image.transform.glide.blur;

import android.content.Context;

public class BlurTransformation extends jp.wasabeef.glide.transformations.BlurTransformation {

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context, radius, sampling);
    }
}
