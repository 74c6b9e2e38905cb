/*
 * Binds a list of PhotoInfo to a gallery-style view, one large photo per item. Each item view
 * holds only an ImageView, reused through a ViewHolder in its tag. ImageDownloader fills it from
 * the server host plus the photo's relative path.
 */
package com.elnenix.volunteer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnenix.volunteer.R;
import com.elnenix.volunteer.entity.PhotoInfo;
import com.elnenix.volunteer.tools.ImageDownloader;

import java.util.List;

/**
 * 图集大图: one big photo (photo_url) per item.
 */
public class ServiceDetailGalleryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; count and items follow whatever the owner puts in it.
	 */
	private List<PhotoInfo> list;
	private ImageDownloader downloader;

	public ServiceDetailGalleryAdapter(Context context, List<PhotoInfo> list) {
		this.context = context;
		this.list = list;
		downloader = new ImageDownloader(context);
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
		// Only a new item inflates the layout and caches its ImageView; recycled items take it
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.volunteer_service_detail_gallery_detail_page_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.gallery_detail_gallery_item_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Relative photo path plus the fixed host gives the URL. Each bind requests it again for
		// the reused ImageView.
		downloader.download("http://app.server.example:8001" + list.get(position).getPhoto_img_url(), viewHolder.img);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
	}
}
