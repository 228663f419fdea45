/*
 * Wraps group information as a list of result entries, each with a name, a description, a member
 * count, a list of head images and a list of city counts.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

/** A group's information: name, description, member count, some members' pictures and where members live. */
public class GroupDetailData {
    /**
     * Held as a list even for one group. Reading it with get(0) throws IndexOutOfBoundsException
     * on an empty list and NullPointerException when the list is unset.
     */
    private List<result> result;
    public List<result> getResult() { return result; }
    public void setResult(List<result> result) { this.result = result; }
    public static class result {
        private String groupName;
        public String getGroupName() { return groupName; }
        public void setGroupName(String groupName) { this.groupName = groupName; }
        private String groupDesc;
        public String getGroupDesc() { return groupDesc; }
        public void setGroupDesc(String groupDesc) { this.groupDesc = groupDesc; }
        /**
         * Separate from userimage; nothing here ties the count to the number of images.
         */
        private int userCount;
        public int getUserCount() { return userCount; }
        public void setUserCount(int userCount) { this.userCount = userCount; }
        private List<userimage> userimage;
        public List<userimage> getUserimage() { return userimage; }
        public void setUserimage(List<userimage> userimage) { this.userimage = userimage; }
        /**
         * Null when unset, and the getter returns the list itself.
         */
        private List<cityInfo> cityInfo;
        public List<cityInfo> getCityInfo() { return cityInfo; }
        public void setCityInfo(List<cityInfo> cityInfo) { this.cityInfo = cityInfo; }
        public static class userimage {
            private String headImageUrl;
            public String getHeadImageUrl() { return headImageUrl; }
            public void setHeadImageUrl(String headImageUrl) { this.headImageUrl = headImageUrl; }
        }

        public static class cityInfo {
            private String city;
            public String getCity() { return city; }
            public void setCity(String city) { this.city = city; }
            /**
             * A String, unlike userCount, so summing city counts needs parsing, e.g.
             * Integer.parseInt("3").
             */
            private String cityCount;
            public String getCityCount() { return cityCount; }
            public void setCityCount(String cityCount) { this.cityCount = cityCount; }
        }

    }

}
