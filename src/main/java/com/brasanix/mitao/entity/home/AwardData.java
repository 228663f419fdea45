/*
 * Carries the wheel's prizes and the drawn prize's index together, so one object is enough to pass
 * a draw result along. Both this class and its nested prize rows are Serializable with a fixed
 * serialVersionUID of 1L, and the prize list starts empty.
 */
package com.brasanix.mitao.entity.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A turntable draw (api/sign/turntableDraw): the prizes on the wheel and the index of the one
 * drawn. Serializable: SignInActivity hands it to RewardDialogActivity.
 */
public class AwardData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<result> result = new ArrayList<>();
    /**
     * Starts at -1, an index no list has, so a draw whose answer lacks an index reads -1; a reader
     * must check that it lies in 0 to result.size() - 1 before calling get(prizeIndex), or get
     * throws IndexOutOfBoundsException.
     */
    private int prizeIndex = -1;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public int getPrizeIndex() {
        return prizeIndex;
    }

    public void setPrizeIndex(int prizeIndex) {
        this.prizeIndex = prizeIndex;
    }

    /** One prize on the wheel: its name, its picture, "tao" (peaches) or "goods". */
    public static class result implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name = "";
        private String imgUrl = "";
        private String type = "";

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
