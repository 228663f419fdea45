package com.fensato.www.custom.view;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A view of a list row that shows one named field of the row's data (the view's tag names the
 * field, see NamedViewUtils). setValue puts the value into it: text into a TextView, a picture
 * address into an image view.
 */
public class FieldView {

    private final String name;
    private final View view;

    public FieldView(String name, View view) {
        this.name = name;
        this.view = view;
    }

    public String getName() {
        return name;
    }

    public View getView() {
        return view;
    }

    public void setValue(Object value) {
        String text = value == null ? "" : value.toString();
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else if (view instanceof SimpleDraweeView) {
            if (!text.isEmpty()) {
                ((SimpleDraweeView) view).setImageURI(Uri.parse(text));
            }
        } else if (view instanceof ImageView) {
            if (!text.isEmpty()) {
                Glide.with(view.getContext()).load(text).into((ImageView) view);
            }
        }
    }
}
