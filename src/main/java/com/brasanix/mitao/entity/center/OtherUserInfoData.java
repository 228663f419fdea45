/*
 * Carries another user's display name, picture and counts as a list of ResultBean rows, with only
 * getters and setters and no checks.
 */
package com.brasanix.mitao.entity.center;

import java.util.List;

/** Another user's profile counts, as a one-element list. */
public class OtherUserInfoData {
    /**
     * Null until filled; callers reading element 0 must first check the list is non-null and
     * non-empty.
     */
    private List<ResultBean> result;
    public List<ResultBean> getResult() { return result; }
    public void setResult(List<ResultBean> result) { this.result = result; }
    /**
     * The counts and isEach are ints that read 0 when not filled, so a missing count shows as
     * zero, while nickName and headImageUrl read null.
     */
    public static class ResultBean {
        private String nickName;
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        private String headImageUrl;
        public String getHeadImageUrl() { return headImageUrl; }
        public void setHeadImageUrl(String headImageUrl) { this.headImageUrl = headImageUrl; }
        private int focusMeCount;
        public int getFocusMeCount() { return focusMeCount; }
        public void setFocusMeCount(int focusMeCount) { this.focusMeCount = focusMeCount; }
        private int myFocusCount;
        public int getMyFocusCount() { return myFocusCount; }
        public void setMyFocusCount(int myFocusCount) { this.myFocusCount = myFocusCount; }
        private int myNoteCount;
        public int getMyNoteCount() { return myNoteCount; }
        public void setMyNoteCount(int myNoteCount) { this.myNoteCount = myNoteCount; }
        private int isEach;
        public int getIsEach() { return isEach; }
        public void setIsEach(int isEach) { this.isEach = isEach; }
    }

}
