/*
 * Caches the image, title, selector and background views of one EffectGalleryAdapter item, so
 * getView reaches them through the view's tag without searching again.
 */
package com.baidu.supercamera.expertedit.action;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.supercamera.widgets.RotatableImageView;

public final class EffectGalleryAdapterViewHolder
{
	public RotatableImageView mRotatableImageView;
	public TextView textView;
	public ImageView selector;
	public RelativeLayout rl_bg;
	public EffectGalleryAdapterViewHolder(EffectGalleryAdapter adapter) {
		this.adapter = adapter;
	}
	final EffectGalleryAdapter adapter;
}
