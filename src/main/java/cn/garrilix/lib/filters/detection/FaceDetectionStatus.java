package cn.garrilix.lib.filters.detection;

/**
 * Whether a photo's faces have been looked for, and what was found.
 */
public enum FaceDetectionStatus {
	/** Not looked for yet. */
	UNKNOWN,
	/** At least one face was found. */
	FACE_FOUND,
	/** The photo shows no face. */
	NO_FACE
}
