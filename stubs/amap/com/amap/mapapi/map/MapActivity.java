// Plain stand-in for the AMap map and location SDK: the activity a map screen extends.
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
