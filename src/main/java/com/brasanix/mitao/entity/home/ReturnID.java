/*
 * Wraps a created id in a nested Created object; both levels start null, so getResult().getId()
 * throws NullPointerException when result is absent.
 */
package com.brasanix.mitao.entity.home;

/**
 * An answer whose data is {"result": {"id": ...}}: the id of what was just created.
 */
public class ReturnID {
    private Created result;

    public Created getResult() {
        return result;
    }

    public void setResult(Created result) {
        this.result = result;
    }

    public static class Created {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
