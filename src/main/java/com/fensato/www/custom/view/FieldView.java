package com.fensato.www.custom.view;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One named view of a list row (see NamedViewUtils): the list adapters fill it from the row's
 * map entry of the same name.
 */
public class FieldView {

    private final View view;

    public FieldView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /** A text view shows the value as text; an image view loads it as an image address. */
    public void setValue(Object value) {
        String text = String.valueOf(value);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(Uri.parse(text));
        } else if (view instanceof ImageView && !text.isEmpty()) {
            Glide.with(view.getContext()).load(text).into((ImageView) view);
        }
    }

    /** Sets a text view's colour from a colour resource. */
    public void setColor(int colorRes) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(view.getResources().getColor(colorRes));
        }
    }
}
