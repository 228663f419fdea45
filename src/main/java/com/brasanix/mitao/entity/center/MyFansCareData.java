/*
 * Holds one page of users together with the total size of the whole list. A caller adds each
 * page's rows to what it already shows and compares that count with total to tell whether more
 * pages remain.
 */
package com.brasanix.mitao.entity.center;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the fans list (api/sys/common/myFansUserList.json) or of the follow list
 * (myFocusUserList.json): the rows and the total count of the whole list.
 */
public class MyFansCareData {

    /**
     * A count of the whole list, not of this page: with 40 rows loaded and a total of 45, one more
     * page remains.
     */
    private int total;
    /**
     * Starts empty, so a page with no rows still gives an empty list instead of null.
     */
    private List<ResultBean> result = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /** One user of the list. isEach tells whether the two users follow each other (1) or not (0). */
    public static class ResultBean {
        /**
         * The user's id as text, used to act on that row.
         */
        private String userId;
        private String nickName;
        private String headImageUrl;
        private int isEach;
        /**
         * Counts of the user's notes and followers, shown as received; both are 0 in a fresh bean.
         */
        private int noteCount;
        private int focusMeCount;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public void setHeadImageUrl(String headImageUrl) {
            this.headImageUrl = headImageUrl;
        }

        public int getIsEach() {
            return isEach;
        }

        public void setIsEach(int isEach) {
            this.isEach = isEach;
        }

        public int getNoteCount() {
            return noteCount;
        }

        public void setNoteCount(int noteCount) {
            this.noteCount = noteCount;
        }

        public int getFocusMeCount() {
            return focusMeCount;
        }

        public void setFocusMeCount(int focusMeCount) {
            this.focusMeCount = focusMeCount;
        }
    }
}
