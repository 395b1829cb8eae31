/*
 * Runnable that asks the given HorizontalListView for a new layout pass when run.
 */
package com.baidu.supercamera.expertedit.layout;

final class RequestLayoutTask implements Runnable{
	private HorizontalListView view;
	RequestLayoutTask(HorizontalListView view){
		this.view = view;
	}
	@Override
	public final void run(){
		view.requestLayout();
	}
}
