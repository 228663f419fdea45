/*
 * Wraps an image element holding one entry per image size, such as the thumbnail and the original.
 * For sending it is built from a local path with a compression level. For display, bindView shows
 * the sender's own local file when it exists. Otherwise it shows the thumbnail from the FileUtil
 * cache, downloading it there first if needed. A tap and save both fetch the original by uuid,
 * into the cache or the download folder. decode downsamples every file so the bitmap stays near
 * THUMB_PX.
 */
package com.im.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.mitao.base.JGBaseApplication;
import com.fensato.www.lib.util.common.ToastUtil;
import com.im.activity.IMImageViewActivity;
import com.im.adapter.MessageAdapter;
import com.im.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * An image message: a thumbnail in the bubble (the sender's own file, or the upload downloaded to
 * the cache); a tap shows the original full screen (IMImageViewActivity).
 */
public class ImageMessage extends Message2 {

    /**
     * Largest side in pixels of the bubble image, and the size decode aims for.
     */
    private static final int THUMB_PX = 240;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /** isOri: send the original rather than a compressed copy. */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    private TIMImageElem elem() {
        return (TIMImageElem) message.getElement(0);
    }

    /**
     * Returns null when the element has no entry of that type.
     */
    private TIMImage image(TIMImageType type) {
        for (TIMImage image : elem().getImageList()) {
            if (image.getType() == type) {
                return image;
            }
        }
        return null;
    }

    @Override
    public void bindView(MessageAdapter.MessageViewHolder holder, final Context context) {
        RelativeLayout bubble = getBubbleView(holder);
        final ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(THUMB_PX);
        imageView.setMaxHeight(THUMB_PX);
        bubble.addView(imageView);
        String local = elem().getPath();
        final TIMImage thumb = image(TIMImageType.Thumb);
        // Only the sender's own message with its file still present is decoded from disk;
        // otherwise the thumbnail path is used.
        if (isSelf() && local != null && new File(local).isFile()) {
            imageView.setImageBitmap(decode(local));
        } else if (thumb != null) {
            final String cached = FileUtil.getFilePath(thumb.getUuid());
            // Thumbnails are cached under their uuid, so each one is downloaded at most once.
            if (FileUtil.isCacheFileExist(thumb.getUuid())) {
                imageView.setImageBitmap(decode(cached));
            } else {
                // The tag records the uuid this view waits for; the callback sets the bitmap only
                // while the tag still names it.
                imageView.setTag(thumb.getUuid());
                thumb.getImage(cached, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess() {
                        if (thumb.getUuid().equals(imageView.getTag())) {
                            imageView.setImageBitmap(decode(cached));
                        }
                    }
                });
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOriginal(context);
            }
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // Doubles the sample size while both sides would still be at least THUMB_PX. For 1000x800,
        // scale 2 gives 500x400, and 4 would give 200 high, so 2 is used.
        while (options.outWidth / (scale * 2) >= THUMB_PX && options.outHeight / (scale * 2) >= THUMB_PX) {
            scale *= 2;
        }
        // The first pass read only the bounds; this second pass decodes the pixels at the chosen
        // scale.
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Opens the original, downloading it first; nothing before the image is uploaded. */
    private void showOriginal(final Context context) {
        final TIMImage original = image(TIMImageType.Original);
        if (original == null) {
            return;
        }
        // An original already in the cache opens at once, without downloading.
        if (FileUtil.isCacheFileExist(original.getUuid())) {
            open(context, original.getUuid());
            return;
        }
        original.getImage(FileUtil.getFilePath(original.getUuid()), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A failed download shows the SDK's error text as a toast.
                ToastUtil.show(context, desc);
            }

            @Override
            public void onSuccess() {
                open(context, original.getUuid());
            }
        });
    }

    private static void open(Context context, String uuid) {
        Intent intent = new Intent(context, IMImageViewActivity.class);
        // The viewer receives only the uuid, under the "filename" extra, not a path.
        intent.putExtra("filename", uuid);
        context.startActivity(intent);
    }

    @Override
    public String getSummary() {
        return JGBaseApplication.getInstance().getString(com.im.R.string.summary_image);
    }

    /** Saves the original into the download folder. */
    @Override
    public void save() {
        TIMImage original = image(TIMImageType.Original);
        if (original == null) {
            return;
        }
        // The saved name is the uuid plus ".jpg", whatever the image's real format.
        final File target = new File(FileUtil.saveDir(), original.getUuid() + ".jpg");
        original.getImage(target.getAbsolutePath(), new SaveCallback(target));
    }

    /** Tells the user where a saved file went, or why it could not be saved. */
    static class SaveCallback implements TIMCallBack {

        private final File target;

        SaveCallback(File target) {
            this.target = target;
        }

        @Override
        public void onError(int code, String desc) {
            // Uses the application instance rather than an activity, so no screen has to stay
            // alive for the toast.
            ToastUtil.show(JGBaseApplication.getInstance(), desc);
        }

        @Override
        public void onSuccess() {
            ToastUtil.show(JGBaseApplication.getInstance(),
                    JGBaseApplication.getInstance().getString(com.im.R.string.chat_saved, target.getAbsolutePath()));
        }
    }
}
