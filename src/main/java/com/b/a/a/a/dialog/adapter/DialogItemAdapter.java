package com.b.a.a.a.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.b.a.a.a.dialog.PhotoPagerDialog;

import java.util.ArrayList;

public class DialogItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> items;


	public DialogItemAdapter(Context cxt, ArrayList<String> list) {

		items = list;
		context = cxt;
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(PhotoPagerDialog
							.getResourceId(context,"item_dialog", "layout"), null);
			holder.label = (TextView) convertView.findViewById(PhotoPagerDialog
							.getResourceId(context, "tv_dialog", "id"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.label.setBackgroundResource(PhotoPagerDialog.getResourceId
					(context, "dialog_selector_top", "drawable"));
		} else if (position == getCount() - 1) {
			holder.label.setBackgroundResource(PhotoPagerDialog.getResourceId
					(context, "dialog_selector_bottom", "drawable"));
		} else {
			holder.label.setBackgroundResource(PhotoPagerDialog.getResourceId
					(context, "dialog_selector", "drawable"));
		}

		holder.label.setText(items.get(position));

		return convertView;
	}


	class ViewHolder {
		TextView label;
	}


}
