/*
 * Lists diary categories, each a code and name pair.
 */
package com.brasanix.mitao.entity.diary;

import java.util.ArrayList;
import java.util.List;

/** The diary categories (api/group/twoGetNoteCat.json): one pager page each. */
public class diaryTypeInfo {

    /**
     * Starts as an empty ArrayList, so a loop over getResult() runs zero times instead of throwing
     * when nothing was set. Calling setResult(null) undoes that.
     */
    private List<ResultBean> result = new ArrayList<>();

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String code = "";
        private String name = "";

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
