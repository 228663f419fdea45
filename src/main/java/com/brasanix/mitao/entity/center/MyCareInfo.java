/*
 * Carries the follow list in the shape the friend picker needs. Only the row class is
 * Serializable; the outer wrapper is not, so only single rows or lists of rows can travel in an
 * intent.
 */
package com.brasanix.mitao.entity.center;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The follow list (api/sys/common/myFocusUserList.json) as the friend picker reads it; select is
 * the picker's own mark, not sent by the server.
 */
public class MyCareInfo {

    /**
     * Starts empty, so the picker can iterate it before any answer arrives.
     */
    private List<result> result = new ArrayList<>();

    public List<MyCareInfo.result> getResult() {
        return result;
    }

    public void setResult(List<MyCareInfo.result> result) {
        this.result = result;
    }

    /** Serializable: the picker hands the chosen rows back in an intent extra. */
    public static class result implements Serializable {
        /**
         * Display name and avatar address, shown as received.
         */
        private String nickName;
        private String headImageUrl;
        /**
         * False for every new row. The picker's setSelect changes it, and since it is a
         * Serializable field, the mark travels with the row in the intent.
         */
        private boolean select;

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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
