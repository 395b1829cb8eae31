package cn.garrilix.lib.file;

/**
 * An image could not be read or written for a reason other than a missing file or a full card.
 */
public class OtherException extends Exception {

	public OtherException() {
	}

	public OtherException(String message) {
		super(message);
	}
}
