/*
 * Holds a parsed weight-loss plan. The only field, result, carries one Plan, so callers call
 * getResult() and then the Plan's getters. Every weight and the day count stay strings exactly as
 * received, so any arithmetic or comparison needs a parse first. A field missing from the reply
 * stays null.
 */
package com.brasanix.mitao.entity.home;

/**
 * A weight-loss plan (api/user/getWeightLossPlanDetail): weights in kg as text, days left.
 */
public class WeightLossData {
    /**
     * Null until setResult is called, for example when the reply has no result object.
     */
    private Plan result;

    public Plan getResult() {
        return result;
    }

    public void setResult(Plan result) {
        this.result = result;
    }

    public static class Plan {
        private String originalWeight;
        private String currentWeight;
        private String targetWeight;
        /**
         * yijianWeight and juliWeight are two more weights kept as text. No getter derives them
         * from the other weights; they are stored and returned as given.
         */
        private String yijianWeight;
        private String juliWeight;
        /**
         * An empty or non-numeric value is kept as given, so callers must check it before treating
         * it as a number.
         */
        private String days;

        public String getOriginalWeight() {
            return originalWeight;
        }

        public void setOriginalWeight(String originalWeight) {
            this.originalWeight = originalWeight;
        }

        public String getCurrentWeight() {
            return currentWeight;
        }

        public void setCurrentWeight(String currentWeight) {
            this.currentWeight = currentWeight;
        }

        public String getTargetWeight() {
            return targetWeight;
        }

        public void setTargetWeight(String targetWeight) {
            this.targetWeight = targetWeight;
        }

        public String getYijianWeight() {
            return yijianWeight;
        }

        public void setYijianWeight(String yijianWeight) {
            this.yijianWeight = yijianWeight;
        }

        public String getJuliWeight() {
            return juliWeight;
        }

        public void setJuliWeight(String juliWeight) {
            this.juliWeight = juliWeight;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }
    }
}
