/*
 * Holds the replies under one comment as a list of result rows, each with an int id, the author's
 * id and nickname, the reply text, a like count and an int canLike value. Every member is a plain
 * get/set pair with no default, so the list and each string read null until set and each int reads
 * 0.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

/** The replies under one comment. */
public class ReplyInfo {
    private List<result> list;
    public List<result> getList() { return list; }
    public void setList(List<result> list) { this.list = list; }
    public static class result {
        private int id;
        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        private String authorId;
        public String getAuthorId() { return authorId; }
        public void setAuthorId(String authorId) { this.authorId = authorId; }
        private String nickName;
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        private String content;
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        private int likeCount;
        public int getLikeCount() { return likeCount; }
        public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
        private int canLike;
        public int getCanLike() { return canLike; }
        public void setCanLike(int canLike) { this.canLike = canLike; }
    }

}
