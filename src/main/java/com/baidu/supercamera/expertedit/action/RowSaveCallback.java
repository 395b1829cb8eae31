package com.baidu.supercamera.expertedit.action;

/**
 * Save callback while the image is only being tried with filters (saved the same way).
 */
final class RowSaveCallback extends DefaultSaveCallback {
	RowSaveCallback(TopMenuAction action) {
		super(action);
	}
}
