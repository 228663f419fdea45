// Stand-in for the old Tencent IM SDK (ext.sns is missing from the served imsdk 5.1.62): a friend
// group. Only its type is needed so far (friendship callbacks).
package com.tencent.imsdk.ext.sns;

public class TIMFriendGroup {
}
