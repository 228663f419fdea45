/*
 * Carries the list of bought goods offered as tags. Each ResultBean pairs the server's goods
 * fields with the local check flag, so the same objects hold both server data and the current
 * selection.
 */
package com.brasanix.mitao.entity.diary;

import java.util.List;

/** The goods a user bought, offered as tags for a shared diary (api/goods/queryUserBuyGoods). */
public class NoteTagData {
    /**
     * Null until set. The getter hands back this list itself, so setCheck on its elements changes
     * what any other holder of the list sees.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String virtualGoodsCode;
        private String name;
        private String imgUrl;
        private String categoryCode;
        /**
         * Stored as one string; nothing here splits or joins it.
         */
        private String tagStr;
        /** 1 when the user ticked this tag on the share screen, else 0 (not from the server). */
        private int check;

        public String getVirtualGoodsCode() {
            return virtualGoodsCode;
        }

        public void setVirtualGoodsCode(String virtualGoodsCode) {
            this.virtualGoodsCode = virtualGoodsCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public void setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
        }

        public String getTagStr() {
            return tagStr;
        }

        public void setTagStr(String tagStr) {
            this.tagStr = tagStr;
        }

        public int getCheck() {
            return check;
        }

        /**
         * Accepts any int, and nothing here limits it to 0 or 1, so a reader testing check == 1
         * treats every other value as unticked.
         */
        public void setCheck(int check) {
            this.check = check;
        }
    }
}
