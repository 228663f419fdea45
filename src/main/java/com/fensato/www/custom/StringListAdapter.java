/*
 * Shows a list of strings, one dialog_list_item row per entry, and reuses recycled rows through a
 * ViewHolder stored as the view's tag.
 */
package com.fensato.www.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensato.www.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

	private java.util.List<String> items = new java.util.ArrayList<String>();
	
	private Context context;
	public StringListAdapter(Context poContext, java.util.List<String> poItems) {
		context = poContext;
		// The caller's list is kept as given, so changes to it appear after the adapter is
		// notified; a null list makes getCount() throw.
		this.items = poItems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder from
		// the tag avoids another findViewById.
		if (null == convertView) {
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.dialog_list_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.blend_dialog_list_item_textview);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(items.get(position));
		return convertView;
	}
	
	class ViewHolder {
		TextView textView;
	}

}
