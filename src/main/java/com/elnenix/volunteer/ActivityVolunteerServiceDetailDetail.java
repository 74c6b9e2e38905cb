/*
 * Full-screen photo browser. It receives a serializable PhotoInfo list and a start index through
 * the extras, shows them in a GalleryFlow through ServiceDetailGalleryAdapter, and keeps an "n of
 * total" counter in step with the selected item.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnenix.volunteer.adapter.ServiceDetailGalleryAdapter;
import com.elnenix.volunteer.entity.PhotoInfo;
import com.elnenix.volunteer.view.GalleryFlow;

import java.util.List;

public class ActivityVolunteerServiceDetailDetail extends Activity{
	
	private int position;
	private Button btn_back;
	private GalleryFlow gallery;
	private List<PhotoInfo> list;
	private ServiceDetailGalleryAdapter adapter;
	private TextView text_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volunteer_service_detail_gallery_detail_page);
		Bundle bundle = getIntent().getExtras();
		// Unchecked cast: the "list" extra must be a Serializable List<PhotoInfo>. A missing
		// "position" makes Bundle.getInt return 0, so the first photo is shown.
		list = (List<PhotoInfo>)bundle.getSerializable("list");
		position = bundle.getInt("position");
		initWidgets();
		viewsClick();
	}
	
	private void initWidgets() {
		gallery = (GalleryFlow)findViewById(R.id.gallery_detail_gallery);
		btn_back = (Button)findViewById(R.id.btn_back);
		text_count = (TextView)findViewById(R.id.gallery_detail_topbar_count);
		
		adapter = new ServiceDetailGalleryAdapter(this, list);
		gallery.setAdapter(adapter);
		gallery.setSelection(position);
		// The position is zero-based, so it is shown plus one: index 2 in a list of 5 displays "3
		// of 5".
		text_count.setText((position+1)+" of "+list.size());
	}
	
	private void viewsClick() {
		btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ActivityVolunteerServiceDetailDetail.this.finish();
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// This parameter shadows the field, so the field position keeps the starting
				// index.
				text_count.setText((position+1)+" of "+list.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}
	
}
