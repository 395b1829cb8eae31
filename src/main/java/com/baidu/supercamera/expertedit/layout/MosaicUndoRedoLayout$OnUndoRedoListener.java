package com.baidu.supercamera.expertedit.layout;

/**
 * 撤销重做监听器
 *
 */
public interface MosaicUndoRedoLayout$OnUndoRedoListener {

	/**
	 * 撤销
	 */
	void undo();

	/**
	 * 重做
	 */
	void redo();

}
