/*
 * One shape serves several pick lists, each entry pairing a name with a value. The two are
 * separate strings and can differ, so code that records a choice should keep the entry together
 * rather than its name alone.
 */
package com.brasanix.mitao.entity.shop;

import java.util.List;

/** A dictionary list (refund types, reasons, couriers): name and value. */
public class RefundParam {
    private List<result> result;

    public List<result> getResult() {
        return result;
    }

    public void setResult(List<result> result) {
        this.result = result;
    }

    public static class result {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}
