// Stand-in for dmcBig MediaPicker's Media (not served by any registry): one picked file, handed
// back in the picker's "select_result" list.
package com.dmcbig.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only the path; the library's Media also holds name, size and media type.
 */
public class Media implements Parcelable {

    /** Absolute path of the picked file. */
    public String path;

    public Media(String path) {
        this.path = path;
    }

    protected Media(Parcel in) {
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
