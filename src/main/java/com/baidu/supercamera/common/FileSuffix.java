package com.baidu.supercamera.common;

/**
 * File name tails of the saved photos, each put after the capture's name up to its first dot.
 */
public class FileSuffix {
    /** The photo as shot. */
    public static final String ORIGINAL = "_original.jpg";
    public static final String FILENAME_POST_SUFFIX_FLIP = "_flip.jpg";
    public static final String FILENAME_POST_SUFFIX_BEAUTIFY = "_beautify.jpg";
    public static final String FILENAME_POST_SUFFIX_BEAUTIFY_FLIP = "_beautify_flip.jpg";
    public static final String PHOTO_WONDER = "_wonder.jpg";
    public static final String TEMP = ".jpg";
}
