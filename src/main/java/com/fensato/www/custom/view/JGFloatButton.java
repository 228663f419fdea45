/*
 * Makes itself the click listener of every child once inflation ends, so children added later in
 * code get no click handling. The open flag and the children's visibility are changed together
 * only in showItems. A tap on child 0 toggles the menu; a tap on any other child closes it and
 * then reports that child.
 */
package com.fensato.www.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A floating "publish" button that opens a small menu. Its first child is the button; the other
 * children are the menu items, hidden until the button is tapped. Tapping an item closes the menu
 * and hands the item (whose tag says what it is, e.g. "photo" or "video") to the listener.
 */
public class JGFloatButton extends LinearLayout implements View.OnClickListener {

    /** A menu item was chosen. */
    public interface ArcMenuListener {
        void onArcMenuItemClick(View view);
    }

    private ArcMenuListener listener;
    private boolean open;

    public JGFloatButton(Context context) {
        this(context, null);
    }

    public JGFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children stack top to bottom in layout order, so the button (child 0) sits above its
        // items.
        setOrientation(VERTICAL);
    }

    public void setOnArcMenuListener(ArcMenuListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        // Starts closed, with the items hidden.
        showItems(false);
    }

    private void showItems(boolean show) {
        open = show;
        // Starts at 1 so the button itself always stays visible.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == getChildAt(0)) {
            showItems(!open);
            return;
        }
        // Closed before the callback, so the listener sees isOpen() as false.
        showItems(false);
        if (listener != null) {
            listener.onArcMenuItemClick(view);
        }
    }
}
