/*
 * Rotates a JPEG 90 degrees counter-clockwise in strips of 500 output rows, each built from a
 * 500-column band of the source taken from the right edge leftward. Every strip reads all source
 * rows, so the reader is re-opened for each strip after the first.
 */
package cn.garrilix.lib.filters.realsize;

import android.content.Context;

import cn.garrilix.lib.filters.RealsizeFilter;
import cn.garrilix.lib.jpegsupport.JpegSupport;

import java.lang.reflect.Array;

public class RSCounterRotate extends RealsizeFilter {
	
	// Reads all source lines and returns the column range [top, bottom) rotated counter-clockwise.
	private int[] getRotatedPixelRect(int left, int right, int top, int bottom) {
		int[] pixels = new int[(right-left) * (bottom-top)];
		
		for(int x=left; x<right; x++) {
			int[] column = JpegSupport.readJpegLines(1);
			for(int y=top; y<bottom; y++) {
				// Source column bottom-1 becomes output row 0: with top 700 and bottom 1200,
				// column 1199 is the first row.
				Array.setInt(pixels, (bottom-y-1)*(right-left) + (x-left), column[y]);
			}
		}
		return pixels;
	}
	
	@Override
	public boolean apply(Context context, String src, String dst, int[] tailPixels) {
		
		JpegSupport.initJpegReader(src);
		int srcWidth = JpegSupport.getReaderSrcImageWidth();
		int srcHeight = JpegSupport.getReaderSrcImageHeight();
		
		JpegSupport.initJpegWriter(dst, srcHeight, srcWidth, 90);
		
		boolean read = false;
		final int blockHeight = 500;
		
		// The source is re-read once per strip, starting from its rightmost columns.
		for(int h=srcWidth-blockHeight; h>=0; h-=blockHeight) {
			if(read) { 
				JpegSupport.initJpegReader(src);
			} else {
				read = true;
			}
			JpegSupport.writeJpegLines(getRotatedPixelRect(0, srcHeight, h, h+blockHeight), blockHeight);
			JpegSupport.finishReadingAndRelease();
		}
		
		// Leftover columns (200 for width 1200) form the last strip; below width 500 the loop
		// never ran, so the first reader is still open.
		if(srcWidth%blockHeight > 0) {
			if(read) {
				JpegSupport.initJpegReader(src);
			}
			JpegSupport.writeJpegLines(getRotatedPixelRect(0, srcHeight, 0, srcWidth%blockHeight), srcWidth%blockHeight);
			JpegSupport.finishReadingAndRelease();
		}

		JpegSupport.finishWritingAndRelease();
		return true;
	}
}
