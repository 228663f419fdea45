/*
 * Holds the three search lists as raw maps rather than typed rows, so each hit keeps whatever keys
 * the answer gave, and readers cast the Object values themselves.
 */
package com.brasanix.mitao.entity.home;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What a home search (api/homePage/searchHomePage) found, one list per kind. */
public class SearchTopicData {

    /**
     * result starts as an empty object whose three lists start empty, so a search with no hits can
     * be read down to the list level without null checks, unless a setter stores null.
     */
    private result result = new result();

    public result getResult() {
        return result;
    }

    public void setResult(result result) {
        this.result = result;
    }

    public static class result {
        private List<Map<String, Object>> noteList = new ArrayList<>();
        private List<Map<String, Object>> topicList = new ArrayList<>();
        private List<Map<String, Object>> columnList = new ArrayList<>();

        public List<Map<String, Object>> getNoteList() {
            return noteList;
        }

        public void setNoteList(List<Map<String, Object>> noteList) {
            this.noteList = noteList;
        }

        public List<Map<String, Object>> getTopicList() {
            return topicList;
        }

        public void setTopicList(List<Map<String, Object>> topicList) {
            this.topicList = topicList;
        }

        public List<Map<String, Object>> getColumnList() {
            return columnList;
        }

        public void setColumnList(List<Map<String, Object>> columnList) {
            this.columnList = columnList;
        }
    }
}
