/*
 * Holds one sign-in screen's state: flags, counters, the week's days and the banners. The flags
 * are typed unevenly: sign and each day's complete are the strings "1" or "0", defaulting to "0";
 * isPushNotify is an int; turntable is a boolean. A check on sign must compare strings with
 * equals("1"), not ints.
 */
package com.brasanix.mitao.entity.home;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's sign-in state (api/sign/querySignByUserId): signed today ("1") or not ("0"), the
 * days signed in a row, the peaches held, the reminder switch (0 on), whether the turntable draw
 * is open, the seven days of the current week and the banner on top.
 */
public class SigninData {

    private String sign = "0";
    private int dayNumber;
    private int taoNum;
    /**
     * isPushNotify defaults to 0, which the class comment names as reminders on, so an answer
     * missing this key shows the reminder switched on.
     */
    private int isPushNotify;
    private boolean turntable;
    /**
     * result and signBanner start empty, so a screen can draw zero days or no banner without null
     * checks. Nothing here checks that result has seven entries, so code indexing days 0 to 6 must
     * check the size first.
     */
    private List<result> result = new ArrayList<>();
    private List<banner> signBanner = new ArrayList<>();

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getTaoNum() {
        return taoNum;
    }

    public void setTaoNum(int taoNum) {
        this.taoNum = taoNum;
    }

    public int getIsPushNotify() {
        return isPushNotify;
    }

    public void setIsPushNotify(int isPushNotify) {
        this.isPushNotify = isPushNotify;
    }

    public boolean isTurntable() {
        return turntable;
    }

    public void setTurntable(boolean turntable) {
        this.turntable = turntable;
    }

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public List<banner> getSignBanner() {
        return signBanner;
    }

    public void setSignBanner(List<banner> signBanner) {
        this.signBanner = signBanner;
    }

    /** One day of the week: its number, its reward in peaches, done ("1") or not ("0"). */
    public static class result {
        /**
         * complete defaults to "0", so a day missing the key reads as not done; code and reward
         * read 0 in that case.
         */
        private int code;
        private int reward;
        private String complete = "0";

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public String getComplete() {
            return complete;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }
    }

    public static class banner {
        private String imageUrl = "";

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
