/*
 * Holds a static counter that reset sets back to zero.
 */
package com.jalvaza.imagediy.common.util;

public class ImageCache {
	
	public static long count;
	
	public static void reset() {
		count = 0;
	}
}
