/*
 * A text item bound to id 1000505 that shows either text supplied directly or a label derived from
 * weather data. After bind, addToLayout places the view with layout params built from the info,
 * applies its colour, size and preset text, and refreshes from stored data if nothing has been
 * loaded yet. update picks between the direct-text path and the weather path.
 */
package com.baidu.supercamera.water;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.supercamera.R;
import com.baidu.supercamera.water.data.WaterData;
import com.baidu.supercamera.water.data.WeatherData;
import com.baidu.supercamera.water.data.WeatherInfo;

public final class WeatherTextItem extends BaseWaterItem implements WaterItem {

    private WaterTextView textView;

    public WeatherTextItem(RelativeLayout layout) {
        super(layout);
    }

    @Override
    public final void addToLayout() {
        // Requires bind first, since it reads both textView and info; a colour or size of -1 keeps
        // the view's default.
        RelativeLayout.LayoutParams rll = buildLayoutParams();

        layout.addView(textView, rll);
        if (info.textColor != -1)
            textView.setTextColor(info.textColor);
        if (info.textSize != -1) {
            textView.setTextSize(info.textSize);
        }
        if (!TextUtils.isEmpty(info.text)) {
            textView.setText(info.text);
        }
        // data may still be null here, in which case update goes straight to the info-driven
        // weather path.
        if (!dataLoaded)
            update(data);
    }

    @Override
    public final void update(WaterData data2) {
        // Direct data must carry id 1000505; only this path stores the data and sets dataLoaded.
        if (textView != null && data2 != null && data2.id == 1000505) {
            data = data2;
            textView.setText(data2.text);
            dataLoaded = true;

        } else {
            if (info == null || TextUtils.isEmpty(info.dataType)) {
                return;
            }
            final String weatherKey = "weather";
            String key = info.dataType;
            // Runs only for dataType "weather" with WeatherData, and needs context, which release
            // sets to null. The first test needs two characters together and comes before the test
            // on the second alone, so a text containing both gets sunny_cloudy, not cloudy_yin_wu.
            if (!TextUtils.isEmpty(key) && key.equals(weatherKey) && data2 instanceof WeatherData) {
                WeatherInfo weatherData = ((WeatherData) data2).info;
                if (weatherData != null) {
                    String weatherDesp = weatherData.text;
                    String weatherLabel = "";
                    if (weatherDesp.contains("\u6674")
                            && weatherDesp.contains("\u4e91")) {
                        weatherLabel = context.getResources().getString(
                                R.string.sunny_cloudy);
                    } else if (weatherDesp.contains("\u4e91")
                            || weatherDesp.contains("\u9634")
                            || weatherDesp.contains("\u96fe")) {
                        weatherLabel = context.getResources().getString(R.string.cloudy_yin_wu);
                    } else if (weatherDesp.contains("\u96e8")) {
                        weatherLabel = context.getResources().getString(R.string.xiayu);
                    } else {
                        weatherLabel = context.getResources().getString(R.string.other_weather);
                    }
                    // The weather path sets neither data nor dataLoaded, so a later addToLayout
                    // calls update again.
                    textView.setText(weatherLabel);
                }
            }
        }
    }

    @Override
    public final int getTypeId() {
        return 1000505;
    }

    @Override
    public final void createView() {
        // The id is set here, before bind passes the info to the view, so the id checks in
        // WaterTextView.setInfo and onTouchEvent match.
        textView = new WaterTextView(context);
        textView.setId(1000505);
    }

    @Override
    public final View getWidget() {
        return textView;
    }

}
