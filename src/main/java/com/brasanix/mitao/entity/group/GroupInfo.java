/*
 * Holds four int counters, limit, totle, page and next, beside a list of result sections, each
 * with a belongTo label and its own list of groupArr items. Both nested classes are non-static
 * inner classes, so a groupArr exists only through a result, which exists only through a
 * GroupInfo. All access is through public fields or matching getters and setters with no checks.
 */
package com.brasanix.mitao.entity.group;

import java.util.List;

public class GroupInfo {
    public List<result> result;
    /**
     * All four counters default to 0 and are never computed or checked against each other here.
     */
    public int limit;
    public int totle;
    public int page;
    public int next;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getTotle() {
        return totle;
    }

    public void setTotle(int totle) {
        this.totle = totle;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public class result {
        public String belongTo;
        /**
         * The element type is written result.groupArr to name the nested class explicitly; the
         * list reference is stored as given.
         */
        public List<result.groupArr> groupArr;

        public String getBelongTo() {
            return belongTo;
        }

        public void setBelongTo(String belongTo) {
            this.belongTo = belongTo;
        }

        public List<result.groupArr> getGroupArr() {
            return groupArr;
        }

        public void setGroupArr(List<result.groupArr> groupArr) {
            this.groupArr = groupArr;
        }

        /**
         * Each item keeps its own belongTo, so it need not match the enclosing section's belongTo;
         * nothing here keeps the two in step.
         */
        public class groupArr {
            public int id;
            public String belongTo;
            /**
             * backgroundImage, NAME and tagId start as empty strings, while groupName, headImage
             * and belongTo start as null and id as 0.
             */
            public String backgroundImage = "";
            public String groupName;
            public String NAME = "";
            public String tagId = "";
            public String headImage;

            public String getBelongTo() {
                return belongTo;
            }

            public void setBelongTo(String belongTo) {
                this.belongTo = belongTo;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getBackgroundImage() {
                return backgroundImage;
            }

            public void setBackgroundImage(String backgroundImage) {
                this.backgroundImage = backgroundImage;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getTagId() {
                return tagId;
            }

            public void setTagId(String tagId) {
                this.tagId = tagId;
            }

            public String getHeadImage() {
                return headImage;
            }

            public void setHeadImage(String headImage) {
                this.headImage = headImage;
            }
        }
    }

}
