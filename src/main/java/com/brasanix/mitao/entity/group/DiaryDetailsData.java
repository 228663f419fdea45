/*
 * Holds a diary list answer: result carries queryCount and noteList, and each NoteListBean holds
 * one diary's text, media, tags and counts. Every level implements Serializable, so the whole tree
 * can be written with Java serialization. No serialVersionUID is declared, so the runtime derives
 * one from each class's shape, and adding or removing a field makes earlier serialized copies
 * unreadable.
 */
package com.brasanix.mitao.entity.group;

import java.io.Serializable;
import java.util.List;

/** A diary and the author's diaries after it, with how many more can be queried. */
public class DiaryDetailsData implements Serializable {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    /**
     * Must stay Serializable, as must NoteListBean. If either dropped it, serializing the outer
     * object would throw NotSerializableException.
     */
    public static class ResultBean implements Serializable {
        /**
         * An int kept apart from noteList; nothing here ties it to the list's size.
         */
        private int queryCount;
        public int getQueryCount() { return queryCount; }
        public void setQueryCount(int queryCount) { this.queryCount = queryCount; }
        /**
         * The declared List type is not Serializable itself, so serializing succeeds only while
         * the list actually held is, for example an ArrayList.
         */
        private List<NoteListBean> noteList;
        public List<NoteListBean> getNoteList() { return noteList; }
        public void setNoteList(List<NoteListBean> noteList) { this.noteList = noteList; }
        public static class NoteListBean implements Serializable {
            private int id;
            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            private String userId;
            public String getUserId() { return userId; }
            public void setUserId(String userId) { this.userId = userId; }
            private String nickName;
            public String getNickName() { return nickName; }
            public void setNickName(String nickName) { this.nickName = nickName; }
            private String headImageUrl;
            public String getHeadImageUrl() { return headImageUrl; }
            public void setHeadImageUrl(String headImageUrl) { this.headImageUrl = headImageUrl; }
            private String title;
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            private String content;
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            private String media;
            public String getMedia() { return media; }
            public void setMedia(String media) { this.media = media; }
            private String mediaType;
            public String getMediaType() { return mediaType; }
            public void setMediaType(String mediaType) { this.mediaType = mediaType; }
            /**
             * Width and height are Strings here, unlike the int widthImg and heightImg of
             * ShareDiaryMessage. They need parsing before any arithmetic, and Integer.parseInt
             * throws on null or non-numeric text.
             */
            private String widthImg;
            public String getWidthImg() { return widthImg; }
            public void setWidthImg(String widthImg) { this.widthImg = widthImg; }
            private String heightImg;
            public String getHeightImg() { return heightImg; }
            public void setHeightImg(String heightImg) { this.heightImg = heightImg; }
            private String goodsCode;
            public String getGoodsCode() { return goodsCode; }
            public void setGoodsCode(String goodsCode) { this.goodsCode = goodsCode; }
            private String tagStr;
            public String getTagStr() { return tagStr; }
            public void setTagStr(String tagStr) { this.tagStr = tagStr; }
            /**
             * Text, so compare it with equals, not ==.
             */
            private String isDel;
            public String getIsDel() { return isDel; }
            public void setIsDel(String isDel) { this.isDel = isDel; }
            private String noteDay;
            public String getNoteDay() { return noteDay; }
            public void setNoteDay(String noteDay) { this.noteDay = noteDay; }
            private String noteMonth;
            public String getNoteMonth() { return noteMonth; }
            public void setNoteMonth(String noteMonth) { this.noteMonth = noteMonth; }
            private String viewTime;
            public String getViewTime() { return viewTime; }
            public void setViewTime(String viewTime) { this.viewTime = viewTime; }
            /**
             * createTime is a long, while viewTime, noteDay and noteMonth are Strings. Nothing
             * here derives one from another, so they can disagree.
             */
            private long createTime;
            public long getCreateTime() { return createTime; }
            public void setCreateTime(long createTime) { this.createTime = createTime; }
            private int commentCount;
            public int getCommentCount() { return commentCount; }
            public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
            private int likeCount;
            public int getLikeCount() { return likeCount; }
            public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
            /**
             * islike and focus are ints stored as given; nothing here limits them to 0 or 1.
             */
            private int islike;
            public int getIslike() { return islike; }
            public void setIslike(int islike) { this.islike = islike; }
            private int focus;
            public int getFocus() { return focus; }
            public void setFocus(int focus) { this.focus = focus; }
            /**
             * Like the other counts, it is 0 when unset, which looks the same as a real zero.
             */
            private int taoCount;
            public int getTaoCount() { return taoCount; }
            public void setTaoCount(int taoCount) { this.taoCount = taoCount; }
        }

    }

}
