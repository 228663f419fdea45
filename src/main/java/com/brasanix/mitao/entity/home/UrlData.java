/*
 * Wraps a list of url entries, each holding one url string; the list and each string stay null
 * until set.
 */
package com.brasanix.mitao.entity.home;

import java.util.List;

public class UrlData {
    private List<url> url;

    public List<url> getUrl() {
        return url;
    }

    public void setUrl(List<url> url) {
        this.url = url;
    }

    public class url {
        /**
         * Inside url, this field hides the outer list of the same name, so url here means the
         * String.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
