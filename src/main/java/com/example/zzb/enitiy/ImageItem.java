/*
 * Serializable record for one image: id, full and thumbnail paths, a timestamp with its text form,
 * and a selection flag.
 */
package com.example.zzb.enitiy;

import java.io.Serializable;

public class ImageItem implements Serializable {

	public long imageId;
	public String imagePath;
	public String thumbnailPath;
	public long date;
	public String dateString;
	public boolean isSelected = false;

	@Override
	public boolean equals(Object o) {
		// Equality rests on imagePath alone; two null paths count as equal, and a non-ImageItem
		// argument makes the cast throw.
		ImageItem image = (ImageItem) o;
		return imagePath == null ? image.imagePath == null : imagePath.equals(image.imagePath);
	}

}
