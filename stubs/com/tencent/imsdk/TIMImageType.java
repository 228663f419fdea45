// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): the sizes an uploaded
// image is kept in.
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb, Large
}
