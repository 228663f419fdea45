// Stand-in for the old Tencent IM SDK (ext.sns is missing from the served imsdk 5.1.62): changes
// to the locally stored friend list.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

public interface TIMFriendshipProxyListener {

    void OnAddFriends(List<TIMUserProfile> users);

    void OnDelFriends(List<String> identifiers);

    void OnFriendProfileUpdate(List<TIMUserProfile> users);

    void OnAddFriendReqs(List<TIMSNSChangeInfo> requests);

    void OnAddFriendGroups(List<TIMFriendGroup> groups);

    void OnDelFriendGroups(List<String> names);

    void OnFriendGroupUpdate(List<TIMFriendGroup> groups);
}
