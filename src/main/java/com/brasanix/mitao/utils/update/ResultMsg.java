/*
 * Holds the update check's reply as plain public fields with matching getters and setters. Nothing
 * is checked, so result may be null, empty or hold several entries, and callers pick from it
 * themselves.
 */
package com.brasanix.mitao.utils.update;

import java.util.List;

/**
 * The version check's answer: tag 0 when the check ran, and in result the newer version the app
 * should install (empty when the app is up to date).
 */
public class ResultMsg {

    public int tag;
    public List<result> result;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public List<ResultMsg.result> getResult() {
        return result;
    }

    public void setResult(List<ResultMsg.result> result) {
        this.result = result;
    }

    /** A newer version: where its apk is, and whether it must be installed (isForce 1). */
    public static class result {
        public String apkDownloadLink;
        /**
         * VersionUpdateUtil compares this only with 1; 0 or any other value makes the update
         * optional.
         */
        public int isForce;
    }
}
