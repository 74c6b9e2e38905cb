/*
 * Binds a list of NewsInfo to the home-page ListView. Each row shows a thumbnail, title, subtitle
 * and time. Rows are recycled through a ViewHolder kept in the view's tag. The thumbnail is loaded
 * by ImageDownloader from the server host plus the entry's relative path.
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
import com.elnenix.volunteer.entity.NewsInfo;
import com.elnenix.volunteer.tools.ImageDownloader;

import java.util.ArrayList;

/**
 * 首页新闻列表: one row per news entry, thumbnail, title, subtitle and time.
 */
public class HomePageListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so the owner's later changes show once the adapter is
	 * notified.
	 */
	private ArrayList<NewsInfo> list;
	private ImageDownloader imageDownloader;

	public HomePageListViewAdapter(Context context, ArrayList<NewsInfo> list) {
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
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and searched for its four views; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_page_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.home_page_listview_item_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.home_page_listview_item_title);
			viewHolder.subtitle = (TextView) convertView.findViewById(R.id.home_page_listview_item_subtitle);
			viewHolder.time = (TextView) convertView.findViewById(R.id.home_page_listview_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsInfo info = list.get(position);
		// Thumbnail paths are relative and become full URLs with the fixed host prefix. Every bind
		// requests the image again for the reused ImageView.
		imageDownloader.download("http://app.server.example:8001" + info.getThumbnail(), viewHolder.img);
		viewHolder.title.setText(info.getTitle());
		viewHolder.subtitle.setText(info.getSubtitle());
		// Time is shown as the server sent it, with no formatting.
		viewHolder.time.setText(info.getTime());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView subtitle;
		TextView time;
	}
}
