/*
 * Holds a list of entries, each giving an image URL, an int effectType and a jump URL. The list
 * starts null, and every entry field keeps its Java default until set.
 */
package com.brasanix.mitao.entity.home;

import java.util.List;

public class SplashData {


    private List<result> result = null;


    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

   /**
    * Non-static inner class, so an entry needs an enclosing SplashData instance; effectType reads
    * 0 when never set.
    */
   public class result {

        private String imgUrl;
        private int effectType;
        private String jumpURL;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getEffectType() {
            return effectType;
        }

        public void setEffectType(int effectType) {
            this.effectType = effectType;
        }

        public String getJumpURL() {
            return jumpURL;
        }

        public void setJumpURL(String jumpURL) {
            this.jumpURL = jumpURL;
        }


    }
}
