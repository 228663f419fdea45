/*
 * Builds a modal dialog from a fixed layout. DialogBuilder collects a title, a message, an icon
 * and up to two button captions with listeners. create() inflates the layout, fills or hides each
 * part, and wires the button clicks back to the listeners, passing the dialog itself. The dialog
 * cannot be cancelled by the back key or by outside taps, so only code such as a button listener
 * can dismiss it. Each create() call inflates a fresh layout and returns a new dialog, so one
 * builder can produce several.
 */
package com.fensato.www.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.R;

public class CustomDialog extends Dialog {

    /**
     * theme is a style resource; create() passes R.style.dialog_toast.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class DialogBuilder {
        private Context context;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private View customView;

        /**
         * create() wraps these listeners. Each one receives the dialog and BUTTON_POSITIVE or
         * BUTTON_NEGATIVE, and the click does not dismiss the dialog by itself.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Zero, the int default, means no icon; create() then hides the image view.
         */
        private int iconResource;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setIconResource(int iconResource) {
            this.iconResource = iconResource;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }


        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setPositiveButton(String positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String negativeText, OnClickListener listener) {
            this.negativeText = negativeText;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the anonymous click handlers below can hand this dialog to the
            // listeners.
            final CustomDialog dialog = new CustomDialog(context, R.style.dialog_toast);
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // A null caption hides the button entirely. A caption without a listener shows a
            // button that does nothing when tapped.
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }

            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // The message takes precedence: the custom view replaces the content area's children
            // only when no message was set. With neither, the message view keeps whatever the
            // layout defines.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (customView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).setBackgroundResource(R.color.deepmain);
                ((LinearLayout) layout.findViewById(R.id.content)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            ImageView imageMessage = (ImageView) layout.findViewById(R.id.img_message);

            if (iconResource != 0) {
                imageMessage.setVisibility(View.VISIBLE);
                imageMessage.setBackgroundResource(iconResource);
            } else {
                imageMessage.setVisibility(View.GONE);
            }

            // Together with setCancelable(false), this blocks both outside taps and the back key,
            // so a button listener must call dismiss() on the dialog it receives.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
