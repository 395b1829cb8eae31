/*
 * Drives the watermark overlay. start() creates a location client, and its fixes and the weather
 * lookups that follow come back as data pushed to the stored items. showMaterial() parses a
 * material layout, places the DragView in the parent, builds an item for each layout entry and may
 * show a first-use hint. The items list, lastInfo and waterInfo are shared with the listener
 * classes that call back into this controller, and lock guards adding and removing drag views.
 * release() nulls items, dragView and activity, so showMaterial, notifyItems and clearViews must
 * not run after it.
 */
package com.baidu.supercamera.water;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.LogUtils;

import com.baidu.supercamera.R;
import com.baidu.supercamera.common.AppConfig;
import com.baidu.supercamera.material.MaterialItem;
import com.baidu.supercamera.utils.ImageSaver;
import com.baidu.supercamera.utils.Utility;
import com.baidu.supercamera.water.data.LocationData;
import com.baidu.supercamera.water.data.LocationInfo;
import com.baidu.supercamera.water.data.WaterData;
import com.baidu.supercamera.water.data.WaterInfo;
import com.baidu.supercamera.water.data.WaterLayout;
import com.baidu.supercamera.water.data.WaterTouchListener;
import com.baidu.supercamera.water.data.WeatherData;
import com.baidu.supercamera.water.data.WeatherInfo;
import com.baidu.supercamera.widgets.AlertDialogBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public final class WaterUiController {

  // 回调监听
  private WaterTouchListener config;

  String tag = "WaterUiController";
  /**
   * Holds WaterItem objects. addItem keeps at most one entry per type id, so notifyItems and the
   * getters see only the first item of each type.
   */
  private ArrayList items = new ArrayList();
  /**
   * Last weather result from MaterialLoadCallback. It is kept across materials so a replaced
   * layout shows weather without a new request.
   */
  public WeatherInfo lastInfo;
  private SearchBarController stateListener;
  private DragView dragView;
  private DragViewParent parent;
  /**
   * Written by LocationReceiver on each fix and replayed by showMaterial when a material is
   * replaced.
   */
  public LocationInfo waterInfo;
  Activity activity;
  Handler handler;
  com.baidu.location.LocationClient locationClient;
  private LocationReceiver locationListener = new LocationReceiver(this);

  /**
   * Set by HintStarter. Together with the stored AppConfig flag, it stops showMaterial from adding
   * the long-click hint again.
   */
  public boolean hintShown = false;
  private Object lock = new Object();

  public WaterUiController(Activity host, DragViewParent parent, DragView texts, SearchBarController listener) {
    activity = host;
    this.parent = parent;
    dragView = texts;
    // Main-looper handler, used for the delayed LocationStarter and by HintAnimationListener to
    // remove the hint.
    handler = new Handler(host.getMainLooper());
    stateListener = listener;
    // The drag view gets the same search bar controller that showMaterial and hide() close.
    texts.editBar = listener;
  }

  private void applyClickListener(View.OnClickListener listener) {
    Iterator iterator = items.iterator();

    while (iterator.hasNext()) {
      WaterItem item = (WaterItem) iterator.next();
      int type = item.getTypeId();
      // Only items of types 1000502 and 1000505 (StickerItem and WeatherTextItem) get the caller's
      // click listener. Every other item view is made non-clickable.
      if (type == 1000502 || type == 1000505)
        item.getView().setOnClickListener(listener);
      else {
        item.getView().setClickable(false);
      }
    }
  }

  private void addItem(WaterItem item) {
    int type = item.getTypeId();

    Iterator iterator = items.iterator();

    boolean exists = false;

    while (iterator.hasNext()) {
      // Items are matched by type id, so a second item of the same type is not stored, though
      // showMaterial still adds its view to the layout.
      if (type == ((WaterItem) iterator.next()).getTypeId()) {
        exists = true;
        break;
      }
    }

    if (!exists) {
      items.add(item);
    }
  }

  /**
   * 判断应用是否支持该版本的水印
   */
  private boolean isVersionSupported(String minVersion) {
    String currVersion = ImageSaver.getAppVersion(activity);

    // 根据水印资源的data节点型如：1.4.0,判断应用是否支持该水印
    boolean supported;
    // An empty minimum, or a current version that contains "test", counts as supported without any
    // parsing.
    if (TextUtils.isEmpty(minVersion) || currVersion.contains("test")) {
      supported = true;
    } else {
      // V1.4.0-test1，形如这样的版本号，都是外部资源，应该都支持

      String[] pairs = minVersion.split("\\.");

      String[] currs = currVersion.split("\\.");

      int v1 = 0;
      for (int i = 0; i < pairs.length; i++) {
        // Each dotted part is weighted by a power of ten from the right. "1.4.0" gives 1*100 +
        // 4*10 + 0 = 140, and a current "1.4.2" gives 142, so 140 <= 142 is supported. A part that
        // is not a plain integer throws NumberFormatException, which showMaterial does not catch
        // at this call.
        v1 += Integer.parseInt(pairs[i]) * Math.pow(10, pairs.length - i - 1);
      }

      int v2 = 0;
      for (int i = 0; i < currs.length; i++) {
        v2 += Integer.parseInt(currs[i]) * Math.pow(10, currs.length - i - 1);
      }

      supported = v1 <= v2;
    }

    return supported;
  }

  /**
   * Releases each item, stops the location client, empties the drag view, then nulls items,
   * dragView and activity.
   */
  public final void release() {
    Iterator iterator = items.iterator();

    while (iterator.hasNext()) {
      ((WaterItem) iterator.next()).release();
    }

    // 停止定位监听
    if (locationClient != null && locationClient.isStarted()) {
      locationClient.stop();
    }
    locationClient = null;

    dragView.removeAllViews();

    items.clear();

    items = null;
    dragView = null;
    activity = null;
  }

  /**
   * Delegates to the drag view unless release() has cleared it.
   */
  public final void refresh(long time) {
    if (dragView != null) {
      dragView.refresh();
    }

  }

  /**
   * Creates a new location client on each call and defers its options by 300 ms on the main
   * looper. The listener reaches dragView only on the next showMaterial().
   */
  public final void start(Activity activity, WaterTouchListener listener) {
    // 初始化定位监听者
    locationClient = new com.baidu.location.LocationClient(activity.getApplicationContext());
    locationClient.setAK("YOUR_BAIDU_LOCATION_AK");

    // The same LocationReceiver instance is registered on every client start() creates.
    locationClient.registerLocationListener(locationListener);
    this.config = listener;

    // 延迟300毫秒后设置定位参数并开始定位
    handler.postDelayed(new LocationStarter(this), 300L);
  }

  /**
   * 显示水印，进入后检查素材压缩包是否正确，同时更新各个item的内容
   */
  public final void showMaterial(MaterialItem materialItem, View.OnClickListener onClickListener, int width, int height) {
    // Whether a previous material is on screen. This decides both the cleanup here and whether
    // cached weather and location are replayed at the end.
    boolean parentNotEmpty = parent.getChildCount() > 0;
    // 移除所有的水印DragViews，清除所有的电子水印item
    if (parentNotEmpty) {
      removeDragViews();
      clearViews();
      if (stateListener != null) {
        stateListener.hide();
      }
    }
    parent.setSize(width, height);
    String path = materialItem.path;
    LogUtils.d("camera", "path:" + path);
    WaterLayout waterLayout;
    try {
      // The three listed parse errors are logged and end the method through the null check below.
      // Any other exception returns at once without logging.
      waterLayout = WaterLayoutParser.getInstance().loadLayout(materialItem.id,
              activity, width, height, path);
    } catch (NumberFormatException e) {
      waterLayout = null;
      e.printStackTrace();
    } catch (XmlPullParserException e) {
      waterLayout = null;
      e.printStackTrace();
    } catch (IOException e) {
      waterLayout = null;
      e.printStackTrace();
    } catch (Exception e) {
      return;
    }
    if (waterLayout == null || waterLayout.group == null) { // 解析失败
      return;
    }

    // The group's text is passed as the minimum app version for this material.
    boolean version = isVersionSupported(waterLayout.group.text);

    if (!version) {
      // Builds the update dialog, whose positive button is a DownloadClickListener. The material
      // is not drawn.
      AlertDialogBuilder.create(activity, true, false).setMessage(R.string.water_update_needed).setPositiveButton(R.string.water_download, new DownloadClickListener(this)).setNegativeButton("", null);
      return;
    }

    synchronized (lock) {
      // 此时可以开始用本素材进行绘制
      parent.addDragView(dragView, waterLayout.group);
      // 设置dragView的touch回调
      dragView.setTouchListener(config);

      // The group's x and y are used as the exact width and height the drag view is measured to
      // before items are added.
      int widthSpec = View.MeasureSpec.makeMeasureSpec(waterLayout.group.x, View.MeasureSpec.EXACTLY);
      int heightSpec = View.MeasureSpec.makeMeasureSpec(waterLayout.group.y, View.MeasureSpec.EXACTLY);
      dragView.measure(widthSpec, heightSpec);

      Iterator iterator = waterLayout.getInfos().iterator();

      while (iterator.hasNext()) {
        WaterItem waterItem = null;
        WaterInfo item = (WaterInfo) iterator.next();

        // The layout entry's type id picks the item class. The activity is set on the item before
        // bind, addItem and addToLayout run in that order.
        switch (item.type) {
          case 1000501:
            waterItem = new WeatherItem(dragView);
            break;
          case 1000502:
            waterItem = new StickerItem(dragView);
            break;
          case 1000503:
            waterItem = new TimeItem(dragView);
            break;
          case 1000504:
            waterItem = new ImageItem(dragView);
            break;
          case 1000505:
            waterItem = new WeatherTextItem(dragView);
            break;
          case 1000506:
            waterItem = new DateItem(dragView);
        }

        ((BaseWaterItem) waterItem).context = this.activity;
        waterItem.bind(item);
        addItem(waterItem);
        waterItem.addToLayout();
      }

      // 第一次出现水印提示
      if (!hintShown && !AppConfig.getBoolean("water_long_click", false) && dragView != null) {
        final RelativeLayout hintParent = (DragViewParent) dragView.getParent();
        if (hintParent != null) {
          Animation fadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
          fadeOut.setAnimationListener(new HintAnimationListener(this, hintParent));
          // An older hint with the same id is removed first, so only one exists in the parent.
          if (hintParent.findViewById(1000507) != null) {
            hintParent.removeView(hintParent.findViewById(1000507));
          }

          TextView textView = new TextView(activity);
          textView.setId(1000507);
          textView.setBackgroundResource(R.drawable.water_hint_background);
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          // Rule 13 is RelativeLayout.CENTER_IN_PARENT, so the hint is centred over the parent.
          params.addRule(13);
          textView.setText(R.string.water_hint_long_click);
          textView.setTextSize(20.0F);
          int padding = Utility.dipToPx(activity, 16.0F);
          textView.setPadding(padding, padding / 2, padding, padding / 2);
          textView.setTextColor(Color.WHITE);

          hintParent.addView(textView, params);
          // HintStarter starts the fade five seconds later. When the fade ends,
          // HintAnimationListener posts HintRemover to drop the view.
          hintParent.postDelayed(new HintStarter(this, hintParent, fadeOut), 5000);
        }
      }
    }

    // Cached weather and location are replayed only when an earlier material was replaced. On a
    // first show, the items wait for LocationReceiver and MaterialLoadCallback.
    if (parentNotEmpty) {
      if (lastInfo != null) {
        WeatherData data = new WeatherData(1000501);
        data.text = lastInfo.text;
        data.info = lastInfo;
        notifyItems(data);
      }

      if (waterInfo != null) {
        LocationData data = new LocationData(1000502);
        data.text = waterInfo.address;
        data.locationInfo = waterInfo;
        notifyItems(data);
      }
    }
    // Runs last so it covers every stored item.
    applyClickListener(onClickListener);
  }

  /**
   * Passes the same data object to every stored item in list order. Before showMaterial has stored
   * items, this does nothing.
   */
  public final void notifyItems(WaterData data) {
    Iterator iterator = items.iterator();

    while (iterator.hasNext()) {
      ((WaterItem) iterator.next()).update(data);
    }

  }

  /**
   * 检测是否存在图片元素
   */
  public final boolean hasImageItem() {
    if (items.size() > 0) {
      Iterator iterator = items.iterator();
      while (iterator.hasNext()) {
        WaterItem item = (WaterItem) iterator.next();
        if (item instanceof ImageItem) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 检测是否存在位置元素
   */
  public final boolean hasLocationItem() {
    // A location item here means a StickerItem, the class built for type 1000502.
    if (items.size() > 0) {
      Iterator iterator = items.iterator();
      while (iterator.hasNext()) {
        WaterItem item = (WaterItem) iterator.next();
        if (item instanceof StickerItem) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 清除所有的存储的电子水印item
   */
  public final void clearViews() {
    // Empties the drag view's children and the stored items but leaves the drag view in its
    // parent. removeDragViews is what detaches it.
    dragView.removeAllViews();
    items.clear();
  }

  /**
   * 隐藏当前的电子水印视图，并清理，并收缩假UI
   */
  public final void hide() {
    // Does nothing unless the parent is visible, so repeated calls clean up only once.
    if (parent != null && parent.getVisibility() == View.VISIBLE) {
      removeDragViews();
      clearViews();

      parent.setVisibility(View.GONE);
      if (stateListener != null) {
        stateListener.hide();
      }
    }
  }

  /**
   * 清除所有的dragviews
   */
  public final void removeDragViews() {
    synchronized (lock) {
      // With a single child nothing is removed, even if that child is a DragView.
      if (parent.getChildCount() > 1) {
        int childCount = parent.getChildCount();
        // Walks from the last child down, so a removal does not shift the indexes still to be
        // visited.
        int i = childCount - 1;
        while (i >= 0) {
          View view = parent.getChildAt(i);
          if (view instanceof DragView) {
            // 移除所有的DragViews
            parent.removeView(view);
          }
          i--;
        }
      }
    }
  }

  public final void onPause() {
    if (dragView != null) {
      dragView.pause();
    }

  }

  /**
   * Returns the shown text of the first type 1000502 item. It returns an empty string when there
   * is no such item or after release().
   */
  public final String getLocationText() {
    String text = "";
    if (items != null && items.size() > 0) {
      Iterator iterator = items.iterator();

      while (iterator.hasNext()) {
        WaterItem item = (WaterItem) iterator.next();
        if (item.getTypeId() == 1000502) {
          text = ((TextView) item.getView()).getText().toString();
          break;
        }
      }
    }

    return text;
  }

  /**
   * Returns an empty string instead of null when no fix has arrived or the fix had no city.
   */
  public final String getCity() {
    if (waterInfo == null) {
      return "";
    } else {
      return TextUtils.isEmpty(waterInfo.city) ? "" : waterInfo.city;
    }
  }

  /**
   * Copies the drawing cache into a new bitmap. Returns null when the drag view is released or its
   * cache is missing or recycled.
   */
  public final Bitmap captureBitmap() {
    Bitmap bitmap = null;if (dragView != null) {
      dragView.setDrawingCacheEnabled(true);
      if (dragView.getDrawingCache() != null && !dragView.getDrawingCache().isRecycled()) {
        bitmap = Bitmap.createBitmap(dragView.getDrawingCache());
        dragView.setDrawingCacheEnabled(false);
      }
    }
    return bitmap;
  }

  public final DragView getDragView() {
    return dragView;
  }

  public final void resumeDrag() {
    if (dragView != null) {
      dragView.resume();
    }

  }

  /**
   * Called by LocationReceiver on each fix. start() creates a new client to locate again.
   */
  public final void stopLocation() {
    if (locationClient != null && locationClient.isStarted()) {
      locationClient.stop();
    }
  }


}
