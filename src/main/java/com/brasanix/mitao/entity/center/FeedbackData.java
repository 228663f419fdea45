/*
 * Holds the list of feedback types as parsed; each ResultBean pairs an id with its display name.
 */
package com.brasanix.mitao.entity.center;

import java.util.ArrayList;
import java.util.List;

/** The feedback types (api/sys/common/meetao_advice_dict): a code and a name each. */
public class FeedbackData {

    /**
     * Starts as an empty list, so getResult is never null unless setResult is given null.
     */
    private List<ResultBean> result = new ArrayList<>();

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * The id is kept as text, even when it looks numeric.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
