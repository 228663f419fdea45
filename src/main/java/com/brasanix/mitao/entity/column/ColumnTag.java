/*
 * Holds the column's tags as a list of rows with one text field each.
 */
package com.brasanix.mitao.entity.column;

import java.util.ArrayList;
import java.util.List;

/**
 * The column's tags, one per page of LanmuViewPagerAdapter, which titles each page with its tag name.
 */
public class ColumnTag {

    /**
     * The list starts empty and each tagName starts as "", so neither getResult() nor a fresh
     * row's getTagName() returns null unless null is stored through a setter.
     */
    private List<result> result = new ArrayList<>();

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String tagName = "";

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
