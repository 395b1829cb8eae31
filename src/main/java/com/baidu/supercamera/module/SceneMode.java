/*
 * Eight scene kinds, with MODE_AUTO at ordinal zero.
 */
package com.baidu.supercamera.module;

public enum SceneMode {
	MODE_AUTO, MODE_PORTRAIT, MODE_SCENERY, MODE_FOOD, MODE_NIGHT, MODE_PLANT, MODE_FOG, MODE_SHOW;
}
