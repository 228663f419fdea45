/*
 * A dialog with a title, a close icon and a content area that showItems turns into a selectable
 * list. onCreate builds the view and wires up cancelling. showItems later hides the preview area
 * and fills the list. A tap on an item dismisses the dialog before the chosen index and text go to
 * the callback.
 */
package com.fensato.www.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensato.www.listener.OnItemSelectedListener;
import com.fensato.www.lib.util.common.DensityUtil;

import java.util.ArrayList;

public class PreviewDialog extends Dialog {

	private Context context;
	private String title;
	private LinearLayout previewLayout;
	private ListView listView;
	StringListAdapter adapter;
	private ArrayList<String> items = new ArrayList<String>();
	private OnItemSelectedListener callback;

	public PreviewDialog(Context context, String title,
			OnItemSelectedListener callback) {
		super(context, com.fensato.www.R.style.blend_theme_dialog);
		this.context = context;
		this.title = title;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout detailLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(com.fensato.www.R.layout.dialog_preview_layout, null);

		((TextView) detailLayout.findViewById(com.fensato.www.R.id.blend_dialog_title))
				.setText(title);
		ImageView backImg = (ImageView) detailLayout
				.findViewById(com.fensato.www.R.id.blend_dialog_cancle_btn);

		previewLayout = (LinearLayout) detailLayout
				.findViewById(com.fensato.www.R.id.blend_dialog_preview);
		listView = (ListView) detailLayout
				.findViewById(com.fensato.www.R.id.blend_dialog_nextview);

		// Touches outside cancel the dialog; both cancel and the close icon end in dismiss.
		setCanceledOnTouchOutside(true);
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				PreviewDialog.this.dismiss();
			}
		});
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreviewDialog.this.dismiss();
			}
		});
		setContentView(detailLayout);

	}

	/**
	 * Uses previewLayout and listView, which onCreate assigns, so the dialog must have been
	 * created, for example by showing it, before this is called.
	 */
	public void showItems(ArrayList<String> listItems) {
		items = listItems;

		previewLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		adapter = new StringListAdapter(context, listItems);

		// Short lists get a fixed height of 48dp per row, so 3 items take 144dp; five or more
		// items keep the layout's height.
		if (listItems.size() < 5) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView
					.getLayoutParams();
			lp.height = DensityUtil.dp2px(getContext(),
					listItems.size() * 48);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// Dismisses first, then reports the position and the string from the same list the
				// adapter shows.
				PreviewDialog.this.dismiss();
				if (callback != null) {
					callback.onItemSelected(position, items.get(position));
				}
			}
		});

	}

}
