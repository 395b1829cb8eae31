/*
 * Caches one BounceGalleryAdapter item's TextView, stored in the view's tag for reuse.
 */
package com.baidu.supercamera.expertedit.action;

import android.widget.TextView;

public final class BounceGalleryAdapterViewHolder
{
	public TextView textView;
	public BounceGalleryAdapterViewHolder(BounceGalleryAdapter adapter) {
		this.adapter = adapter;
	}
	final BounceGalleryAdapter adapter;
}
