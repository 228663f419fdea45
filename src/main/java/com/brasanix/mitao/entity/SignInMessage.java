/*
 * An immutable EventBus message: status is fixed at construction. returnData is set only by the
 * two-argument constructor, so it is null for messages built from a status alone, such as
 * RewardDialogActivity's 2 and 4.
 */
package com.brasanix.mitao.entity;

/**
 * Tells SignInActivity what changed: 1 signed in (with the server's answer), 2 a draw is waiting,
 * 3 reload from the server, 4 today's draw is done.
 */
public class SignInMessage {

    private int status;
    private ReturnData returnData;

    public SignInMessage(int status) {
        this.status = status;
    }

    public SignInMessage(int status, ReturnData returnData) {
        this.status = status;
        this.returnData = returnData;
    }

    public int getStatus() {
        return status;
    }

    public ReturnData getReturnData() {
        return returnData;
    }
}
