/*
 * Lists goods categories, each with a code, a display name and an image URL, all strings. Entries
 * keep reply order, and nothing here sorts them or checks for duplicate codes. An empty category
 * list gives an empty result, and an absent one gives null.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

/** The shop's goods categories. */
public class ShopTypeData {
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String code;
        private String name;
        private String imgUrl;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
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

    }
}
