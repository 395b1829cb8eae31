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
        com.baidu.location.l option = new com.baidu.location.l();
        option.a(true);
        option.b("all");
        option.a("bd09ll");                         //设置得到的坐标类型
        option.c("com.baidu.location.service_v2.9");
        option.b(false);
        option.b(1);
        option.a(3000);
        option.c(5);
        option.c(true);

        if (controller.locationClient != null) {
            controller.locationClient.a(option);
        }

        if (controller.locationClient != null && !controller.locationClient.c()) {
            Log.d(controller.tag, "startLocation");
            controller.locationClient.d();    //开启定位
        } else if (controller.locationClient != null) {
            controller.locationClient.b();
        }
    }
}
