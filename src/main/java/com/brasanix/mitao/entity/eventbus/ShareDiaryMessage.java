/*
 * Bundles everything one diary needs for publishing into one mutable object, filled by setters and
 * read back unchanged by whoever receives it. Every field starts null or 0. Nothing here checks
 * that the fields fit the chosen mediaType, so the receiver decides whether to read imageList or
 * videoPath with mCoverImg.
 */
package com.brasanix.mitao.entity.eventbus;

import java.util.List;

/**
 * A diary the share screens (ShareNoteImageActivity, ShareNoteVideoActivity) hand over for
 * publishing: its text, media (images, or a video with its cover), the tagged goods, who may see it
 * ("0" everyone, "1" only the author) and the platform to share it to ("share" for none).
 */
public class ShareDiaryMessage {
    private String content;
    private String mediaType;
    /**
     * Stored by reference, so later changes to the list that was passed in show up here.
     */
    private List<String> imageList;
    private String videoPath;
    private String mCoverImg;
    /**
     * Primitive ints that read 0 until set. A receiver computing an aspect ratio as widthImg /
     * heightImg gets an ArithmeticException when heightImg is still 0.
     */
    private int widthImg;
    private int heightImg;
    private String shareMedia;
    private String tagStr;
    private String goodsCode;
    private String goodsCategoryCode;
    /**
     * A String, not a boolean, so "0" and "1" must be compared as text with equals, and the value
     * is null when unset.
     */
    private String isOpen;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getmCoverImg() {
        return mCoverImg;
    }

    public void setmCoverImg(String mCoverImg) {
        this.mCoverImg = mCoverImg;
    }

    public int getWidthImg() {
        return widthImg;
    }

    public void setWidthImg(int widthImg) {
        this.widthImg = widthImg;
    }

    public int getHeightImg() {
        return heightImg;
    }

    public void setHeightImg(int heightImg) {
        this.heightImg = heightImg;
    }

    public String getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(String shareMedia) {
        this.shareMedia = shareMedia;
    }

    public String getTagStr() {
        return tagStr;
    }

    public void setTagStr(String tagStr) {
        this.tagStr = tagStr;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsCategoryCode() {
        return goodsCategoryCode;
    }

    public void setGoodsCategoryCode(String goodsCategoryCode) {
        this.goodsCategoryCode = goodsCategoryCode;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
