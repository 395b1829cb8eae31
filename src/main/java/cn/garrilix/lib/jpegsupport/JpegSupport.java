package cn.garrilix.lib.jpegsupport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads a JPEG's pixel rows from the top down and writes rows to a new JPEG, one reader and one
 * writer at a time. Rows are ARGB ints.
 */
public class JpegSupport {

	private static Bitmap sReader;
	private static int sReadLine;
	private static Bitmap sWriter;
	private static int sWriteLine;
	private static String sWriterPath;
	private static int sQuality;

	public static void initJpegReader(String path) {
		sReader = BitmapFactory.decodeFile(path);
		if (sReader == null) {
			throw new IllegalArgumentException("not an image: " + path);
		}
		sReadLine = 0;
	}

	public static int getReaderSrcImageWidth() {
		return sReader.getWidth();
	}

	public static int getReaderSrcImageHeight() {
		return sReader.getHeight();
	}

	/** The next lineCount rows, one after another. */
	public static int[] readJpegLines(int lineCount) {
		int width = sReader.getWidth();
		int[] pixels = new int[width * lineCount];
		sReader.getPixels(pixels, 0, width, 0, sReadLine, width, lineCount);
		sReadLine += lineCount;
		return pixels;
	}

	public static void finishReadingAndRelease() {
		if (sReader != null) {
			sReader.recycle();
			sReader = null;
		}
	}

	public static void initJpegWriter(String path, int width, int height, int quality) {
		sWriter = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		sWriterPath = path;
		sQuality = quality;
		sWriteLine = 0;
	}

	public static void writeJpegLines(int[] pixels, int lineCount) {
		int width = sWriter.getWidth();
		sWriter.setPixels(pixels, 0, width, 0, sWriteLine, width, lineCount);
		sWriteLine += lineCount;
	}

	/** Drops the writer's rows without encoding them. */
	public static void releaseWriter() {
		if (sWriter != null) {
			sWriter.recycle();
			sWriter = null;
		}
	}

	/** Encodes the rows written and closes the file. */
	public static void finishWritingAndRelease() {
		try {
			FileOutputStream out = new FileOutputStream(sWriterPath);
			try {
				sWriter.compress(Bitmap.CompressFormat.JPEG, sQuality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + sWriterPath, e);
		} finally {
			releaseWriter();
		}
	}
}
