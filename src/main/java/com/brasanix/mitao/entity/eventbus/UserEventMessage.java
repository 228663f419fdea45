package com.brasanix.mitao.entity.eventbus;

/** EventBus message about a user or a note: status says what happened, id names it, num carries a new count. */
public class UserEventMessage {
    private int status;
    private String id;
    private String num;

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
