/*
 * Plain holder of a place's name and address, as LocationAdapter shows it.
 */
package com.baidu.supercamera.water;

public final class PoiItem {
	public String name;
	public String address;
}
