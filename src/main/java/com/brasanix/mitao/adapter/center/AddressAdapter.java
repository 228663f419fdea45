/*
 * Builds one row per map in items for a BaseAdapter list. getView inflates layoutRes, collects the
 * row's named FieldViews through NamedViewUtils and fills each from the map entry with the same
 * key, with fixed wording for some keys. It switches the default-address icon, label, divider and
 * text on the "defaultAddress" entry, and can load up to two images from URLs stored under
 * configured keys. setData swaps the backing list and addItems appends to it, and both call
 * notifyDataSetChanged so the list redraws.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensato.www.lib.util.common.DateFormatter;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.custom.view.FieldView;
import com.fensato.www.custom.view.JGLoadListView;
import com.fensato.www.custom.view.NamedViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;

import java.util.List;
import java.util.Map;

/**
 * 地址列表适配器。按名字把数据填到子项中的View，并可显示图片。
 */
public class AddressAdapter extends BaseAdapter {
	
	private boolean dataHandleEnabled = false;

	private List<Map<String, Object>> items;
	private LayoutInflater inflater;
	private JGLoadListView listView;
	private int layoutRes;
	private int imageViewId;
	private String imageKey;
	private int secondImageViewId;
	private String secondImageKey;

	/**
	 * The view ids and keys come in pairs: imageDataKey names the map entry holding the URL for
	 * imageViewId, and secondImageDataKey does the same for secondImageViewId.
	 */
	public AddressAdapter(Context context, List<Map<String, Object>> items,
						  int layoutInflatedId, int imageViewId, String imageDataKey,
						  int secondImageViewId, String secondImageDataKey) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutInflatedId;
		this.imageViewId = imageViewId;
		this.imageKey = imageDataKey;
		this.secondImageViewId = secondImageViewId;
		this.secondImageKey = secondImageDataKey;
	}
	
	public AddressAdapter(Context context, List<Map<String, Object>> items,
						  int layoutInflatedId) {
		this(context, items, layoutInflatedId, 0, "", 0, "");
	}
	

	/** Replaces the rows with a fresh list (AddressHomeActivity's reload). */
	public void setData(List<Map<String, Object>> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the current list in place, so items must be non-null and modifiable, and the list
	 * handed to setData or the constructor changes too.
	 */
	public void addItems(List<Map<String, Object>> tempdatas) {
		this.items.addAll(tempdatas);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null items list counts as empty: the NullPointerException from size() is caught and 0
		// is returned.
		int count = 0;
		try {
			count = items.size();
		} catch (NullPointerException npex) {
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> map = items.get(position);

		ItemHolder holder = new ItemHolder();
		View view = inflater.inflate(layoutRes, null);

		Map<String, FieldView> namedViews = NamedViewUtils
				.collectNamedViews((ViewGroup) view);
		// The first image is set only when a key was given, and each row must then hold a non-null
		// value under that key, or toString throws.
		if (imageKey.length() > 0) {
			holder.image = (SimpleDraweeView) view.findViewById(imageViewId);
			holder.image.setImageURI(Uri.parse(map.get(imageKey).toString()));
		}

		//设置默认按钮的刚打开界面数据
		holder.checkIcon = (ImageView) view.findViewById(R.id.jgIVcheck);
		holder.labelText = (TextView) view.findViewById(R.id.jgTVlabel);
		holder.lineImage = (ImageView) view.findViewById(R.id.jgIVline_tiao);
		holder.defaultText = (TextView) view.findViewById(R.id.jgTVmoren);
		// The second image is optional per row: a missing view or a null value under
		// secondImageKey throws a NullPointerException that is caught, and the image is left
		// unset.
		if (secondImageKey.length() > 0) {
			Logger.log(secondImageKey);
			try {
				holder.secondImage = (SimpleDraweeView) view.findViewById(secondImageViewId);
				holder.secondImage.setImageURI(Uri.parse(map.get(secondImageKey).toString()));
			} catch (NullPointerException npex) {
				;
			}

		}
		// Every row needs a non-null "defaultAddress" entry. "1" hides the label and divider and
		// shows "设置默认" with icon_address_false; any other value shows both with "默认地址" and
		// icon_address_true.
		if (map.get("defaultAddress").toString().equals("1")){
			holder.checkIcon.setBackgroundResource(R.drawable.icon_address_false);
			holder.labelText.setVisibility(View.GONE);
			holder.lineImage.setVisibility(View.GONE);
			holder.defaultText.setText("设置默认");
		} else {
			holder.checkIcon.setBackgroundResource(R.drawable.icon_address_true);
			holder.labelText.setVisibility(View.VISIBLE);
			holder.lineImage.setVisibility(View.VISIBLE);
			holder.defaultText.setText("默认地址");
		}

		// 把字段填到相应的名字的View
		for (Map.Entry<String, FieldView> kv : namedViews.entrySet()) {
			String key = kv.getKey();
			Object data = map.get(key);
			if (data == null)
				continue;

			switch (key) {
				case "times":
					kv.getValue().setValue(data + "人已评测");
					break;
				case "targetWeight":
					kv.getValue().setValue("目标体重" + data + "斤");
					break;
				case "nickName":
					kv.getValue().setValue(data);
					break;
				case "planStatus":
					if (data.toString().equals("成功")) {
						kv.getValue().setValue("成功");
						kv.getValue().setColor(R.color.lowgreen);
					} else {
						kv.getValue().setValue("失败");
						kv.getValue().setColor(R.color.red);
					}
					break;
				case "createTime":
					kv.getValue().setValue(
							DateFormatter.formatDate(data.toString()));
					break;
				case "playCount":
					kv.getValue().setValue(data + "人观看");
					break;
				// The value itself is ignored: any non-null getStatus shows "交易成功".
				case "getStatus":
					kv.getValue().setValue("交易成功");
					break;
				default:
					kv.getValue().setValue(data);
					break;
			}

		}
		if (this.dataHandleEnabled) { // 填充子项中用于显示的View
			JGLoadListView.DataHandle dataHandle = this.listView
					.getDataHandle();
			if (dataHandle != null) {
				dataHandle.fillItem(position, view, parent, inflater, map);
			}
		}
		return view;
	}

	class ItemHolder {
		SimpleDraweeView image;
		SimpleDraweeView secondImage;

		ImageView checkIcon;
		TextView labelText;
		ImageView lineImage;
		TextView  defaultText;
	}
}
