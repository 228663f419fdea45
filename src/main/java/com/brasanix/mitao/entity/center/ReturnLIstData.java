/*
 * Holds rows as untyped maps: callers read each field by key and cast the Object value, and a key
 * that a row lacks gives null.
 */
package com.brasanix.mitao.entity.center;

import java.util.List;
import java.util.Map;

/**
 * An answer whose data is {"result": [ {...}, ... ]}, each row read as a map.
 */
public class ReturnLIstData {
    private List<Map<String, Object>> result;

    public List<Map<String, Object>> getResult() {
        return result;
    }

    public void setResult(List<Map<String, Object>> result) {
        this.result = result;
    }
}
