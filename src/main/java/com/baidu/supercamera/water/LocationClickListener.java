package com.baidu.supercamera.water;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.supercamera.water.data.LocationData;

/**
 * A tap on the watermark's location text opens SearchLocActivity near the fix; the place picked
 * there comes back through showResult into the location text.
 */
public final class LocationClickListener implements View.OnClickListener {
    public static final int REQUEST_LOCATION = 502;
    private final Activity activity;
    private final WaterUiController controller;

    public LocationClickListener(Activity activity, WaterUiController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != 1000502) {
            return;
        }
        Intent intent = new Intent(activity, SearchLocActivity.class);
        intent.putExtra("city_code", controller.getCity());
        intent.putExtra("addr", controller.getLocationText());
        if (controller.waterInfo != null) {
            intent.putExtra("Lat_Ing", new double[] {controller.waterInfo.latitude, controller.waterInfo.longitude});
        }
        activity.startActivityForResult(intent, REQUEST_LOCATION);
    }

    /** The result of SearchLocActivity: a picked place becomes the location text. */
    public static void showResult(WaterUiController controller, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            LocationData location = new LocationData(1000502);
            location.text = data.getStringExtra("new_location");
            controller.notifyItems(location);
        }
    }
}
