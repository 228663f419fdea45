package com.fensato.www.custom.view;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A view of a list row that shows one field of the row's data, found by the field name written
 * in the view's android:tag (see NamedViewUtils): a TextView shows the value as text, a
 * SimpleDraweeView loads it as a picture address.
 */
public class FieldView {

    private final View view;

    public FieldView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setValue(Object value) {
        String text = value == null ? "" : value.toString();
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(Uri.parse(text));
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** Colours the text with a colour resource. */
    public void setColor(int colorRes) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    @Override
    public String toString() {
        return view instanceof TextView ? ((TextView) view).getText().toString() : String.valueOf(view.getTag());
    }
}
