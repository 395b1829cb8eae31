// Stand-in for the outside class com.sina.weibo.sdk.net.a_2: a two-field holder the recent-images load hands its listener.
package com.sina.weibo.sdk.net;

public class a_2 {

    /** true while only an early part of the images is handed out */
    public boolean partial;

    /** the number of images the load counts */
    public int total;

    public a_2(boolean partial, int total) {
        this.partial = partial;
        this.total = total;
    }
}
