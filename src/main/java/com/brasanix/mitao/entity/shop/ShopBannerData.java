/*
 * Each banner has an image URL, a type string and a link. The class does not check the type
 * itself. Callers compare the string, for example "h5".equals(getBannerType()), which also handles
 * a null type.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

/** The shop's banners; an "h5" banner opens its link. */
public class ShopBannerData {
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String imageUrl;
        private String bannerType;
        private String link;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getBannerType() {
            return bannerType;
        }

        public void setBannerType(String bannerType) {
            this.bannerType = bannerType;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

    }
}
