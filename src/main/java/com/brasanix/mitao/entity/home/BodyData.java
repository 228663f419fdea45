/*
 * Holds a list of result points, each with a text value in content, a nowTime string, an isPlan
 * flag, and id, fatWeight and waterWeight strings that default to empty.
 */
package com.brasanix.mitao.entity.home;

import java.util.List;

public class BodyData {
    public List<result> result;

    /**
     * The accessors are named getResults and setResults while the field is result, so bean-style
     * property access sees results and direct field access sees result.
     */
    public List<result> getResults() {
        return result;
    }

    public void setResults(List<BodyData.result> results) {
        this.result = results;
    }

    public class result {
        public String nowTime = "";//现在的值
        public boolean isPlan;//是否为计划线
        public String content = "";//数据
        public String fatWeight = "";
        public String id = "";
        public String waterWeight = "";

        public String getFatWeight() {
            return fatWeight;
        }

        public void setFatWeight(String fatWeight) {
            this.fatWeight = fatWeight;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWaterWeight() {
            return waterWeight;
        }

        public void setWaterWeight(String waterWeight) {
            this.waterWeight = waterWeight;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Under bean naming, the boolean field isPlan is exposed as isPlan() and setPlan, so the
         * bean property name is plan.
         */
        public boolean isPlan() {
            return isPlan;
        }

        public void setPlan(boolean plan) {
            isPlan = plan;
        }

        public String getNowTime() {
            return nowTime;
        }

        public void setNowTime(String nowTime) {
            this.nowTime = nowTime;
        }
    }
}
