/*
 * Holds the caller's turntable prize history as a list of result rows, each with a type, a
 * picture, detail and remark text, a create time and a cutTime deadline as strings, and an int
 * status. Every string starts as "" and the list starts empty, so a row missing a key reads ""
 * rather than null.
 */
package com.brasanix.mitao.entity.home;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's turntable prizes (api/sign/queryAwardRecord), newest first. A "goods" prize has a
 * status: 2 not claimed (claim before cutTime), 3 claimed, 4 expired, 5 being handled.
 */
public class AwardRecordData {

    private List<result> result = new ArrayList<>();

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String type = "";
        private String imgUrl = "";
        private String detail = "";
        private String remark = "";
        private String createTime = "";
        private String cutTime = "";
        /**
         * status has no default, so a row without it reads 0, which is none of the goods codes 2
         * to 5. The times are kept as text, and this class does no parsing or comparing of them.
         */
        private int status;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCutTime() {
            return cutTime;
        }

        public void setCutTime(String cutTime) {
            this.cutTime = cutTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
