package com.baidu.supercamera.expertedit.effect;

/**
 * Effects with several sub-operations picked from the gallery (rotate left/right, flip).
 */
public class SubAction {
	public interface OnSubEffectClicked {
		void performSubEffect(int type, boolean save);
	}
}
