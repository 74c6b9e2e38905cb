/*
 * Binds microblog entries to a ListView. A row shows the user image, name, time, text, source and
 * an optional picture, plus a retweet block that appears only when the retweeted text is
 * non-empty. setPicture hides a picture slot when its thumbnail URL is "" and otherwise loads it
 * and wires a tap to showPopWindow. That popup fetches the larger picture on its own thread and
 * hands the bitmap to a handler. All picture URLs are used as given, with no host prefix.
 */
package com.elnenix.volunteer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.volunteer.R;
import com.elnenix.volunteer.entity.WeiboContentInfo;
import com.elnenix.volunteer.tools.ImageDownloader;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 微博列表: user image, name, time, text, source, picture and the retweet block of each entry.
 * Tapping a picture shows its bmiddle picture in a popup. Weibo picture urls are absolute.
 */
public class WeiBoListAdapter extends BaseAdapter {

	private Context context;
	private List<WeiboContentInfo> list;
	/**
	 * Shared by every row for the avatar and thumbnails; the popup's large picture is fetched
	 * separately.
	 */
	private ImageDownloader imageDownloader;

	public WeiBoListAdapter(Context context, List<WeiboContentInfo> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.weibocorner_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.userImg = (ImageView) convertView.findViewById(R.id.weiboitem_uesr_img);
			viewHolder.username = (TextView) convertView.findViewById(R.id.weiboitem_username);
			viewHolder.createdAt = (TextView) convertView.findViewById(R.id.weiboitem_created_at_tv);
			viewHolder.content = (TextView) convertView.findViewById(R.id.weiboitem_content_tv);
			viewHolder.source = (TextView) convertView.findViewById(R.id.weiboitem_source);
			viewHolder.contentImg = (ImageView) convertView.findViewById(R.id.weiboitem_content_img);
			viewHolder.retweeted = (LinearLayout) convertView.findViewById(R.id.weiboitem_retweeted_status);
			viewHolder.retweetContent = (TextView) convertView.findViewById(R.id.weiboitem_retweet_content);
			viewHolder.retweetImg = (ImageView) convertView.findViewById(R.id.weiboitem_retweet_content_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// final so that the entry can be used by listeners created while binding this row.
		final WeiboContentInfo info = list.get(position);
		imageDownloader.download(info.getUser_pfofile_image_url(), viewHolder.userImg);
		viewHolder.username.setText(info.getUser_screen_name());
		viewHolder.createdAt.setText(info.getCreated_at());
		viewHolder.content.setText(info.getText());
		viewHolder.source.setText(info.getSource());
		// Each picture slot is reset on every bind, so a recycled row never keeps the visibility
		// or click target of the entry it last showed.
		setPicture(viewHolder.contentImg, info.getThumbnail_pic(), info.getBmiddle_pic());
		// An empty retweeted text means no retweet: the block is hidden and its picture is left
		// untouched.
		if ("".equals(info.getRetweeted_status_text())) {
			viewHolder.retweeted.setVisibility(View.GONE);
		} else {
			viewHolder.retweeted.setVisibility(View.VISIBLE);
			// Shown as "@name:text", e.g. "@bob:hello".
			viewHolder.retweetContent.setText("@" + info.getRetweeted_status_user_screen_name()
					+ ":" + info.getRetweeted_status_text());
			setPicture(viewHolder.retweetImg, info.getRetweeted_status_thumbnail_pic(),
					info.getRetweeted_status_bmiddle_pic());
		}
		return convertView;
	}

	// 缩略图: gone when there is none; a tap opens the big picture
	private void setPicture(ImageView img, String thumbnail, final String bmiddle) {
		// "" means the entry has no picture; the slot is hidden and no listener is set.
		if ("".equals(thumbnail)) {
			img.setVisibility(View.GONE);
			return;
		}
		img.setVisibility(View.VISIBLE);
		// Clearing the drawable first keeps a recycled view from showing the previous entry's
		// picture until the download arrives.
		img.setImageDrawable(null);
		imageDownloader.download(thumbnail, img);
		// Setting the listener again on each bind replaces the one left by the previous entry, so
		// a tap always opens this entry's large picture.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow(v, bmiddle);
			}
		});
	}

	// 大图弹窗: a progress bar until the picture has loaded; a tap closes it
	private void showPopWindow(View parent, final String url) {
		View view = LayoutInflater.from(context).inflate(R.layout.weibocorner_item_popwindow, null);
		final ImageView img = (ImageView) view.findViewById(R.id.weiboitem_pop_img);
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.weiboitem_pop_bar);
		// Full-screen and focusable, so it takes input until it is dismissed.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set; on older platform versions a PopupWindow needs one before
		// Back or an outside touch can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A tap anywhere on the popup content closes it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// Created on the UI thread, so the bitmap is applied there. A failed load still hides the
		// progress bar but leaves the image empty.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				bar.setVisibility(View.GONE);
				if (msg.obj != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null when the open or decode fails, which the handler treats as no
				// picture.
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted in every case, success or not, so the progress bar always goes away.
				handler.sendMessage(handler.obtainMessage(0, bitmap));
			}
		}).start();
	}

	class ViewHolder {
		ImageView userImg;
		TextView username;
		TextView createdAt;
		TextView content;
		TextView source;
		ImageView contentImg;
		LinearLayout retweeted;
		TextView retweetContent;
		ImageView retweetImg;
	}
}
