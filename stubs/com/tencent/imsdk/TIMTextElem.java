// Stand-in for the old Tencent IM SDK (TIM API, not served in this form): a text element.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {

    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
