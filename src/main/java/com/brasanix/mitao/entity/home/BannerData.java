/*
 * Holds a list of banners, each a picture URL and a link; the list starts empty and both strings
 * start as "", so a banner with no link reads "" rather than null.
 */
package com.brasanix.mitao.entity.home;

import java.util.ArrayList;
import java.util.List;

/** The banners of one place in the app (api/banner/queryByCode). */
public class BannerData {

    private List<result> result = new ArrayList<>();

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    /** One banner: its picture and the page it opens (may be empty). */
    public static class result {
        private String imageUrl = "";
        /**
         * A caller should test for "" before opening the link.
         */
        private String link = "";

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
