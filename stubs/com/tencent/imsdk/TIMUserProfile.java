// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a user's profile as the
// IM service keeps it (accounts start with an empty nickname, avatar and signature).
package com.tencent.imsdk;

public class TIMUserProfile {

    private String identifier = "";
    private String nickName = "";
    private String faceUrl = "";
    private String selfSignature = "";

    public TIMUserProfile() {
    }

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }
}
