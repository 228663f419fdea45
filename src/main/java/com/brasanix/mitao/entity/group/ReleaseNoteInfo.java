/*
 * Pairs an int tag with one result object that holds noteId as an int, titleWords and contentWords
 * as text, and questionId as a string.
 */
package com.brasanix.mitao.entity.group;

public class ReleaseNoteInfo {
    public int tag;
    /**
     * Starts as null until set; getResult does not create an empty result, so callers must check
     * before reading its fields.
     */
    public result result;

    public ReleaseNoteInfo.result getResult() {
        return result;
    }

    public void setResult(ReleaseNoteInfo.result result) {
        this.result = result;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * A non-static inner class: an instance needs an enclosing ReleaseNoteInfo, as info.new
     * result().
     */
    public class result{
        public int noteId;
        public String titleWords;
        public String contentWords;
        public String questionId;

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

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }
    }

}
