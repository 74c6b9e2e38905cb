/*
 * Stores a user, opens the volunteer search screen and feeds it a GPS fix. The first search fills
 * the list, whose rows each show up to four distances. The test checks that distances rise and
 * that the seeded ones appear in order. It also checks that the map's location overlay and
 * controller centre match the fix, and that switching to map view adds an OverItemT overlay after
 * the location overlay. A condition search with a distance and a district narrows the list to one
 * volunteer, and tapping that volunteer's first picture starts chat with their id.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.elnenix.volunteer.adapter.OverItemT;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: finding volunteers from the first location fix, the map view, the condition search and chat. */
@RunWith(RobolectricTestRunner.class)
public class LookingForVolunteersTest {

	/** The distances shown, row after row, four a row. */
	private static List<String> distances(ListView list) {
		// The ListView wraps its rows adapter in a HeaderViewListAdapter because of its header or
		// footer, so the wrapped adapter is used to count only real rows.
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			List<String> row = StandIns.texts(rows.getView(i, null, list));
			// Only the last row may be short; for example, five volunteers give one row of four
			// and one row of one.
			assertTrue(row.size() == 4 || i == rows.getCount() - 1);
			out.addAll(row);
		}
		return out;
	}

	@Test
	public void firstFixMapConditionsAndChat() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("username", "zhangwei").commit();
		Activity activity = Robolectric.buildActivity(LookingForVolunteers.class).setup().get();
		StandIns.fix(activity, 39.9087, 116.3975);
		ListView list = (ListView) activity.findViewById(R.id.look_for_volunteers_listview);
		StandIns.until("the first search", () -> list.getAdapter() != null);

		// volunteers registered by other tests may be near too: the seeded ones come in this order, all nearest first
		List<String> found = distances(list);
		List<String> seeded = new ArrayList<String>(found);
		// retainAll keeps found's order, so the equality below proves that the four seeded
		// distances appear in exactly this order among any others.
		seeded.retainAll(Arrays.asList("393米", "949米", "1517米", "3646米"));
		assertEquals(Arrays.asList("393米", "949米", "1517米", "3646米"), seeded);
		for (int i = 1; i < found.size(); i++) {
			// Distances are compared as integers after the unit suffix is dropped; as strings,
			// "949" would sort after "1517".
			assertTrue(found.toString(), Integer.parseInt(found.get(i - 1).replace("米", "")) <= Integer.parseInt(found.get(i).replace("米", "")));
		}

		MapView map = (MapView) activity.findViewById(R.id.look_for_volunteers_map);
		// Overlay 0 is the location overlay, and dividing E6 coordinates by 1E6 gives degrees,
		// compared to within 1E-5.
		assertEquals(39.9087, ((MyLocationOverlay) map.getOverlays().get(0)).getMyLocation().getLatitudeE6() / 1E6, 1E-5);
		// The controller's centre is read through reflection on its private field.
		Field centre = MapController.class.getDeclaredField("center");
		centre.setAccessible(true);
		GeoPoint shown = (GeoPoint) centre.get(map.getController());
		assertEquals(116.3975, shown.getLongitudeE6() / 1E6, 1E-5);
		assertEquals(39.9087, shown.getLatitudeE6() / 1E6, 1E-5);
		activity.findViewById(R.id.search_map_tap2).performClick();
		// The map now holds one overlay more than the distances found, and the last of them is an
		// OverItemT.
		assertEquals(found.size() + 1, map.getOverlays().size());
		assertTrue(map.getOverlays().get(found.size()) instanceof OverItemT);
		assertEquals("(地图)", ((TextView) activity.findViewById(R.id.look_for_volunteers_txt_type)).getText().toString());

		activity.findViewById(R.id.look_for_volunteers_btn_choose_condition).performClick();
		Dialog conditions = ShadowDialog.getLatestDialog();
		((TextView) conditions.findViewById(R.id.volunteers_condition2_edt_distance)).setText("1000");
		((TextView) conditions.findViewById(R.id.volunteers_condition2_edt_org)).setText("西城区");
		conditions.findViewById(R.id.volunteers_condition_btn_confirm).performClick();
		// The condition search replies asynchronously, so the wait ends only when the list shows
		// the single expected distance.
		StandIns.until("the condition search", () -> distances(list).equals(Arrays.asList("949米")));
		activity.findViewById(R.id.search_map_tap1).performClick();
		activity.findViewById(R.id.search_map_tap2).performClick();
		// After the search, switching to the list tab and back leaves the location overlay plus
		// one marker overlay.
		assertEquals(2, map.getOverlays().size());
		assertTrue(map.getOverlays().get(1) instanceof OverItemT);
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.look_for_volunteers_ll_mark)).getChildCount());

		// A fresh view for row 0 carries the first volunteer's picture, and its click handler
		// starts the chat.
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, list).findViewById(R.id.look_for_volunteers_listview_item_img1).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
		assertEquals("wangfang", chat.getStringExtra("USERID"));
	}
}
