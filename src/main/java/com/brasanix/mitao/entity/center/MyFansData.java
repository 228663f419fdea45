/*
 * Defines only the nested ResultBean for one message. The outer class has no list field, so a list
 * of these beans must be held by the code that uses them.
 */
package com.brasanix.mitao.entity.center;

/**
 * "New fan" messages: who followed the user (sender), whether the user follows them back
 * (isEach) and whether the message was read (isRead 0 unread).
 */
public class MyFansData {

    public static class ResultBean {
        /**
         * Name and avatar address of the user who followed, as sent.
         */
        private String senderName;
        private String senderHeadImgUrl;
        /**
         * A fresh bean holds 0 here, the "not following back" state.
         */
        private int isEach;
        /**
         * A fresh bean holds 0 here, which counts as unread.
         */
        private int isRead;
        /**
         * Counts shown for the sender; both are 0 until set.
         */
        private int noteCount;
        private int focusMeCount;

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getSenderHeadImgUrl() {
            return senderHeadImgUrl;
        }

        public void setSenderHeadImgUrl(String senderHeadImgUrl) {
            this.senderHeadImgUrl = senderHeadImgUrl;
        }

        public int getIsEach() {
            return isEach;
        }

        public void setIsEach(int isEach) {
            this.isEach = isEach;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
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
