/*
 * Carries a status code fixed at construction and an addressId that only a later setAddressId call
 * fills.
 */
package com.brasanix.mitao.entity.eventbus;

/**
 * Diary and address news on the EventBus: 1 a diary was published, 2 a delivery address was
 * changed (addressId names it), 3 a note was deleted, 4 the last note was deleted.
 */
public class NoteMessage {
    private int status;
    /**
     * Null for every status unless the sender sets it.
     */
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
