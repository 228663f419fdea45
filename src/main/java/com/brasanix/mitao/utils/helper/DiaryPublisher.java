/*
 * publish picks the upload path by media type: a video uploads first, then its cover, while
 * pictures upload together as one list. Each path builds the media JSON from the returned urls and
 * calls post. post fills in the picture size when it is missing and sends the note. On success it
 * notifies through EventBus, shows a toast and, when the diary names a platform, calls share with
 * the new note id. All callbacks use the activity given to the constructor.
 */
package com.brasanix.mitao.utils.helper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.brasanix.mitao.entity.eventbus.ShareDiaryMessage;
import com.brasanix.mitao.entity.group.ReleaseNoteInfo;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.ImageUploadTask;
import com.fensato.www.http.ImageUploadTask2;
import com.fensato.www.lib.util.common.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Publishes a diary the share screens hand over (ShareDiaryMessage; MainActivity receives it once
 * they have closed): uploads its pictures, or its video and then its cover, to the file server,
 * posts the note (api/group/addNoteInfo) with its tagged goods and visibility, tells the diary list
 * (NoteMessage 1) and, when a platform was chosen, shares the diary's page to it.
 */
public class DiaryPublisher {

    private final Activity activity;

    public DiaryPublisher(Activity activity) {
        this.activity = activity;
    }

    public void publish(final ShareDiaryMessage diary) {
        if ("video".equals(diary.getMediaType())) {
            // The cover upload starts only inside the video's callback, so the note is posted
            // after both urls exist; only the first url of each upload is used.
            new ImageUploadTask(diary.getVideoPath(), activity) {
                @Override
                public void onUploaded(final List<String> video) {
                    new ImageUploadTask(diary.getmCoverImg(), activity) {
                        @Override
                        public void onUploaded(List<String> cover) {
                            // Video media is one object: {"videoImage": cover url, "playUrl":
                            // video url}.
                            JSONObject media = new JSONObject();
                            media.put("videoImage", cover.get(0));
                            media.put("playUrl", video.get(0));
                            post(diary, media.toJSONString());
                        }
                    }.execute();
                }
            }.execute();
        } else {
            new ImageUploadTask2(diary.getImageList(), activity) {
                @Override
                public void onUploaded(List<String> pictures) {
                    // Picture media is an array of {"url": ...} objects in upload order.
                    JSONArray media = new JSONArray();
                    for (String url : pictures) {
                        JSONObject picture = new JSONObject();
                        picture.put("url", url);
                        media.add(picture);
                    }
                    post(diary, media.toJSONString());
                }
            }.execute();
        }
    }

    private void post(final ShareDiaryMessage diary, String media) {
        // The share screens leave the size to be read here, from the cover picture.
        if (diary.getWidthImg() == 0 || diary.getHeightImg() == 0) {
            // inJustDecodeBounds reads only the cover's size, not its pixels, filling outWidth and
            // outHeight.
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(diary.getmCoverImg(), size);
            diary.setWidthImg(size.outWidth);
            diary.setHeightImg(size.outHeight);
        }
        ApiRequest<ReleaseNoteInfo> request = new ApiRequest<ReleaseNoteInfo>("api/group/addNoteInfo", activity, ReleaseNoteInfo.class) {
            @Override
            public void onSuccess(ReleaseNoteInfo result) {
                EventBus.getDefault().post(new NoteMessage(1));
                ToastUtil.show(activity, activity.getString(R.string.posting_published));
                // Sharing happens only after the note exists, since its page url needs the note
                // id.
                SHARE_MEDIA platform = platform(diary.getShareMedia());
                if (platform != null) {
                    share(platform, diary, result.getResult().getNoteId());
                }
            }
        };
        // Content is Uri-encoded before it is sent.
        request.addParam("content", Uri.encode(diary.getContent()));
        request.addParam("mediaType", diary.getMediaType());
        request.addParam("media", media);
        request.addParam("widthImg", diary.getWidthImg());
        request.addParam("heightImg", diary.getHeightImg());
        request.addParam("tagStr", diary.getTagStr());
        request.addParam("goodsCode", diary.getGoodsCode());
        request.addParam("goodsCategoryCode", diary.getGoodsCategoryCode());
        request.addParam("isOpen", diary.getIsOpen());
        request.execute();
    }

    /** The platform the share screen's choice names; null for "share" (none). */
    private static SHARE_MEDIA platform(String choice) {
        // Maps "wechat", "circle", "qq" and "sina"; any other value, null included, gives no
        // share.
        if ("wechat".equals(choice)) {
            return SHARE_MEDIA.WEIXIN;
        } else if ("circle".equals(choice)) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("qq".equals(choice)) {
            return SHARE_MEDIA.QQ;
        } else if ("sina".equals(choice)) {
            return SHARE_MEDIA.SINA;
        }
        return null;
    }

    private void share(SHARE_MEDIA platform, ShareDiaryMessage diary, int noteId) {
        ShareContent content = new ShareContent();
        content.setMtitle(activity.getString(R.string.posting_share_diary));
        // An empty diary text is replaced by the slogan string.
        content.setContent(diary.getContent().isEmpty() ? activity.getString(R.string.posting_share_slogan) : diary.getContent());
        content.setShare_media(platform);
        // The page url is shareNoteDetailsUrl followed by "noteId=" and the id; for id 57 the
        // query ends in "noteId=57" before ShareDialogs appends the user params.
        content.setSharUrl(ShareDialogs.appendUserParams(H5Urls.shareNoteDetailsUrl + "noteId=" + noteId, activity));
        content.setImage(new UMImage(activity, R.mipmap.ic_launcher));
        ShareDialogs.shareWebContent(new ShareAction(activity), new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                ToastUtil.show(activity, activity.getString(R.string.posting_share_done));
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                ToastUtil.show(activity, activity.getString(R.string.posting_share_failed));
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                ToastUtil.show(activity, activity.getString(R.string.posting_share_cancelled));
            }
        }, content);
    }
}
