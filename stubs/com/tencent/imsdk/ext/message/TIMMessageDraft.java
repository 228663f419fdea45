// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): the unsent input of a
// conversation, kept with it (TIMConversationExt.setDraft/getDraft).
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {

    private final List<TIMElem> elems = new ArrayList<>();
    private long timestamp = System.currentTimeMillis() / 1000;

    public void addElem(TIMElem elem) {
        if (elem != null) {
            elems.add(elem);
        }
    }

    public List<TIMElem> getElems() {
        return new ArrayList<>(elems);
    }

    public long getTimestamp() {
        return timestamp;
    }
}
