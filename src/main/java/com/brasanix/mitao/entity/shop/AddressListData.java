/*
 * Lists saved delivery addresses. Each address is split into province, city, district and a
 * free-text street line, plus the receiver's name and phone. The nested class result (lowercase,
 * the same name as the field) holds one address, and the list holds them in reply order. The
 * marker fields are ints, so an absent defaultAddress reads as 0.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

/** Delivery addresses of the order set; defaultAddress 0 marks the default one. */
public class AddressListData {
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        /**
         * A primitive int, so a reply without an id leaves 0 rather than null.
         */
        private int id;
        private String name;
        private String phone;
        /**
         * A full address is these three parts plus address. Nothing here joins them, so each
         * caller picks the order and separators.
         */
        private String province;
        private String city;
        private String district;
        private String address;
        /**
         * Compare with 0 to find the default address. Any other value, such as 1, marks an
         * ordinary one.
         */
        private int defaultAddress;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getDefaultAddress() {
            return defaultAddress;
        }

        public void setDefaultAddress(int defaultAddress) {
            this.defaultAddress = defaultAddress;
        }

    }
}
