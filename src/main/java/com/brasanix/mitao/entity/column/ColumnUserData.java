/*
 * Wraps one result object whose userList holds each host as an untyped map; callers read fields by
 * key and cast the Object values.
 */
package com.brasanix.mitao.entity.column;

import java.util.List;
import java.util.Map;

/** The users part of api/videoColumn/queryVideoByTag (queryStatus userQuery): one page of hosts. */
public class ColumnUserData {

    /**
     * Both result and its userList are null until filled, so two null checks come before any loop.
     */
    private result result;

    public result getResult() {
        return result;
    }

    public void setResult(result result) {
        this.result = result;
    }

    public static class result {

        private List<Map<String, Object>> userList;

        public List<Map<String, Object>> getUserList() {
            return userList;
        }

        public void setUserList(List<Map<String, Object>> userList) {
            this.userList = userList;
        }
    }
}
