/*
 * Holds a list of url objects, each wrapping a single string. The field, the nested class and that
 * class's own field are all named url.
 */
package com.brasanix.mitao.entity.center;

import java.util.List;

public class UrlData {
    /**
     * Null until setUrl is called.
     */
    private List<url> url;

    public List<UrlData.url> getUrl() {
        return url;
    }

    public void setUrl(List<url> url) {
        this.url = url;
    }

    public class url {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
