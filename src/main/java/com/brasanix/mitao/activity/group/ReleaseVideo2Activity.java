/*
 * Drives the video post in a fixed order. setVideo stores the paths and makes sure there is a
 * cover, and submit checks them. upload sends the video and, from its callback, the cover, and
 * publish posts the note with both returned URLs. The submitting flag spans that whole chain: it
 * is set before the first upload and cleared on any failure, so the publish button cannot start a
 * second chain meanwhile. onPublished is the last step; ReleaseVideoActivity overrides it to
 * return to its caller.
 */
package com.brasanix.mitao.activity.group;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.brasanix.mitao.entity.group.ReleaseNoteInfo;
import com.brasanix.mitao.utils.helper.VideoFrameUtils;
import com.bumptech.glide.Glide;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.ImageUploadTask;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * Posts a video diary: the video ("path") with its cover ("cover"; taken from the video's first
 * frame when missing), a title and a text. A tap on the cover plays the video
 * (VideoDetailActivity). Publishing uploads the video and then its cover to the file server and
 * posts the note (api/group/addNoteInfo, mediaType "video", media {"videoImage", "playUrl"}); then
 * back to the home tab.
 */
public class ReleaseVideo2Activity extends JGActivityBase {

    /**
     * Local file paths set by setVideo; submit checks them, and publish reads coverPath again for
     * its size.
     */
    protected String videoPath;
    protected String coverPath;
    private int groupId;
    private EditText titleEdit;
    private EditText contentEdit;
    private ImageView coverView;
    /**
     * True from the start of the upload chain until a failure; it stays true after success because
     * the screen then closes.
     */
    private boolean submitting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_release_video);
        addFinishBackButton();
        String title = getIntent().getStringExtra("title");
        // A non-empty "title" extra replaces the default title.
        showTitle(TextUtils.isEmpty(title) ? getString(R.string.posting_video_title) : title);
        showTextButtonWithColor(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!submitting) {
                    submit();
                }
            }
        }, 0, getString(R.string.posting_publish), getResources().getColor(R.color.color_ff71a0));
        // Sent with the note as groupId; defaults to 93 when the extra is absent.
        groupId = getIntent().getIntExtra("groupId", 93);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        titleEdit = (EditText) findViewById(R.id.et_release_video_title);
        contentEdit = (EditText) findViewById(R.id.et_release_video_content);
        coverView = (ImageView) findViewById(R.id.iv_release_video_cover);
        findViewById(R.id.layout_release_video_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a video path is set, which for ReleaseVideoActivity may happen
                // only after recording.
                if (videoPath != null) {
                    startActivity(new Intent(ReleaseVideo2Activity.this, VideoDetailActivity.class).putExtra("playUrl", videoPath));
                }
            }
        });
    }

    @Override
    protected void initData() {
        setVideo(getIntent().getStringExtra("path"), getIntent().getStringExtra("cover"));
    }

    /** Shows the video to post; without a cover file one is cut from its first frame. */
    protected void setVideo(String path, String cover) {
        videoPath = path;
        coverPath = cover;
        // Example: a "cover" extra naming a file that no longer exists is replaced by a freshly
        // extracted frame. With no path at all, nothing is extracted and coverPath stays as given.
        if (path != null && (TextUtils.isEmpty(cover) || !new File(cover).isFile())) {
            coverPath = VideoFrameUtils.saveFrameAsJpeg(VideoFrameUtils.extractFrame(path), "mitao" + System.currentTimeMillis() + ".jpg");
        }
        // When coverPath is empty nothing is loaded, and submit later stops at the no-cover check.
        if (!TextUtils.isEmpty(coverPath)) {
            Glide.with(this).load(new File(coverPath)).placeholder(R.color.color_line_navbar).into(coverView);
        }
    }

    private void submit() {
        // The checks run before submitting is set, so a refused attempt leaves the button usable.
        if (videoPath == null || !new File(videoPath).isFile()) {
            ToastUtil.show(this, getString(R.string.posting_video_missing));
            return;
        }
        if (TextUtils.isEmpty(coverPath)) {
            ToastUtil.show(this, getString(R.string.posting_video_no_cover));
            return;
        }
        submitting = true;
        // The nested callbacks force the order: the cover upload starts only once the video URL is
        // known, and publish only once both are.
        upload(videoPath, new Uploaded() {
            @Override
            public void done(final String videoUrl) {
                upload(coverPath, new Uploaded() {
                    @Override
                    public void done(String coverUrl) {
                        publish(videoUrl, coverUrl);
                    }
                });
            }
        });
    }

    private interface Uploaded {
        void done(String url);
    }

    /** One file to the file server; a failed upload (told by the task) lets the user try again. */
    private void upload(String path, final Uploaded then) {
        new ImageUploadTask(path, this) {
            @Override
            public void onUploaded(List<String> urls) {
                // Only the first URL is taken, as each task uploads a single file.
                then.done(urls.get(0));
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Any result that is not a list re-enables the button; a list result is left to
                // the chain that onUploaded carries on.
                if (!(o instanceof List)) {
                    submitting = false;
                }
            }
        }.execute();
    }

    private void publish(String videoUrl, String coverUrl) {
        JSONObject media = new JSONObject();
        media.put("videoImage", coverUrl);
        media.put("playUrl", videoUrl);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the cover's width and height, sent below as widthImg and heightImg, without
        // loading its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(coverPath, size);

        ApiRequest<ReleaseNoteInfo> request = new ApiRequest<ReleaseNoteInfo>("api/group/addNoteInfo", this, ReleaseNoteInfo.class) {
            @Override
            public void onSuccess(ReleaseNoteInfo result) {
                // Posts NoteMessage(1) on the default EventBus for any subscribed screens before
                // leaving.
                EventBus.getDefault().post(new NoteMessage(1));
                ToastUtil.show(ReleaseVideo2Activity.this, getString(R.string.posting_published));
                onPublished();
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                // Clearing the flag lets the user press publish again, which repeats both uploads
                // as well.
                submitting = false;
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
                submitting = false;
            }
        };
        request.addParam("title", titleEdit.getText().toString().trim());
        // Only the content is URI-encoded; the title is sent trimmed but otherwise as typed.
        request.addParam("content", Uri.encode(contentEdit.getText().toString().trim()));
        request.addParam("groupId", groupId);
        request.addParam("mediaType", "video");
        request.addParam("media", media.toJSONString());
        request.addParam("widthImg", size.outWidth);
        request.addParam("heightImg", size.outHeight);
        request.execute();
    }

    /** After a successful post: the home tab, whose diary list reloads. */
    protected void onPublished() {
        startActivity(new Intent(this, MainActivity.class).putExtra("jumptowhere", "0"));
        finish();
    }
}
