package cn.garrilix.lib.file;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The EXIF tags of a photo kept to be written into the files made from it.
 */
public class ExifInfo implements Serializable {

	final HashMap<String, String> attributes = new HashMap<String, String>();
}
