/*
 * Loads three 256-entry tone tables from a text asset of whitespace-separated integers, red first,
 * then green, then blue. The getters return the arrays themselves, so a caller's changes show in
 * this curve.
 */
package cn.garrilix.lib.filters;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * A tone curve read from an asset: 768 numbers, the 256-entry red, green and blue tables in turn.
 */
public class Curve {

	private int[] mRed = new int[256];
	private int[] mGreen = new int[256];
	private int[] mBlue = new int[256];

	public Curve(Context context, String asset) {
		try {
			InputStream in = context.getAssets().open(asset);
			Scanner scanner = new Scanner(in);
			for (int[] table : new int[][] { mRed, mGreen, mBlue }) {
				for (int i = 0; i < 256; i++) {
					table[i] = scanner.nextInt();
				}
			}
			in.close();
		} catch (IOException e) {
			// A missing asset becomes an unchecked error that names it.
			throw new IllegalArgumentException("curve " + asset, e);
		}
	}

	public int[] getCurveRed() {
		return mRed;
	}

	public int[] getCurveGreen() {
		return mGreen;
	}

	public int[] getCurveBlue() {
		return mBlue;
	}
}
