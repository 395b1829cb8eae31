package com.baidu.supercamera.expertedit.action;

import com.baidu.supercamera.expertedit.PwMotion;

/**
 * Angle and distance helpers for two touch points.
 */
public class PointsCaculation {
	/**
	 * @param x1
	 *            FirstPoint X
	 * @param y1
	 *            FirstPoint Y
	 * @param x2
	 *            LatterPpoint X
	 * @param y2
	 *            LatterPpoint Y
	 * @return r Proper Degree
	 * @brief Caculate the Rotate Degree of Secondary Coordinate System
	 */
	public static double caculateTwoPointsAngle(double x1, double y1, double x2, double y2) {
		// Truncates to int first, so 1.9 becomes 1 and results come from whole-pixel coordinates.
		return caculateTwoPointsAngle((int) x1, (int) y1, (int) x2, (int) y2);
	}

	/**
	 * @param x1
	 *            FirstPoint X
	 * @param y1
	 *            FirstPoint Y
	 * @param x2
	 *            LatterPpoint X
	 * @param y2
	 *            LatterPpoint Y
	 * @return r Proper Degree
	 * @brief Caculate the Rotate Degree of Secondary Coordinate System
	 */
	public static double caculateTwoPointsAngle(int x1, int y1, int x2, int y2) {
		// atan2 converted to degrees, in the range -180..180. For example, (0,0) to (1,1) gives 45
		// and (0,0) to (-1,0) gives 180.
		return Math.atan2((y2 - y1), (x2 - x1)) * (180 / Math.PI);
	}

	/**
	 * @param pwPose
	 *            Pose Struct Including Coordinate Information
	 * @return r Proper Degree
	 * @brief Caculate the Rotate Degree of Secondary Coordinate System
	 */
	public static double caculateTwoPointsAngle(PwMotion pwPose) {
		// Uses pointers 0 and 1, so pwPose must carry at least two points.
		double x1 = pwPose.getX(0);
		double y1 = pwPose.getY(0);
		double x2 = pwPose.getX(1);
		double y2 = pwPose.getY(1);
		return caculateTwoPointsAngle(x1, y1, x2, y2);
	}

	/**
	 * @param x1
	 *            FirstPoint X
	 * @param y1
	 *            FirstPoint Y
	 * @param x2
	 *            LatterPpoint X
	 * @param y2
	 *            LatterPpoint Y
	 * @return r Distance
	 * @brief Caculate the Distance Between Two Points
	 */
	public static double caculateTwoPointsDis(double x1, double y1, double x2, double y2) {
		return caculateTwoPointsDis((int) x1, (int) y1, (int) x2, (int) y2);
	}

	/**
	 * @param x1
	 *            FirstPoint X
	 * @param y1
	 *            FirstPoint Y
	 * @param x2
	 *            LatterPpoint X
	 * @param y2
	 *            LatterPpoint Y
	 * @return r Distance
	 * @brief Caculate the Distance Between Two Points
	 */
	public static double caculateTwoPointsDis(int x1, int y1, int x2, int y2) {
		double r = 0;
		// The squares are summed as int. For example, (0,0) and (3,4) give 5. The sum overflows
		// once a difference passes about 46340.
		int intX = (x1 - x2);
		int intY = (y1 - y2);
		r = Math.sqrt(intX * intX + intY * intY);
		return r;
	}

	/**
	 * @param pwPose
	 *            Pose Struct Including Coordinate Information
	 * @return r Distance
	 * @brief Caculate the Distance Between Two Points
	 */
	public static double caculateTwoPointsDis(PwMotion pwPose) {
		double x1 = pwPose.getX(0);
		double y1 = pwPose.getY(0);
		double x2 = pwPose.getX(1);
		double y2 = pwPose.getY(1);
		return caculateTwoPointsDis(x1, y1, x2, y2);
	}

}
