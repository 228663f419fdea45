// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): an image element. The
// sender gives a local path; once sent, the image is kept by the IM service and both sides read it
// through getImageList().
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {

    private String path = "";
    private ArrayList<TIMImage> imageList = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** 0: send the original; 1: send a compressed copy (this stand-in keeps the bytes as they are). */
    public void setLevel(int level) {
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    void uploaded(String uuid, long size, long width, long height) {
        imageList = new ArrayList<>();
        imageList.add(new TIMImage(TIMImageType.Original, uuid, size, width, height));
        // Thumb and Large reuse the original's size and dimensions in this stub; the SDK gives
        // them their own, scaled down.
        imageList.add(new TIMImage(TIMImageType.Thumb, uuid, size, width, height));
        imageList.add(new TIMImage(TIMImageType.Large, uuid, size, width, height));
    }

    @Override
    TIMElem received() {
        TIMImageElem copy = new TIMImageElem();
        copy.imageList = new ArrayList<>(imageList);
        return copy;
    }
}
