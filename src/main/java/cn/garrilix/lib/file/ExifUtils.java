package cn.garrilix.lib.file;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Copies a photo's EXIF tags to the images saved from it. The orientation is not copied: saved
 * images are stored the way they are shown.
 */
public class ExifUtils {

	private static final String[] TAGS = { ExifInterface.TAG_DATETIME,
			ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
			ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE,
			ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_EXPOSURE_TIME,
			ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS,
			ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
			ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
			ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
			ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP };

	/** The tags of the file, or null when it cannot be read. */
	public static ExifInfo getFileExifInfo(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			ExifInfo info = new ExifInfo();
			for (String tag : TAGS) {
				String value = exif.getAttribute(tag);
				if (value != null) {
					info.attributes.put(tag, value);
				}
			}
			return info;
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes the tags into the JPEG file at path. */
	public static void saveExifInfo(String path, ExifInfo info) throws IOException {
		ExifInterface exif = new ExifInterface(path);
		for (String tag : info.attributes.keySet()) {
			exif.setAttribute(tag, info.attributes.get(tag));
		}
		exif.saveAttributes();
	}
}
