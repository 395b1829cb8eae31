package com.baidu.supercamera.water;

import android.text.TextUtils;
import android.util.Log;

import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.supercamera.R;
import com.baidu.supercamera.water.data.LocationData;
import com.baidu.supercamera.water.data.LocationInfo;
import com.baidu.supercamera.water.data.WeatherRequest;

public final class LocationReceiver implements com.baidu.location.d {
    private WaterUiController controller;

    public LocationReceiver(WaterUiController backReference) {
        controller = backReference;
    }

    @Override
    public final void a(BDLocation location) {
        Log.d(controller.tag, "onReceiveLocation");
        // Each fix stops further updates, fills the shared waterInfo, pushes the address to items,
        // then requests weather for the same coordinates. A null location is ignored, and updates
        // keep running.
        if (location == null) {
            return;
        }
        controller.stopLocation();
        if (controller.waterInfo == null) {
            controller.waterInfo = new LocationInfo();
        }

        controller.waterInfo.address = location.h();
        // if fail to get address, use default location
        if (TextUtils.isEmpty(controller.waterInfo.address)) {
            // A missing address falls back to a default string and shows a toast.
            controller.waterInfo.address = controller.activity.getString(R.string.water_default_location);
            ToastUtils.show(R.string.water_no_address);
        }

        controller.waterInfo.city = location.j();

        controller.waterInfo.latitude = location.b();
        controller.waterInfo.longitude = location.c();
        location.a();
        controller.waterInfo.province = location.i();
        if (!TextUtils.isEmpty(controller.waterInfo.province)) {
            // Every occurrence of these two characters is removed, not only a trailing one. An
            // empty province gets the same default string as the address.
            controller.waterInfo.province = controller.waterInfo.province.replace("\u5e02", "");
            controller.waterInfo.province = controller.waterInfo.province.replace("\u7701", "");
        } else {
            controller.waterInfo.province = controller.activity.getString(R.string.water_default_location);
        }

        if (!TextUtils.isEmpty(controller.waterInfo.address)) {
            LocationData data = new LocationData(1000502);
            data.text = controller.waterInfo.address;
            // data.locationInfo refers to the same object as waterInfo, so later fixes change what
            // items already hold.
            data.locationInfo = controller.waterInfo;
            controller.notifyItems(data);
        }

        // WeatherRequest takes longitude before latitude.
        new WeatherRequest(controller.waterInfo.longitude, controller.waterInfo.latitude)
                .request(new MaterialLoadCallback(controller));

    }

    @Override
    public final void b(BDLocation location) {
        if (location != null) {
            StringBuffer buffer = new StringBuffer(256);
            buffer.append("Poi time : ");
            buffer.append(location.a());
            buffer.append("\nerror code : ");
            buffer.append(location.e());
            buffer.append("\nlatitude : ");
            buffer.append(location.b());
            buffer.append("\nlontitude : ");
            buffer.append(location.c());
            buffer.append("\nradius : ");
            buffer.append(location.d());
            if (location.e() == 161) {
                buffer.append("\naddr : ");
                buffer.append(location.h());
            }

            if (location.f()) {
                buffer.append("\nPoi:").append(location.g());
            } else {
                buffer.append("noPoi information");
            }
        }

    }
}
