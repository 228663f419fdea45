/*
 * Builds the dialog from its layout, pins its window to the bottom at full width, and backs its
 * ListView with the options field through an ArrayAdapter. setOptions changes that same list and
 * notifies the adapter rather than making a new one. The click handler reads the tapped text back
 * from that list by position before calling the listener and dismissing.
 */
package com.fensato.www.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensato.www.R;
import com.fensato.www.listener.OnOptionSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with a title and a list of text options. Tapping an option hands its position
 * and text to the listener, then closes the sheet. The options may be set before or after show().
 */
public class OptionDialog extends Dialog {

    private final OnOptionSelectListener listener;
    /**
     * The adapter was given this list object, so anything changed here shows in the ListView once
     * the adapter is notified.
     */
    private final List<String> options = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public OptionDialog(Context context, String title, OnOptionSelectListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.listener = listener;
        setContentView(R.layout.dialog_option);
        ((TextView) findViewById(R.id.tv_option_title)).setText(title);
        ListView list = (ListView) findViewById(R.id.lv_options);
        adapter = new ArrayAdapter<>(context, R.layout.item_option, R.id.tv_option, options);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String option = options.get(position);
                // With a null listener a tap only closes the sheet.
                if (OptionDialog.this.listener != null) {
                    OptionDialog.this.listener.onOptionSelected(position, option);
                }
                dismiss();
            }
        });
        // Set after setContentView; MATCH_PARENT width lets the sheet span the screen,
        // WRAP_CONTENT height fits it to the title and rows.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOptions(List<String> newOptions) {
        // A null list clears the rows and leaves an empty sheet.
        options.clear();
        if (newOptions != null) {
            options.addAll(newOptions);
        }
        // Without this the ListView keeps drawing the old rows.
        adapter.notifyDataSetChanged();
    }
}
