/*
 * Describes one parcel's tracking reply. result holds order_info, a single object with the courier
 * name, the tracking number, the product image and a four-part delivery address. It also holds
 * shipping_info, a list of events. Field names with underscores follow the reply's keys. Every
 * value is a string and nothing is parsed or sorted here, so the list keeps the order the reply
 * gives and any date handling happens in the caller.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

/** A parcel's tracking: the order it carries and the courier's steps, newest first. */
public class ExpressData {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private OrderInfoBean order_info;
        /**
         * An absent key leaves this null, and an empty array gives an empty list. Both mean there
         * are no events to show, so readers should guard against each.
         */
        private List<ShippingInfoBean> shipping_info;

        public OrderInfoBean getOrder_info() {
            return order_info;
        }

        public void setOrder_info(OrderInfoBean order_info) {
            this.order_info = order_info;
        }

        public List<ShippingInfoBean> getShipping_info() {
            return shipping_info;
        }

        public void setShipping_info(List<ShippingInfoBean> shipping_info) {
            this.shipping_info = shipping_info;
        }

        public static class OrderInfoBean {
            private String shippingName;
            private String shippingNo;
            private String productImg;
            /**
             * The same four address parts as an AddressListData entry, but without the receiver's
             * name or phone.
             */
            private String province;
            private String city;
            private String district;
            private String address;

            public String getShippingName() {
                return shippingName;
            }

            public void setShippingName(String shippingName) {
                this.shippingName = shippingName;
            }

            public String getShippingNo() {
                return shippingNo;
            }

            public void setShippingNo(String shippingNo) {
                this.shippingNo = shippingNo;
            }

            public String getProductImg() {
                return productImg;
            }

            public void setProductImg(String productImg) {
                this.productImg = productImg;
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

        }
        /**
         * One tracking event made of three strings, time, context and desc, stored as received.
         * None is parsed or checked.
         */
        public static class ShippingInfoBean {
            private String time;
            private String context;
            private String desc;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

        }
    }
}
