/*
 * Carries a status code and an optional message. Status is set only in the constructors, so a
 * posted message cannot be relabelled later.
 */
package com.brasanix.mitao.entity.eventbus;

/**
 * Order and payment news on the EventBus. Status 1 paid, 2 receipt confirmed, 3 cancelled,
 * 4 deleted, 5 payment failed, 6 refund changed, 7 the payment time ran out.
 */
public class EventMessage {
    private int status;
    private String message;

    /**
     * Leaves message null, so receivers reading getMessage must allow for that.
     */
    public EventMessage(int status) {
        this.status = status;
    }

    public EventMessage(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
