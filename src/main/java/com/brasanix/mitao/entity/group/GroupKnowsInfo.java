/*
 * Holds one page of questions as a list of result entries, each with the asker, a title, content,
 * an int answer field and a creation time.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

/** One page of questions (Mitao Knows). */
public class GroupKnowsInfo {
    /**
     * Null when unset and empty for an empty page, so a loop must check for null first.
     */
    private List<result> result;
    public List<result> getResult() { return result; }
    public void setResult(List<result> result) { this.result = result; }
    public static class result {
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
        /**
         * An int, 0 when unset, stored as given; nothing here derives it.
         */
        private int answer;
        public int getAnswer() { return answer; }
        public void setAnswer(int answer) { this.answer = answer; }
        /**
         * A String here, while DiaryDetailsData keeps createTime as a long, so the two cannot be
         * compared without conversion.
         */
        private String createTime;
        public String getCreateTime() { return createTime; }
        public void setCreateTime(String createTime) { this.createTime = createTime; }
    }

}
