// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, Location, GroupSystem, SNSTips,
    ProfileTips, Video
}
