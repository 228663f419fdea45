// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): local data refreshed
// after sign-in.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {

    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
