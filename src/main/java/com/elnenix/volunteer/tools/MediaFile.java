/*
 * Says whether a path names an image by the text after its last dot, matched against IMAGE_TYPES
 * without regard to case: "x/Photo.JPG" gives true, while "readme" and "a.tar.gz" give false.
 */
package com.elnenix.volunteer.tools;

/**
 * 媒体文件类型: tells image files by their extension.
 */
public class MediaFile {

	private static final String[] IMAGE_TYPES = { "jpg", "jpeg", "png", "gif", "bmp", "wbmp", "webp" };

	public static boolean isImageFileType(String path) {
		int lastDot = path.lastIndexOf(".");
		if (lastDot < 0) {
			return false;
		}
		String extension = path.substring(lastDot + 1);
		for (String type : IMAGE_TYPES) {
			if (type.equalsIgnoreCase(extension)) {
				return true;
			}
		}
		return false;
	}
}
