package cn.garrilix.lib.file;

/**
 * The storage had no room left for the image being written.
 */
public class SDCardFullException extends Exception {

	public SDCardFullException(String message) {
		super(message);
	}
}
