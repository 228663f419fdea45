/*
 * A plain bean with no checks. Every field starts null and is returned unchanged, so the screen
 * filling it must set each value the sharer reads. SHARE_MEDIA and UMImage are the Umeng social
 * library's own types.
 */
package com.brasanix.mitao.entity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * What a screen shares as a web link (ShareDialogs.shareWebContent): the platform, the link, its
 * title (mtitle), its description (content) and its thumbnail.
 */
public class ShareContent {

    private SHARE_MEDIA share_media;
    /**
     * The link to share; the field, getter and setter all use the spelling sharUrl.
     */
    private String sharUrl;
    private String mtitle;
    private String content;
    /**
     * The thumbnail as a UMImage, built by the caller before sharing.
     */
    private UMImage image;

    public SHARE_MEDIA getShare_media() {
        return share_media;
    }

    public void setShare_media(SHARE_MEDIA share_media) {
        this.share_media = share_media;
    }

    public String getSharUrl() {
        return sharUrl;
    }

    public void setSharUrl(String sharUrl) {
        this.sharUrl = sharUrl;
    }

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UMImage getImage() {
        return image;
    }

    public void setImage(UMImage image) {
        this.image = image;
    }
}
