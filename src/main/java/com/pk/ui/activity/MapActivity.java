/*
 * Sets the activity_map layout, then shows a new LocationsFragment through the second setContent
 * overload.
 */
package com.pk.ui.activity;

import android.os.Bundle;

import com.kwiktrip.R;
import com.pk.ui.fragment.locations.LocationsFragment;

public class MapActivity extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContent(R.layout.activity_map);

    setContent(new LocationsFragment(), new int[0]);
  }
}
