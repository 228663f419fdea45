/*
 * Holds one videoImage string and a list named meida of media entries, each carrying only a url.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

public class mediasInfo {
    public String videoImage;

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public List<media> meida;

    public List<media> getMeida() {
        return meida;
    }

    public void setMeida(List<media> meida) {
        this.meida = meida;
    }

    /**
     * A non-static inner class, so each media entry is created through a mediasInfo instance.
     */
    public class media {
        public String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
