/*
 * Builds the effect gallery's items from a resource array of per-effect typed arrays. The
 * constructor reads every entry's title, effect class name, statistics name and icon once, then
 * getView binds them onto recycled item views. The array id passed in decides which icon each
 * entry gets, and icon mode 1 wraps every icon into framed selected and unselected bitmaps of one
 * common size. getView compares each position with the static selectItem to choose the focus look,
 * so a change to that field shows only when views are rebound.
 */
package com.baidu.supercamera.expertedit.action;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.ImageBase;
import com.baidu.supercamera.expertedit.ScreenControl;
import com.baidu.supercamera.expertedit.layout.LayoutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a typed array whose entries are themselves typed arrays: slot 0 icon, 1 title, 2 effect
 * class name, 3 statistics name, and slot 4 a focus icon for the effect gallery arrays.
 * mIconMode picks the mode: -1 shows plain icons, 1 builds framed selected and unselected icons.
 */
public class BounceGalleryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Recycled at the end of the constructor, so it must not be read after construction.
	 */
	TypedArray mIds;
	/**
	 * Number of outer entries; it sizes every per-entry array and is the item count reported to
	 * the gallery.
	 */
	private int mCount;
	/**
	 * Raw icon per entry, where index i matches entry i; in mode 1 its bounds are reset to the
	 * circle diameter.
	 */
	private List mDrawables;
	private String[] mTexts;
	/**
	 * Public so other classes can look up the effect class name by position; getView also puts it
	 * in the TextView hint.
	 */
	public String[] mEffectClassNames;
	private String[] mEffectMTJNames;	
	
	/**
	 * Frame bitmap from effect_icon_frame, used only in mode 1 to build the focused icons.
	 */
	private Bitmap selecedImage;
	/**默认选中滤镜*/
	public static int selectItem = 0;
	private Bitmap unSelecedImage;
	public static Bitmap originalImage = null;
	

	/**
	 * -1 shows plain icons, 1 builds framed icons and fixes item heights, 2 skips the drawable
	 * padding, and 3 keeps plain icons on the selected item while ScreenControl's isChange is
	 * false.
	 */
	private int mIconMode = -1;
	/**
	 * Filled from slot 4 only for the two effect gallery arrays, otherwise left empty unless mode
	 * 1 rebuilds it; getView checks its size before reading it.
	 */
	private List mDrawablesFocus;
	/**
	 * Filled only in mode 1; in other modes it stays empty, so unselected items fall back to
	 * mDrawables.
	 */
	private List mDrawablesUnSelect;
	public BounceGalleryAdapter(Context context, int id,int iconMode) {
		mContext = context;
		this.mIconMode = iconMode;
		/* Instance Our Image Resource ArrayList */
		Resources resources = mContext.getResources();
		// Each outer entry is the resource id of an inner typed array that holds one effect.
		mIds = resources.obtainTypedArray(id);
		mCount = mIds.length();
		mDrawables = new ArrayList();
		mTexts = new String[mCount];
		mEffectClassNames = new String[mCount];
		mEffectMTJNames = new String[mCount];

		selecedImage = ((BitmapDrawable) resources
				.getDrawable(R.drawable.effect_icon_frame)).getBitmap();
		unSelecedImage = ((BitmapDrawable) resources
				.getDrawable(R.drawable.rt_effectcircle_unselect)).getBitmap();
		
		mDrawablesFocus = new ArrayList();
		mDrawablesUnSelect = new ArrayList();
		for (int i = 0; i < mCount; i++) {
			TypedArray effectTA = resources.obtainTypedArray(mIds
					.getResourceId(i, 0));
			mTexts[i] = effectTA.getString(1);
			mEffectClassNames[i] = effectTA.getString(2);
			mEffectMTJNames[i] = effectTA.getString(3);
			if(id==R.array.photowonder_effects_array || id==R.array.photowonder_effects_new_array){
				//真实效果
				mDrawables.add(effectTA.getDrawable(0));				
			}else if(id==R.array.photowonder_mask_array){
				//如果为美化主页面
				if(SettingUtil.getMosaicNewShowed()== false && mEffectClassNames[i].equals("MosaicEffect")){
					//如果美化左侧主页面 没有显示过马赛克的new标志，显示马赛克new提示
					mDrawables.add(resources.getDrawable(R.drawable.new_mosaic_effect_classic));						
				}else{
					//真实效果
					mDrawables.add(effectTA.getDrawable(0));										
				}
			}else{
				//真实效果
				mDrawables.add(effectTA.getDrawable(0));					
			}
			((Drawable) mDrawables.get(i)).setBounds(0, 0,
					((Drawable) mDrawables.get(i)).getIntrinsicWidth(),
					((Drawable) mDrawables.get(i)).getIntrinsicHeight());
			// For the effect gallery arrays, slot 4 holds a focus icon, so index i of
			// mDrawablesFocus lines up with index i of mDrawables.
			if (id == R.array.photowonder_effectgallery_array|| id == R.array.photowonder_effectgallery_new_array) {
				mDrawablesFocus.add(effectTA.getDrawable(4));
				((Drawable) mDrawablesFocus.get(i)).setBounds(0, 0,
						((Drawable) mDrawablesFocus.get(i)).getIntrinsicWidth(),
						((Drawable) mDrawablesFocus.get(i)).getIntrinsicHeight());

			}
			// Each inner array is recycled once it is read; the strings and drawables already
			// taken from it are kept.
			effectTA.recycle();
		}
		mIds.recycle();
		// Mode 1 discards any slot-4 focus icons and rebuilds both state lists by framing each
		// icon's bitmap, so every icon must be a BitmapDrawable or the cast fails.
		if (this.mIconMode == 1) {
			mDrawablesFocus = new ArrayList();
			// One diameter is applied to the raw, focused and unselected drawables, so all states
			// fill the same box.
			int CircleDiameterInPx = LayoutInfo.getBouncedGalleyDrawableBound();
			for (int i = 0; i < mCount; i++) {
				
				// The stroke width dimension is truncated to whole pixels, so a value of 2.7 px
				// becomes 2.
				mDrawablesFocus.add(ImageBase.addFrameFromBitmapForPhotoWonder(
						((BitmapDrawable) mDrawables.get(i)).getBitmap(),selecedImage,(int)mContext.getResources().getDimension(R.dimen.bounced_gallery_effect_imageview_stroker)));
				mDrawablesUnSelect.add(ImageBase.addFrameFromBitmapForPhotoWonder(
						((BitmapDrawable) mDrawables.get(i)).getBitmap(),unSelecedImage,(int)mContext.getResources().getDimension(R.dimen.bounced_gallery_effect_imageview_stroker)));
				((Drawable) mDrawablesFocus.get(i)).setBounds(0, 0,
						CircleDiameterInPx, CircleDiameterInPx);
				((Drawable) mDrawablesUnSelect.get(i)).setBounds(0, 0,
						CircleDiameterInPx, CircleDiameterInPx);
				((Drawable) mDrawables.get(i)).setBounds(0, 0, CircleDiameterInPx,
						CircleDiameterInPx);
			}
		}
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int nItem) {
		return nItem;
	}

	@Override
	public long getItemId(int nItem) {
		return nItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			BounceGalleryAdapterViewHolder viewHolder = null;
			// A view is inflated only when none is recycled; the holder rides in the tag so
			// findViewById runs once per view.
			if (convertView == null) {
				viewHolder = new BounceGalleryAdapterViewHolder(this);
				LayoutInflater lfInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = lfInflater.inflate(
						R.layout.bouncegallery_effect_item_layout, parent,
						false);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.txt_effect_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BounceGalleryAdapterViewHolder) convertView.getTag();
			}

			/* Set The TextView */
			viewHolder.textView.setText(mTexts[position]);
			// The hint and tag pass the class name and statistics name to whoever handles the
			// item's click.
			viewHolder.textView.setHint(mEffectClassNames[position]);
			viewHolder.textView.setTag(mEffectMTJNames[position]);
			
			if(this.mIconMode == -1){
				//美化主页面左侧gallery
				//整页或者局部
				viewHolder.textView.setCompoundDrawables(null,(Drawable) mDrawables.get(position), null, null);
			}else if(this.mIconMode != -1 && selectItem == position && mDrawablesFocus.size() > position && mDrawablesFocus.get(position) != null ){
				// Mode 3 with isChange false shows the plain icon and normal text color even on
				// the selected item.
				if (this.mIconMode == 3 && ScreenControl.getSingleton().isChange == false){								
					viewHolder.textView.setCompoundDrawables(null,(Drawable)mDrawables.get(position), null, null);
					viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.effect_item_text_color));
				}else{
					viewHolder.textView.setCompoundDrawables(null,(Drawable) mDrawablesFocus.get(position), null, null);
					viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.color_effect_shadow));					
				}
			
			}else{
				//未选中
				if(mDrawablesUnSelect != null && mDrawablesUnSelect.size()>position){
					// Uses the framed unselected icon built in mode 1; other modes fall back to
					// the raw icon.
					viewHolder.textView.setCompoundDrawables(null,(Drawable) mDrawablesUnSelect.get(position), null, null);					
				}else{
					viewHolder.textView.setCompoundDrawables(null,(Drawable) mDrawables.get(position), null, null);
				}
				viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.effect_item_text_color));
			}

			// Layout params are set on every bind because recycled views keep earlier values; the
			// cast needs the TextView's parent to be a LinearLayout.
			if(this.mIconMode==1){
				
				//实时模式左侧gallery
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) viewHolder.textView.getLayoutParams();
				p.height = mContext.getResources().getDimensionPixelSize(R.dimen.bounced_gallery_effect_height);
				p.setMargins(0, 0, 0, -5);
				viewHolder.textView.setLayoutParams(p);
				
				// Non-null because inflating with a parent and attachToRoot false gives the root
				// that parent's layout params.
				ViewGroup.LayoutParams p1 = convertView.getLayoutParams();
				p1.height = mContext.getResources().getDimensionPixelSize(R.dimen.effect_item_width);
				convertView.setLayoutParams(p1);
				
			}else if(this.mIconMode!=2){
				
				//美化左侧gallery
				viewHolder.textView.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.bounced_gallery_effect_drawableleft_padding));
			
			}
		} catch (OutOfMemoryError e) {
			// The error is logged, then rethrown so the gallery still sees the failure.
			e.printStackTrace();
			throw e;
		}
		return convertView;

	}
}
