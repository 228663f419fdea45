/*
 * Holds one boolean; when nothing sets it, isResult() returns false, the same as an explicit
 * false.
 */
package com.brasanix.mitao.entity.center;

/**
 * An answer whose data is {"result": true|false}: whether the change was made.
 */
public class ReturnTrueData {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
