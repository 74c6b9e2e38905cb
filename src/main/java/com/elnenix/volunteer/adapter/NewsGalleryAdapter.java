/*
 * Binds a list of NewsInfo entries to a gallery-style widget, one item per entry showing a
 * downloaded image and the entry's title. Item views are recycled through a ViewHolder stored as
 * the view's tag and are rebound on every getView call.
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

public class NewsGalleryAdapter extends BaseAdapter {
	Context context;
	private ArrayList<NewsInfo> list;
	private ImageDownloader imageDownloader;

	/**
	 * Sets only the context; the list and downloader stay null, so getCount and getView need the
	 * two-argument constructor.
	 */
	public NewsGalleryAdapter(Context c) {
		context = c;
	}

	public NewsGalleryAdapter(Context context, ArrayList<NewsInfo> list) {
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
		// Each item's id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.news_header_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgView = (ImageView) view
					.findViewById(R.id.main_header_item_img);
			viewHolder.title = (TextView) view
					.findViewById(R.id.main_header_item_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The entry's image path is appended to the fixed server base to form the download URL.
		String url = "http://app.server.example:8001" + list.get(position).getImg();
		imageDownloader.download(url, viewHolder.imgView);
		viewHolder.title.setText(list.get(position).getTitle());
		return view;
	}

	private class ViewHolder {
		ImageView imgView;
		TextView title;
	}

}
