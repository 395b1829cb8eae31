/*
 * Takes location fixes from the location client and stops further updates. It fills the
 * controller's shared LocationInfo, using a default string resource when the address or province
 * is empty. Then it pushes the address to the stored items as LocationData and starts a weather
 * request for the same coordinates. The weather result comes back through MaterialLoadCallback.
 * showMaterial later reads the same controller fields to refill a newly loaded material.
 */
package com.baidu.supercamera.water;

import android.text.TextUtils;
import android.util.Log;

import cn.garrilix.lib.utils.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.supercamera.R;
import com.baidu.supercamera.water.data.LocationData;
import com.baidu.supercamera.water.data.LocationInfo;
import com.baidu.supercamera.water.data.WeatherRequest;

public final class LocationReceiver implements com.baidu.location.BDLocationListener {
    private WaterUiController controller;

    public LocationReceiver(WaterUiController backReference) {
        controller = backReference;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        Log.d(controller.tag, "onReceiveLocation");
        if (location == null) {
            return;
        }
        // The client is stopped once a fix arrives, so the periodic scan set in LocationStarter
        // does not keep delivering updates.
        controller.stopLocation();
        // The object is created on the first fix only. Later fixes overwrite the same object,
        // which items already received as locationInfo.
        if (controller.waterInfo == null) {
            controller.waterInfo = new LocationInfo();
        }

        controller.waterInfo.address = location.getAddrStr();
        // if fail to get address, use default location
        if (TextUtils.isEmpty(controller.waterInfo.address)) {
            controller.waterInfo.address = controller.activity.getString(R.string.water_default_location);
            ToastUtils.show(R.string.water_no_address);
        }

        controller.waterInfo.city = location.getCity();

        controller.waterInfo.latitude = location.getLatitude();
        controller.waterInfo.longitude = location.getLongitude();
        location.getTime();
        controller.waterInfo.province = location.getProvince();
        if (!TextUtils.isEmpty(controller.waterInfo.province)) {
            // Two single-character suffixes, given here as escapes, are removed from the province
            // wherever they occur.
            controller.waterInfo.province = controller.waterInfo.province.replace("\u5e02", "");
            controller.waterInfo.province = controller.waterInfo.province.replace("\u7701", "");
        } else {
            controller.waterInfo.province = controller.activity.getString(R.string.water_default_location);
        }

        if (!TextUtils.isEmpty(controller.waterInfo.address)) {
            // The data carries type 1000502, the same id showMaterial maps to StickerItem, and is
            // offered to every stored item.
            LocationData data = new LocationData(1000502);
            data.text = controller.waterInfo.address;
            data.locationInfo = controller.waterInfo;
            controller.notifyItems(data);
        }

        // A weather lookup is made on every fix, with longitude passed first. Its response goes to
        // MaterialLoadCallback on the same controller.
        new WeatherRequest(controller.waterInfo.longitude, controller.waterInfo.latitude)
                .request(new MaterialLoadCallback(controller));

    }

    @Override
    public final void onReceivePoi(BDLocation location) {
        if (location != null) {
            StringBuffer buffer = new StringBuffer(256);
            buffer.append("Poi time : ");
            buffer.append(location.getTime());
            buffer.append("\nerror code : ");
            buffer.append(location.getLocType());
            buffer.append("\nlatitude : ");
            buffer.append(location.getLatitude());
            buffer.append("\nlontitude : ");
            buffer.append(location.getLongitude());
            buffer.append("\nradius : ");
            buffer.append(location.getRadius());
            if (location.getLocType() == 161) {
                buffer.append("\naddr : ");
                buffer.append(location.getAddrStr());
            }

            if (location.hasPoi()) {
                buffer.append("\nPoi:").append(location.getPoi());
            } else {
                buffer.append("noPoi information");
            }
        }

    }
}
