/*
 * Plain mutable holder of a position, padding and margin values, text, a path and an integer type.
 */
package com.baidu.supercamera.water;

public final class WaterStyle {
	public int x;
	public int y;
	
	public int paddingLeft = 0;
	public int paddingRight = 0;
	public int paddingTop = 0;
	public int paddingBottom = 0;
	public int marginRight = 0;
	public int marginLeft = 0;
	public int marginTop = 0;
	public String text;
	
	public String path;
	public int type;
}
