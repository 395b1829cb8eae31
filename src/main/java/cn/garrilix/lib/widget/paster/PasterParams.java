/*
 * Serializable placement for a paster: scale relative to a fit-inside size, position as a fraction
 * of free space on each axis, and direction in clockwise quarter turns.
 */
package cn.garrilix.lib.widget.paster;

import android.graphics.PointF;

import java.io.Serializable;

public class PasterParams implements Serializable {

	private static final long serialVersionUID = -980039509046409405L;

	public float scale;
    public PointF position;
    public int direction;
    
    public PasterParams() {
    }
    
    public PasterParams(PointF position, float scale, int direction) {
    	this.scale = scale;
    	this.position = position;
    	this.direction = direction;
    }
}
