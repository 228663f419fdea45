/*
 * The EditText keeps the real text, and onDraw, which does not call super, paints six outlined
 * boxes with one dot for each typed character. A TextWatcher records the length before each edit
 * and afterwards tells the listener what changed. Every PasswordListener method has an empty
 * default, so a caller overrides only what it needs. clearPassword goes through the same watcher,
 * so it reports a deletion.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * A six-box pay-password field: digits are typed into it like an EditText and drawn as dots, one
 * per box. The listener hears each change and the moment all six digits are in.
 */
public class PasswordView extends AppCompatEditText {

    private static final int LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordListener listener;

    /** What a password field reports; each caller implements the callbacks it needs. */
    public interface PasswordListener {
        default void onTextChanged(String text) {
        }

        default void onPasswordChanged(String text) {
        }

        /** A digit typed (isDelete false) or removed (isDelete true). */
        default void onKeyInput(String key, boolean isDelete) {
        }

        default void onInputFinished() {
        }

        default void onPasswordComplete() {
        }

        /** All six digits are in: the password and whether it is complete. */
        default void onPasswordMatched(String password, boolean isMatched) {
        }
    }

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter also applies to setText, so the text never holds more than six
        // characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.GRAY);
        boxPaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            // The length just before the edit, compared afterwards to tell a deletion from an
            // addition.
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, the edit goes unreported.
                if (listener == null) {
                    return;
                }
                String text = s.toString();
                // "123"→"1234" reports key "4", not deleted. "1234"→"123" reports "" and deleted.
                // clearPassword on "12" also reports "" and deleted.
                boolean deleted = text.length() < before;
                listener.onKeyInput(deleted || text.isEmpty() ? "" : text.substring(text.length() - 1), deleted);
                listener.onTextChanged(text);
                listener.onPasswordChanged(text);
                // Reaching six characters fires the three completion calls in this order, after
                // the change calls. onPasswordMatched always receives true here.
                if (text.length() == LENGTH) {
                    listener.onInputFinished();
                    listener.onPasswordComplete();
                    listener.onPasswordMatched(text, true);
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return getText() == null ? "" : getText().toString();
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float box = getWidth() / (float) LENGTH;
        float height = getHeight();
        int typed = getPassword().length();
        for (int i = 0; i < LENGTH; i++) {
            // Each box is inset by one pixel so the 2-pixel stroke stays inside the view and
            // neighbouring outlines don't overlap. For a 600 by 100 view, the boxes are 100 wide
            // and the first dot has radius 12.5 at (50, 50).
            canvas.drawRect(i * box + 1, 1, (i + 1) * box - 1, height - 1, boxPaint);
            if (i < typed) {
                canvas.drawCircle(i * box + box / 2, height / 2, Math.min(box, height) / 8, dotPaint);
            }
        }
    }
}
