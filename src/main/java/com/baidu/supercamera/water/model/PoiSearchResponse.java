package com.baidu.supercamera.water.model;

/**
 * The places found for a keyword; items is null when the request failed.
 */
public class PoiSearchResponse extends PoiListResponse {
}
