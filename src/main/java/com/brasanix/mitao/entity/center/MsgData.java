/*
 * Wraps one result object holding five int counters named for messages, getTao, luck draw, plant
 * and sign. The outer field is public and is also exposed through its getter and setter. The inner
 * class is non-static.
 */
package com.brasanix.mitao.entity.center;

public class MsgData {
    public result result;

    public result getResult() {
        return result;
    }

    public void setResult(result result) {
        this.result = result;
    }

    public class result {
        /**
         * These are primitive ints, so each reads 0 until set, and a counter never set looks the
         * same as one set to 0.
         */
        private int myMsgCount;
        private int getTao;
        private int luckDraw;
        private int plant;
        private int sign;

        public int getPlant() {
            return plant;
        }

        public void setPlant(int plant) {
            this.plant = plant;
        }

        public int getSign() {
            return sign;
        }

        public void setSign(int sign) {
            this.sign = sign;
        }

        public int getLuckDraw() {
            return luckDraw;
        }

        public void setLuckDraw(int luckDraw) {
            this.luckDraw = luckDraw;
        }

        public int getMyMsgCount() {
            return myMsgCount;
        }

        public void setMyMsgCount(int myMsgCount) {
            this.myMsgCount = myMsgCount;
        }

        public int getGetTao() {
            return getTao;
        }

        public void setGetTao(int getTao) {
            this.getTao = getTao;
        }
    }
}
