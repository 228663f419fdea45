/*
 * A plain bean of five strings with no defaults, so any key missing from an item reads null rather
 * than "".
 */
package com.brasanix.mitao.entity.home;

/**
 * One item of the asset healthadvice.json: the measure's name (text), what it is (content) and
 * the advice for a normal, high (max) or low (min) level.
 */
public class HealthAdviceData {
    /**
     * Choosing among normal, max and min for a given reading is left to the caller; the class
     * holds no thresholds or ranges, only the three texts.
     */
    private String text;
    private String content;
    private String normal;
    private String max;
    private String min;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
