/*
 * Shows a photo list as rows of four thumbnails, with row index position covering list indices
 * position*4 to position*4+3. The constructor works out the row count once from the list size, and
 * getCount keeps returning that value even if the list changes later. getView downloads each
 * present thumbnail and hides cells past the end of the list. Tapping a thumbnail opens
 * ActivityVolunteerServiceDetailDetail with the whole list and the tapped photo's absolute index.
 */
package com.elnenix.volunteer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnenix.volunteer.ActivityVolunteerServiceDetailDetail;
import com.elnenix.volunteer.R;
import com.elnenix.volunteer.entity.PhotoInfo;
import com.elnenix.volunteer.tools.ImageDownloader;

import java.io.Serializable;
import java.util.List;

public class ServiceDetailAdapter extends BaseAdapter {

	private Context context;
	private List<PhotoInfo> list;
	private ImageDownloader downloader;
	/**
	 * Holds the number of rows, computed once in the constructor. It stays 0 for an empty list
	 * because the field is never assigned in that case.
	 */
	private int datasize;

	public ServiceDetailAdapter(Context context,List<PhotoInfo> pList) {
		this.context = context;
		this.list = pList;
		this.downloader=new ImageDownloader(context);
		// The row count is size/4 rounded up, found by comparing integer and floating-point
		// division. With 9 photos the two results are 2 and 2.25, which differ, so there are 3
		// rows; with 8 photos they are 2 and 2.0, which are equal, so there are 2 rows.
		if(pList.size() > 0){
			int result = pList.size()/4;
			double result2 = pList.size()/4.0;
			if(result >= 0){
				if(result == result2){
					datasize=result;
				}else{
					datasize = result+1;
				}
			}else{
				datasize=0;
			}
		}
	}

	@Override
	public int getCount() {
		return datasize;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.volunteer_service_detail_gallery_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.gallery_item_img1);
			viewHolder.img2 = (ImageView) convertView.findViewById(R.id.gallery_item_img2);
			viewHolder.img3 = (ImageView) convertView.findViewById(R.id.gallery_item_img3);
			viewHolder.img4 = (ImageView) convertView.findViewById(R.id.gallery_item_img4);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The first cell needs no bounds check because every counted row starts at an index below
		// size.
		String url = "http://app.server.example:8001" + list.get(position*4+0).getPhoto_img_thumbnailUrl();//图片的缩略图地址
		downloader.download(url,viewHolder.img1);
		
		// The click passes the shared list and the absolute index position*4 so the detail screen
		// opens at the tapped photo. The list must be Serializable, such as an ArrayList, or the
		// cast fails on click.
		viewHolder.img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
	    	       Bundle bundle = new Bundle(); 
	    	       bundle.putSerializable("list",(Serializable)list); 
	    	       bundle.putInt("position",position*4+0);   
	    	       Intent mIntent = new Intent(context,ActivityVolunteerServiceDetailDetail.class); 
	    	       mIntent.putExtras(bundle);
	    	       // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context given to
	    	       // the adapter is not an Activity.
	    	       mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	       context.startActivity(mIntent);
			}
		});
		
		// With 9 photos, row 2 holds only index 8, so img2 to img4 are made invisible. A recycled
		// row that hid them earlier is reset to VISIBLE whenever the cell's index exists.
		if(position*4+1 < list.size()){
			viewHolder.img2.setVisibility(View.VISIBLE);
			String url2 = "http://app.server.example:8001" + list.get(position*4+1).getPhoto_img_thumbnailUrl();
			downloader.download(url2,viewHolder.img2);
			viewHolder.img2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
		    	       Bundle bundle = new Bundle(); 
		    	       bundle.putSerializable("list",(Serializable)list); 
		    	       bundle.putInt("position",position*4+1);   
		    	       Intent mIntent = new Intent(context,ActivityVolunteerServiceDetailDetail.class); 
		    	       mIntent.putExtras(bundle);
		    	       mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	       context.startActivity(mIntent);
				}
			});
		}else{
			// INVISIBLE keeps the cell's width, so the remaining thumbnails stay aligned in their
			// columns.
			viewHolder.img2.setVisibility(View.INVISIBLE);
		}

		if(position*4+2 < list.size()){
			viewHolder.img3.setVisibility(View.VISIBLE);
			String url3 = "http://app.server.example:8001" + list.get(position*4+2).getPhoto_img_thumbnailUrl();
			downloader.download(url3,viewHolder.img3);
			viewHolder.img3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
		    	       Bundle bundle = new Bundle(); 
		    	       bundle.putSerializable("list",(Serializable)list); 
		    	       bundle.putInt("position",position*4+2);   
		    	       Intent mIntent = new Intent(context,ActivityVolunteerServiceDetailDetail.class); 
		    	       mIntent.putExtras(bundle);
		    	       mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	       context.startActivity(mIntent);
				}
			});		
		}else{
			viewHolder.img3.setVisibility(View.INVISIBLE);
		}

		if(position*4+3 < list.size()){
			viewHolder.img4.setVisibility(View.VISIBLE);
			String url4 = "http://app.server.example:8001" + list.get(position*4+3).getPhoto_img_thumbnailUrl();
			downloader.download(url4,viewHolder.img4);
			viewHolder.img4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
		    	       Bundle bundle = new Bundle(); 
		    	       bundle.putSerializable("list",(Serializable)list); 
		    	       bundle.putInt("position",position*4+3);   
		    	       Intent mIntent = new Intent(context,ActivityVolunteerServiceDetailDetail.class); 
		    	       mIntent.putExtras(bundle);
		    	       mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	       context.startActivity(mIntent);
				}
			});		
		}else{
			viewHolder.img4.setVisibility(View.INVISIBLE);
		}

		
		
		return convertView;
	}

	/**
	 * Caches the four thumbnails of one row for reuse when the view is recycled.
	 */
	class ViewHolder{
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
	}
	
}
