/*
 * Holds a group's member list, each entry with a nickname, a head image, a city, a motto and an
 * index letter in shouzimu.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

/** A group's members, each with the first letter of the name for the index. */
public class GroupMemberData {
    /**
     * Order is kept as set; nothing here sorts by shouzimu.
     */
    private List<result> result;
    public List<result> getResult() { return result; }
    public void setResult(List<result> result) { this.result = result; }
    public static class result {
        private String nickName;
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        private String headImageUrl;
        public String getHeadImageUrl() { return headImageUrl; }
        public void setHeadImageUrl(String headImageUrl) { this.headImageUrl = headImageUrl; }
        private String city;
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        private String motto;
        public String getMotto() { return motto; }
        public void setMotto(String motto) { this.motto = motto; }
        /**
         * A String, so nothing here checks that it is one letter or upper case. Grouping by it
         * compares whole strings, so "A" and "a" form two groups.
         */
        private String shouzimu;
        public String getShouzimu() { return shouzimu; }
        public void setShouzimu(String shouzimu) { this.shouzimu = shouzimu; }
    }

}
