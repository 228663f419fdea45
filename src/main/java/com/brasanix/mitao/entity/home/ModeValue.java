/*
 * Holds a time window (startTime, endTime), a weightMax value and a list of result rows. Each row
 * carries weight, fat, water and muscle figures with two time labels. Everything is text and
 * nothing is defaulted, so any field, or the list itself, reads null until set.
 */
package com.brasanix.mitao.entity.home;

import java.util.List;

public class ModeValue {

    public String startTime;
    public String endTime;
    public String weightMax;


    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWeightMax() {
        return weightMax;
    }

    public void setWeightMax(String weightMax) {
        this.weightMax = weightMax;
    }

    public List<ModeValue.result> getResult() {
        return result;
    }

    public void setResult(List<ModeValue.result> result) {
        this.result = result;
    }

    /**
     * setResult stores the list reference as given; null is accepted and then returned by
     * getResult.
     */
    public List<result> result;

    /**
     * Inner and non-static, so rows can only be created with an enclosing ModeValue. Its fields
     * are private, unlike the outer ones, so access goes through the accessors.
     */
    public class result {
        public String getFatWeight() {
            return fatWeight;
        }

        public void setFatWeight(String fatWeight) {
            this.fatWeight = fatWeight;
        }

        private String fatWeight;

        public String getTimeStrMonth() {
            return timeStrMonth;
        }

        public void setTimeStrMonth(String timeStrMonth) {
            this.timeStrMonth = timeStrMonth;
        }

        /**
         * timeStrMonth and timeStr are stored separately; neither is derived from the other.
         */
        private String timeStrMonth;
        public String getWaterWeight() {
            return waterWeight;
        }

        public void setWaterWeight(String waterWeight) {
            this.waterWeight = waterWeight;
        }



        private String waterWeight;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        private String weight;

        public String getMuscleWeight() {
            return muscleWeight;
        }

        public void setMuscleWeight(String muscleWeight) {
            this.muscleWeight = muscleWeight;
        }

        private String muscleWeight;

        public String getTimeStr() {
            return timeStr;
        }

        public void setTimeStr(String timeStr) {
            this.timeStr = timeStr;
        }

        private String timeStr;

    }
}
