/*
 * Renders each GroupInfo in the list as one row, showing the group's name, info, contact and phone
 * text plus a thumbnail fetched through the adapter's ImageDownloader. getView inflates a row only
 * when no recycled view is supplied and caches its child views in a ViewHolder stored as the
 * view's tag. It then rebinds every field on each call, so a reused row never shows stale data.
 * Rows alternate between two background pairs by position parity.
 */
package com.elnenix.volunteer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.volunteer.R;
import com.elnenix.volunteer.entity.GroupInfo;
import com.elnenix.volunteer.tools.ImageDownloader;

import java.util.List;

public class GroupShowAdapter extends BaseAdapter {
	
	private Context context;
	private List<GroupInfo> list;
	/**
	 * One downloader is created per adapter and reused for every row's thumbnail.
	 */
	private ImageDownloader imageDownloader;
	
	public GroupShowAdapter(Context context, List<GroupInfo> list) {
		this.context = context;
		this.list = list;
		imageDownloader = new ImageDownloader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The GroupInfo cannot be fetched through getItem; getView reads row data straight from
		// the list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.group_show_page_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.group_show_item_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.group_show_item_content);
			viewHolder.contact = (TextView) convertView.findViewById(R.id.group_show_item_contact);
			viewHolder.tel = (TextView) convertView.findViewById(R.id.group_show_item_telephone);
			viewHolder.layout1 = (LinearLayout) convertView.findViewById(R.id.group_show_item_layout1);
			viewHolder.layout2 = (LinearLayout) convertView.findViewById(R.id.group_show_item_layout2);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.group_show_item_img);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Backgrounds are reset on every bind because a recycled row may still carry the other
		// style. Positions 0, 2 and 4 get the first pair; positions 1, 3 and 5 get the second.
		if(position%2 == 0){
			viewHolder.layout1.setBackgroundResource(R.drawable.team_img_bg1_1);
			viewHolder.layout2.setBackgroundResource(R.drawable.team_img_bg1_2);
		}else{
			viewHolder.layout1.setBackgroundResource(R.drawable.team_img_bg2_1);
			viewHolder.layout2.setBackgroundResource(R.drawable.team_img_bg2_2);
		}
		viewHolder.title.setText(list.get(position).getMass_name());
		viewHolder.content.setText(list.get(position).getMass_info());
		viewHolder.contact.setText(list.get(position).getMass_contacts());
		viewHolder.tel.setText(list.get(position).getMass_tel());
		// The entity's thumbnail path is appended to the fixed server base to form the download
		// URL.
		imageDownloader.download("http://app.server.example:8001" + list.get(position).getMass_thumbnailimg(), viewHolder.img);
		
		return convertView;
	}
	
	/**
	 * Holds the looked-up child views so a recycled row skips findViewById.
	 */
	class ViewHolder{
		TextView title;
		TextView content;
		TextView contact;
		TextView tel;
		LinearLayout layout1;
		LinearLayout layout2;
		ImageView img;
	}

}
