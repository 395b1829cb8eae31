/*
 * Base for items that build one view, configure it from a WaterInfo and place it in a shared
 * RelativeLayout. bind stores the info, has the subclass create its widget through createView,
 * then passes the info to that widget. buildLayoutParams later turns the same info into size,
 * margins and positioning rules. The public context field must be assigned before bind, because
 * subclasses build their views with it.
 */
package com.baidu.supercamera.water;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.supercamera.water.data.WaterData;
import com.baidu.supercamera.water.data.WaterInfo;

public abstract class BaseWaterItem implements WaterItem {
    /**
     * Starts false; subclasses set it once real data is shown, so later layout passes can skip a
     * refresh.
     */
    protected boolean dataLoaded = false;
    protected WaterData data;
    public String tag = "WaterUi";
    public WaterInfo info;
    public RelativeLayout layout;
    public Context context;

    public BaseWaterItem(RelativeLayout layout) {
        this.layout = layout;
    }

    public abstract void createView();

    @Override
    public final void bind(WaterInfo info) {
        // info is stored before createView so the subclass can read it while building. Any widget
        // that is not a WaterTextView is cast to WaterImageView, so other view types fail here.
        this.info = info;
        createView();
        if (getWidget() instanceof WaterTextView) {
            ((WaterTextView) getWidget()).setInfo(info);
        } else {
            ((WaterImageView) getWidget()).bindItem(info);
        }
    }

    @Override
    public final void release() {
        // Only the context reference is dropped; the layout, info and widget stay referenced.
        context = null;
    }

    public abstract View getWidget();

    /**
     * Needs info from bind. A margin of -1 counts as 0, and a sibling id of -1 adds no rule; e.g.
     * marginLeft -1 with marginTop 8 gives margins (0, 8, …).
     */
    public final RelativeLayout.LayoutParams buildLayoutParams() {
        int w = info.width;
        int h = info.height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

        // set margin
        params.setMargins(
                info.marginLeft == -1 ? 0 : info.marginLeft,
                info.marginTop == -1 ? 0 : info.marginTop,
                info.marginRight == -1 ? 0 : info.marginRight,
                info.marginBottom == -1 ? 0 : info.marginBottom);

        // construct rules
        if (info.alignParentLeft) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (info.alignParentTop) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if (info.alignParentRight) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (info.alignParentBottom) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (info.centerInParent) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        if (info.centerVertical) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (info.centerHorizontal) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (info.toLeftOfId != -1) {
            params.addRule(RelativeLayout.LEFT_OF, info.toLeftOfId);
        }
        if (info.toRightOfId != -1) {
            params.addRule(RelativeLayout.RIGHT_OF, info.toRightOfId);
        }
        if (info.toTopOfId != -1) {
            params.addRule(RelativeLayout.ABOVE, info.toTopOfId);
        }
        if (info.toBottomOfId != -1) {
            params.addRule(RelativeLayout.BELOW, info.toBottomOfId);
        }

        return params;
    }

    @Override
    public final View getView() {
        return getWidget();
    }
}
