// Stand-in for mabeijianxi small-video-record2 (not served by any registry): recorder set-up.
package com.mabeijianxi.smallvideorecord2;

public final class JianXiCamera {

    private static volatile String videoCachePath;

    private JianXiCamera() {
    }

    /** The folder recordings are written to. */
    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    static String getVideoCachePath() {
        return videoCachePath;
    }
}
