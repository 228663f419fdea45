/*
 * Holds a user's profile as a list of result rows mixing text fields, int codes and counts, with
 * no logic beyond getters and setters.
 */
package com.brasanix.mitao.entity.center;

import java.util.List;

/**
 * api/personal/queryUserInfo: {"result": [profile]}. Text fields the user never filled are absent
 * (null); sex is 0 unknown, 1 male, 2 female; pwd is 1 when a login password is set.
 */
public class UserInfoData {
    /**
     * Null until filled; callers taking the profile at index 0 must check that the list is
     * non-null and non-empty first.
     */
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String phone;
        private String nickName;
        private String headImageUrl;
        private String birthday;
        /**
         * height is text, not a number, so arithmetic or range checks need parsing; age is stored
         * on its own, not computed from birthday.
         */
        private String height;
        private String motto;
        /**
         * sex, age, pwd and myLike are ints, so an absent value reads 0; for sex that coincides
         * with the unknown code, and for pwd with no password set.
         */
        private int sex;
        private int age;
        private int pwd;
        /**
         * focusMeCount and myFocusCount are text here, while the same counts are ints in
         * OtherUserInfoData, so code that moves values between the two must convert.
         */
        private String focusMeCount;
        private String myFocusCount;
        private int myLike;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public void setHeadImageUrl(String headImageUrl) {
            this.headImageUrl = headImageUrl;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getMotto() {
            return motto;
        }

        public void setMotto(String motto) {
            this.motto = motto;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getPwd() {
            return pwd;
        }

        public void setPwd(int pwd) {
            this.pwd = pwd;
        }

        public String getFocusMeCount() {
            return focusMeCount;
        }

        public void setFocusMeCount(String focusMeCount) {
            this.focusMeCount = focusMeCount;
        }

        public String getMyFocusCount() {
            return myFocusCount;
        }

        public void setMyFocusCount(String myFocusCount) {
            this.myFocusCount = myFocusCount;
        }

        public int getMyLike() {
            return myLike;
        }

        public void setMyLike(int myLike) {
            this.myLike = myLike;
        }
    }
}
