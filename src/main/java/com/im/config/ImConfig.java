/*
 * Constants only: the SDK app id, kept as a string, and four fixed account ids, each paired with
 * the signature string presented with that id at login. The signature strings are opaque values
 * and are used as they stand. Each one belongs to the uid declared just above it, so the two must
 * change together. The class has no instances.
 */
package com.im.config;

/**
 * The IM app's settings: its SDK app id (the same one JGBaseApplication.initIm gives TIMSdkConfig)
 * and the demo accounts of IMLoginActivity, each with a UserSig issued for it (valid ten years).
 */
public final class ImConfig {

    /** Sent to the sign server as a number (TencentImManager.requestSign). */
    public static final String sdkAppId = "0";

    /**
     * Each UID constant goes with the SIGN constant on the line below it; keep the pair in step
     * when editing either one.
     */
    public static final String USER_0_UID = "987654321";
    public static final String USER_0_SIGN = "VExTLmlkZW50aWZpZXI6OTg3NjU0MzIxClRMUy5zZGthcHBpZDowClRMUy50aW1lOjE3OTcyNTk3MDQKVExTLmV4cGlyZTozMTUzNjAwMDAKOWdnMTlmUWNUWXUvdU95REdDaXFnZ1pmc2g2WXFoUEdnVlhiRGtKZi9xTT0";
    public static final String USER_1_UID = "123456789";
    public static final String USER_1_SIGN = "VExTLmlkZW50aWZpZXI6MTIzNDU2Nzg5ClRMUy5zZGthcHBpZDowClRMUy50aW1lOjE3OTcyNTk3MDQKVExTLmV4cGlyZTozMTUzNjAwMDAKTURjVWNoWG9CSEhCMm84YjkvRENIUm1uY21sNXVXM1ovckxDb090aHJhYz0";
    public static final String USER_2_UID = "342432";
    public static final String USER_2_SIGN = "VExTLmlkZW50aWZpZXI6MzQyNDMyClRMUy5zZGthcHBpZDowClRMUy50aW1lOjE3OTcyNTk3MDQKVExTLmV4cGlyZTozMTUzNjAwMDAKSE5VWjErZ0RXQTlXb3AvZUF1ejNZTGVIL1dlUS9rZTlDVVRjWG1yUkQrWT0";
    public static final String USER_3_UID = "demo_peer";
    public static final String USER_3_SIGN = "VExTLmlkZW50aWZpZXI6ZGVtb19wZWVyClRMUy5zZGthcHBpZDowClRMUy50aW1lOjE3OTcyNTk3MDQKVExTLmV4cGlyZTozMTUzNjAwMDAKUzVTKzFqdSt2OFFFRUZkWkRocHNjOHBJZnY0Rmp2ZGVTUnpZUTFKQ1I1MD0";

    private ImConfig() {
    }
}
