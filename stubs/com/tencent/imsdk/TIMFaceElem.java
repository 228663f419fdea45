// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): an emoticon element, an
// index and free data (the app puts the emoticon's name there).
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {

    private byte[] data;

    /** Nothing reads the index back: the app tells emoticons by their data. */
    public void setIndex(int index) {
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
