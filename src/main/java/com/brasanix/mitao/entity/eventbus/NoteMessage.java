package com.brasanix.mitao.entity.eventbus;

/** EventBus message: a note or an address changed; status says what happened. */
public class NoteMessage {
    private int status;
    private String addressId;

    public NoteMessage(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
