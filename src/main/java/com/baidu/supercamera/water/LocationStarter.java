package com.baidu.supercamera.water;

import android.util.Log;

final class LocationStarter implements Runnable {
    private WaterUiController controller;

    LocationStarter(WaterUiController uiController) {
        controller = uiController;
    }

    @Override
    public final void run() {
        // start() posts this on the main looper with a 300 ms delay, so the options are applied
        // on the UI thread after the calls made in start().
        Log.d(controller.tag, "setLocationOption");
        com.baidu.location.LocationClientOption option = new com.baidu.location.LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");                         //设置得到的坐标类型
        option.c("com.baidu.location.service_v2.9");
        option.b(false);
        option.setPriority(1);
        option.setScanSpan(3000);
        option.setPoiNumber(5);
        option.setPoiExtraInfo(true);

        if (controller.locationClient != null) {
            controller.locationClient.setLocOption(option);
        }

        if (controller.locationClient != null && !controller.locationClient.isStarted()) {
            Log.d(controller.tag, "startLocation");
            controller.locationClient.start();    //开启定位
        } else if (controller.locationClient != null) {
            controller.locationClient.requestLocation();
        }
    }
}
