/*
 * Carries one status code, fixed when the message is built since no setter exists.
 */
package com.brasanix.mitao.entity.eventbus;

/** EventBus message to a playing video: status says pause or resume. */
public class VideoMessage {
    private int status;

    public VideoMessage(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
