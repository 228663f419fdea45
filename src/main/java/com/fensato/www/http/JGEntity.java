/*
 * Holds two nested types for the request tasks: a callback pair that a task calls to show and hide
 * its progress indicator, and a plain bean for the upload answer, whose fields are filled through
 * its setters.
 */
package com.fensato.www.http;

import java.util.List;

/**
 * Types shared by the request tasks.
 */
public class JGEntity {

    /** A progress indicator that a request shows while it runs. */
    public interface LoadProcess {
        void createProcess();

        void cancelProcess();
    }

    /** The file server's answer to an upload: status "success" and the stored files' paths. */
    public static class FileData {
        private String status;
        private List<String> data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }
}
