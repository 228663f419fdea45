/*
 * Models a three-level region tree: a province, its list of cities, and for each city a list of
 * district names as plain strings. The accessors are named getCityList and setCityList, but the
 * field they touch is city.
 */
package com.brasanix.mitao.entity.others;

import java.util.List;

/**
 * One province of the region picker's asset (address_data.json): its name and its cities, each
 * with its districts. The picker shows getPickerViewText().
 */
public class JsonBean {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public void setCityList(List<CityBean> city) {
        this.city = city;
    }

    /**
     * Returns the same value as getName, so the picker label is the province name itself.
     */
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Null when the entry has no area list, and empty when the list has no districts. Callers
         * must handle both.
         */
        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
