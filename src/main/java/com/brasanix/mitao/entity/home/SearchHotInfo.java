/*
 * Holds the hot search words as a list of one-field rows; the list has no default and reads null
 * until set, so callers must check it before looping.
 */
package com.brasanix.mitao.entity.home;

import java.util.List;

/** Hot search words. */
public class SearchHotInfo {
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String keyWord;

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

    }
}
