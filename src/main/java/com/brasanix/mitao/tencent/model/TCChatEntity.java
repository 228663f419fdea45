/*
 * Holds one chat message as a sender name, a text body and an integer type, with equality and
 * hashing based only on those three fields, field for field like ChatInfo but never equal to a
 * ChatInfo instance.
 */
package com.brasanix.mitao.tencent.model;

/*
 * 聊天消息实体类，包含了聊天消息的多种类型
 */
public class TCChatEntity {
    /**
     * Exposed as getSenderName and setSenderName, and used directly by equals and hashCode.
     */
    private String grpSendName;
    private String context;
    private int type;

    public String getSenderName() {
        return grpSendName;
    }

    public void setSenderName(String grpSendName) {
        this.grpSendName = grpSendName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof TCChatEntity) {
            TCChatEntity info = (TCChatEntity) obj;
            // Each string is compared null-safely, so two null senders count as equal, and the int
            // type is checked before any string work.
            return getType() == info.getType()
                    && (grpSendName != null ? grpSendName
                    .equals(info.grpSendName) : info.grpSendName == null)
                    && (getContext() != null ? getContext().equals(
                    info.getContext())
                    : info.getContext() == null);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes sender, context and type with factor 31 so that objects equal under equals always
        // hash alike; with both strings null the hash is just the type.
        int result = grpSendName != null ? grpSendName.hashCode() : 0;
        result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
        result = 31 * result + getType();
        return result;
    }
}
