/*
 * Binds a list of ServiceInfo to a ListView. Each row shows the service name and its cover image,
 * which ImageDownloader fetches after a fixed host prefix turns the relative path into a full URL.
 * Recycled rows get their views back from a ViewHolder stored as the view's tag, so only new rows
 * inflate the layout and look up their children.
 */
package com.elnenix.volunteer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.volunteer.R;
import com.elnenix.volunteer.entity.ServiceInfo;
import com.elnenix.volunteer.tools.ImageDownloader;

import java.util.List;

/**
 * One row per service of a group: its cover image and name.
 */
public class GroupDetailAdapter extends BaseAdapter {

	private Context context;
	private List<ServiceInfo> list;
	/**
	 * One downloader per adapter, shared by every row this adapter binds.
	 */
	private ImageDownloader imageDownloader;

	public GroupDetailAdapter(Context context, List<ServiceInfo> list) {
		this.context = context;
		// The list is kept by reference; later changes to it show only after the adapter is
		// notified or replaced.
		this.list = list;
		imageDownloader = new ImageDownloader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates the layout against parent without attaching it and caches its two
		// views in the tag. A recycled row reads them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_page_detail_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.group_detail_listview_item_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.group_detail_listview_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(list.get(position).getService_name());
		// The cover path from the service is relative and is prefixed with the fixed host. The
		// download starts again on every bind, because a recycled ImageView may still show another
		// row's image.
		imageDownloader.download("http://app.server.example:8001" + list.get(position).getService_coverImg(), viewHolder.img);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
	}

}
