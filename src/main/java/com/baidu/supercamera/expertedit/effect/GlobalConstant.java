package com.baidu.supercamera.expertedit.effect;

/**
 * Values PartialBlackEyeEffect's face detection runs with: its detection type, and the image point
 * (its top-left corner) and side the loupe shows while the detection runs.
 */
class GlobalConstant {
	static final int BLACKEYE_DETECT = 1;
	static final int BLACKEYE_IMAGE = 0;
	static final int BLACKEYE_RANDOM_POS = 0;
	static final boolean POS_RIGHT = true;
}
