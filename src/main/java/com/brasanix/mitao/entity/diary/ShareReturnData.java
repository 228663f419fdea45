/*
 * Wraps one ResultBean carrying a note id, a boolean sta, and title and content word strings, all
 * exposed through plain accessors. ResultBean is static, so it can be created without a
 * ShareReturnData instance.
 */
package com.brasanix.mitao.entity.diary;

public class ShareReturnData {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * noteId starts at 0, sta at false, and the two strings at null until they are set.
         */
        private int noteId;
        private boolean sta;
        private String titleWords;
        private String contentWords;

        /**
         * Named isSta rather than getSta, which is the usual bean form for a boolean getter.
         */
        public boolean isSta() {
            return sta;
        }

        public void setSta(boolean sta) {
            this.sta = sta;
        }

        public int getNoteId() {
            return noteId;
        }

        public void setNoteId(int noteId) {
            this.noteId = noteId;
        }

        public String getTitleWords() {
            return titleWords;
        }

        public void setTitleWords(String titleWords) {
            this.titleWords = titleWords;
        }

        public String getContentWords() {
            return contentWords;
        }

        public void setContentWords(String contentWords) {
            this.contentWords = contentWords;
        }
    }
}
