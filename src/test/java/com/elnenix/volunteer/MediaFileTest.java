/*
 * Checks that image detection goes by the extension after the last dot, in any letter case, for
 * seven image types. It also checks that detection fails where the extension is missing, belongs
 * to a folder, is followed by another extension or is empty.
 */
package com.elnenix.volunteer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnenix.volunteer.tools.MediaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image check behind picking a photo (jobs 5, 6): by extension, in any case. */
@RunWith(RobolectricTestRunner.class)
public class MediaFileTest {

	@Test
	public void imageExtensionsInAnyCase() {
		for (String path : new String[] { "/sd/a.jpg", "/sd/a.JPEG", "b.Png", "c.gif", "d.bmp", "e.wbmp", "f.WebP" }) {
			assertTrue(path, MediaFile.isImageFileType(path));
		}
		for (String path : new String[] { "/sd/a.mp4", "/sd/jpg", "/sd.jpg/a", "a.jpg.txt", "a." }) {
			assertFalse(path, MediaFile.isImageFileType(path));
		}
	}
}
