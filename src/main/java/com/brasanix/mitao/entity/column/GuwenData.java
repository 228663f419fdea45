/*
 * Wraps the adviser answer: result holds one Adviser with an account id, a nickname and a head
 * image, and nothing here validates or changes them.
 */
package com.brasanix.mitao.entity.column;

/**
 * The answer of api/main/distributionSaleNum: the adviser (customer service) given to the user for
 * a category; serviceId is the adviser's IM account, the peer of the chat.
 */
public class GuwenData {

    private Adviser result;

    public Adviser getResult() {
        return result;
    }

    public void setResult(Adviser result) {
        this.result = result;
    }

    public static class Adviser {

        /**
         * A long primitive, so it stays 0 unless set, and a caller must not take that 0 for a real
         * account.
         */
        private long serviceId;
        private String nickName;
        private String headImg;

        public long getServiceId() {
            return serviceId;
        }

        public void setServiceId(long serviceId) {
            this.serviceId = serviceId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
    }
}
