/*
 * Builds the effect gallery's items from a resource array of per-effect typed arrays, loading each
 * entry's title, class name, statistics name, icon and background color resource in the
 * constructor. getView shows the raw icon in a RotatableImageView on the entry's background color.
 * It marks the position equal to the static selectItem only by toggling the selected state of a
 * selector image and the title. Icon mode 1 still builds framed selected and unselected copies of
 * every icon, which also decide whether a focus drawable exists for the selection check.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.SettingUtil;

import com.baidu.supercamera.R;
import com.baidu.supercamera.expertedit.ImageBase;
import com.baidu.supercamera.expertedit.layout.LayoutInfo;
import com.baidu.supercamera.widgets.RotatableImageView;

import java.util.ArrayList;
import java.util.List;

public class EffectGalleryAdapter extends BaseAdapter {
	private Context mContext;
	TypedArray mIds;
	private int mCount;
	private List mDrawables;
	private String[] mTexts;
	public String[] mEffectClassNames;
	private String[] mEffectMTJNames;	
	/**
	 * Holds color resource ids, not color values; getView turns each into a color with getColor.
	 */
	private int[] bgcolor;
	private Bitmap selecedImage;
	/**默认选中滤镜*/
	public static int selectItem = 0;
	private Bitmap unSelecedImage;
	public static Bitmap originalImage = null;
	

	/**
	 * getView only tells -1 apart from other values; 1 also builds framed icons in the
	 * constructor.
	 */
	private int mIconMode = -1;
	private List mDrawablesFocus;
	private List mDrawablesUnSelect;
	private int marginUnit = 0;
	
	public EffectGalleryAdapter(Context context, int id,int iconMode) {
		mContext = context;
		this.mIconMode = iconMode;
		/* Instance Our Image Resource ArrayList */
		Resources resources = mContext.getResources();
		mIds = resources.obtainTypedArray(id);
		mCount = mIds.length();
		mDrawables = new ArrayList();
		mTexts = new String[mCount];
		mEffectClassNames = new String[mCount];
		mEffectMTJNames = new String[mCount];
		bgcolor = new int[mCount];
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
			// Slot 4 is read as a color resource id, and an entry with no resource there falls
			// back to effect_bg_color.
			bgcolor[i] = effectTA.getResourceId(4, R.color.effect_bg_color);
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
			// For the effect gallery arrays, the same slot 4 is also read as a focus drawable.
			if (id == R.array.photowonder_effectgallery_array|| id == R.array.photowonder_effectgallery_new_array) {
				mDrawablesFocus.add(effectTA.getDrawable(4));
				((Drawable) mDrawablesFocus.get(i)).setBounds(0, 0,
						((Drawable) mDrawablesFocus.get(i)).getIntrinsicWidth(),
						((Drawable) mDrawablesFocus.get(i)).getIntrinsicHeight());

			}
			effectTA.recycle();
		}
		mIds.recycle();
		// Mode 1 replaces the focus list with framed copies of each icon, so every icon must be a
		// BitmapDrawable.
		if (this.mIconMode == 1) {
			mDrawablesFocus = new ArrayList();
			int CircleDiameterInPx = LayoutInfo.getBouncedGalleyDrawableBound();
			for (int i = 0; i < mCount; i++) {
				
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
			EffectGalleryAdapterViewHolder viewHolder = null;
			// A view is inflated only when none is recycled, and its four child views are looked
			// up once and kept in the tag.
			if (convertView == null) {
				viewHolder = new EffectGalleryAdapterViewHolder(this);
				LayoutInflater lfInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = lfInflater.inflate(
						R.layout.effectgallery_item_layout, parent,
						false);
				
				viewHolder.textView = (TextView) convertView.findViewById(R.id.txt_effect_title);
				viewHolder.mRotatableImageView = (RotatableImageView) convertView.findViewById(R.id.rotableImge);
				viewHolder.selector = (ImageView)convertView.findViewById(R.id.iv_selector);
				viewHolder.rl_bg = (RelativeLayout)convertView.findViewById(R.id.rl_bg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (EffectGalleryAdapterViewHolder) convertView.getTag();
			}
			/* Set The TextView */
			viewHolder.textView.setText(mTexts[position]);
			viewHolder.textView.setHint(mEffectClassNames[position]);
			viewHolder.textView.setTag(mEffectMTJNames[position]);
			
			// The image always shows the raw icon; the framed copies only affect whether an item
			// can count as selected.
			viewHolder.mRotatableImageView.setImageDrawable((Drawable) mDrawables.get(position));
			// The stored id is resolved here, so a missing color resource fails at bind time, not
			// in the constructor.
			viewHolder.rl_bg.setBackgroundColor(mContext.getResources().getColor(bgcolor[position]));
			// An item counts as selected only when a non-null focus drawable exists at its
			// position, so arrays without one never mark any item outside mode 1.
			if(this.mIconMode != -1 && selectItem == position && mDrawablesFocus.size() > position && mDrawablesFocus.get(position) != null ){
				// The selector may be absent from the layout, and the title's selected state is
				// toggled only when it exists.
				if (viewHolder.selector != null) {
					viewHolder.selector.setSelected(true);
					viewHolder.textView.setSelected(true);
				}
			
			}else{
				//未选中
				if(viewHolder.selector != null ){
					// Recycled views must clear the selected state, or a previous item's highlight
					// would remain.
					viewHolder.selector.setSelected(false);
					viewHolder.textView.setSelected(false);
				}
			}
		} catch (OutOfMemoryError e) {
			// Out of memory is passed on to the caller.
			e.printStackTrace();
			throw e;
		}
		return convertView;

	}
	
	/**
	 * Gives the view wrap-content width and height (-2 is LayoutParams.WRAP_CONTENT); the position
	 * argument is not read.
	 */
	private void addToFiltersLayout(int position, View filterIcon) {
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-2, -2);
		filterIcon.setLayoutParams(llp);
		
	}
	
	/**
	 * Returns the left item margin in whole pixels, taken from the bounced-gallery dimension when
	 * the flag is true and from the simple-gallery one otherwise.
	 */
	public static int getFilterItemMargin(Context context, boolean isBouncedGallery) {
		return isBouncedGallery ? context.getResources().getDimensionPixelSize(R.dimen.bounced_gallery_effect_item_left_margin) 
				  :context.getResources().getDimensionPixelSize(R.dimen.simple_gallery_effect_item_left_margin) ;
	}
	

}
