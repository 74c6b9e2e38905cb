/*
 * Lays out volunteer search results as a grid with four cells per row, where row index position
 * maps to list entries position*4 through position*4+3. getCount returns the number of rows, not
 * entries. getView fills each cell with a downloaded thumbnail and a distance text, and hides
 * cells past the end of the list. Tapping a thumbnail opens ActivityChat with that volunteer's
 * name as the "USERID" extra. Rows themselves are not selectable, so clicks arrive only through
 * these image listeners.
 */
package com.elnenix.volunteer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.volunteer.ActivityChat;
import com.elnenix.volunteer.R;
import com.elnenix.volunteer.entity.SearchVolunteersInfo;
import com.elnenix.volunteer.tools.ImageDownloader;

import java.util.ArrayList;

// 我要找志愿者搜索到的结果显示ListView的适配器
public class LookingForVolunteersListViewAdapter extends BaseAdapter {
	private  ArrayList<SearchVolunteersInfo> list;
	private Context context;
	private ImageDownloader imageDownloader;
	
	public LookingForVolunteersListViewAdapter(Context context,ArrayList<SearchVolunteersInfo> list) {
		this.list=list;
		this.context=context;
		imageDownloader = new ImageDownloader(context);
	}

	@Override
	public int getCount() {
		// Rows needed is size/4 rounded up. For example, 10 results give ceil(2.5) = 3 rows with
		// the last holding 2, 8 results give exactly 2 rows, and an empty list gives 0.
		int row=(int)Math.ceil(list.size()/4.0);
		return row;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so the list draws no selection and fires no item
		// click.
		return false;
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.look_for_volunteers_listview_item, null);
			viewHolder=new ViewHolder();
			viewHolder.img1=(ImageView) convertView.findViewById(R.id.look_for_volunteers_listview_item_img1);
			viewHolder.img2=(ImageView) convertView.findViewById(R.id.look_for_volunteers_listview_item_img2);
			viewHolder.img3=(ImageView) convertView.findViewById(R.id.look_for_volunteers_listview_item_img3);
			viewHolder.img4=(ImageView) convertView.findViewById(R.id.look_for_volunteers_listview_item_img4);
			viewHolder.ll1=(RelativeLayout) convertView.findViewById(R.id.look_for_volunteers_listview_item_ll1);
			viewHolder.ll2=(RelativeLayout) convertView.findViewById(R.id.look_for_volunteers_listview_item_ll2);
			viewHolder.ll3=(RelativeLayout) convertView.findViewById(R.id.look_for_volunteers_listview_item_ll3);
			viewHolder.ll4=(RelativeLayout) convertView.findViewById(R.id.look_for_volunteers_listview_item_ll4);
			viewHolder.txt1=(TextView) convertView.findViewById(R.id.look_for_volunteers_listview_item_txt1);
			viewHolder.txt2=(TextView) convertView.findViewById(R.id.look_for_volunteers_listview_item_txt2);
			viewHolder.txt3=(TextView) convertView.findViewById(R.id.look_for_volunteers_listview_item_txt3);
			viewHolder.txt4=(TextView) convertView.findViewById(R.id.look_for_volunteers_listview_item_txt4);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The first cell needs no bounds check: position is below ceil(size/4), so position*4 is
		// always under size. For position 2 of 10 results, the cells read indices 8 and 9.
		String url="http://app.server.example:8001"+list.get(position*4).getVolunteer_thumbnail();
		imageDownloader.download(url, viewHolder.img1);
		// A new listener is attached on every bind, capturing the final position parameter, so a
		// recycled row opens the volunteer now shown at this position.
		viewHolder.img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ActivityChat.class);
				intent.putExtra("USERID", list.get(position*4).getVolunteer_name());
				context.startActivity(intent);
			}
		});
		viewHolder.txt1.setText(list.get(position*4).getDistance());
		// Cells 2 to 4 are shown only when their index exists. With 10 results, row 2 shows cell 2
		// (index 9) and hides cells 3 and 4.
		if(position*4+1<list.size()){
			// Visibility is set back to VISIBLE because a recycled row may have had this cell
			// hidden while it showed a shorter last row.
			viewHolder.ll2.setVisibility(View.VISIBLE);
			String url2="http://app.server.example:8001"+list.get(position*4+1).getVolunteer_thumbnail();
			imageDownloader.download(url2, viewHolder.img2);
			viewHolder.img2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, ActivityChat.class);
					intent.putExtra("USERID", list.get(position*4+1).getVolunteer_name());
					context.startActivity(intent);
				}
			});
			viewHolder.txt2.setText(list.get(position*4+1).getDistance());
		}else{
			// INVISIBLE rather than GONE keeps the cell's space, so the remaining cells stay in
			// their columns.
			viewHolder.ll2.setVisibility(View.INVISIBLE);
		}
		if(position*4+2<list.size()){
			viewHolder.ll3.setVisibility(View.VISIBLE);
			String url3="http://app.server.example:8001"+list.get(position*4+2).getVolunteer_thumbnail();
			imageDownloader.download(url3, viewHolder.img3);
			viewHolder.img3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, ActivityChat.class);
					intent.putExtra("USERID", list.get(position*4+2).getVolunteer_name());
					context.startActivity(intent);
				}
			});
			viewHolder.txt3.setText(list.get(position*4+2).getDistance());
		}else{
			viewHolder.ll3.setVisibility(View.INVISIBLE);
		}
		if(position*4+3<list.size()){
			viewHolder.ll4.setVisibility(View.VISIBLE);
			String url4="http://app.server.example:8001"+list.get(position*4+3).getVolunteer_thumbnail();
			imageDownloader.download(url4, viewHolder.img4);
			viewHolder.img4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, ActivityChat.class);
					intent.putExtra("USERID", list.get(position*4+3).getVolunteer_name());
					context.startActivity(intent);
				}
			});
			viewHolder.txt4.setText(list.get(position*4+3).getDistance());
		}else{
			viewHolder.ll4.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Caches the child views of one row: the image, container and distance text for each of the
	 * four cells.
	 */
	class ViewHolder{
		ImageView img1,img2,img3,img4;
		RelativeLayout ll1,ll2,ll3,ll4;
		TextView  txt1,txt2,txt3,txt4;
	}
}
