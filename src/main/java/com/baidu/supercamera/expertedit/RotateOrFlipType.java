package com.baidu.supercamera.expertedit;

/**
 * Fixed set of constants compared by identity. The private constructor allows only these five
 * instances.
 */
public class RotateOrFlipType {
    public static final RotateOrFlipType ANTICLOCKWISE = new RotateOrFlipType();
    public static final RotateOrFlipType CLOCKWISE = new RotateOrFlipType();
    public static final RotateOrFlipType LEFT_RIGHT = new RotateOrFlipType();
    public static final RotateOrFlipType UP_DOWN = new RotateOrFlipType();
    public static final RotateOrFlipType UP_DOWN_AND_LEFT_RIGHT = new RotateOrFlipType();

    private RotateOrFlipType() {
    }
}
