// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): new messages pushed to
// the signed-in user. Returning true stops the messages from reaching the listeners added later.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
