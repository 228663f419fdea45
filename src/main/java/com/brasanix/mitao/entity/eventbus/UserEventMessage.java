/*
 * Carries a status plus id and num strings. id and num start empty rather than null, so receivers
 * can read them without a null check.
 */
package com.brasanix.mitao.entity.eventbus;

/** Tells the screens that the user's data changed: a status, and the user and count it concerns. */
public class UserEventMessage {

    private int status;
    private String id = "";
    private String num = "";

    /**
     * Leaves status 0, and no setter can change it later.
     */
    public UserEventMessage() {
    }

    public UserEventMessage(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
