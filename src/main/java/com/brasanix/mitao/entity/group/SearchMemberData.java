/*
 * Holds one answer of group search hits as a list of result rows: the hit's id and userId as text,
 * a title and body, a main image, a media text with its mediaType, and a remark count. Every
 * member is a plain get/set pair with no default, so the list and every string stay null until
 * set, and remarkCount reads 0.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

/** Search hits in a group: notes, topics or questions. */
public class SearchMemberData {
    /**
     * The field shares its name with the nested type result; Java keeps the two apart, so result
     * names the class where a type is expected and the list where a value is.
     */
    private List<result> result;
    public List<result> getResult() { return result; }
    public void setResult(List<result> result) { this.result = result; }
    public static class result {
        private String id;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        private String userId;
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        private String title;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        private String content;
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        private String mainImage;
        public String getMainImage() { return mainImage; }
        public void setMainImage(String mainImage) { this.mainImage = mainImage; }
        private String media;
        public String getMedia() { return media; }
        public void setMedia(String media) { this.media = media; }
        private String mediaType;
        public String getMediaType() { return mediaType; }
        public void setMediaType(String mediaType) { this.mediaType = mediaType; }
        private int remarkCount;
        public int getRemarkCount() { return remarkCount; }
        public void setRemarkCount(int remarkCount) { this.remarkCount = remarkCount; }
    }

}
