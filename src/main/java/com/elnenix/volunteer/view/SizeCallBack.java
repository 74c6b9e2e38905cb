package com.elnenix.volunteer.view;

/**
 * Tells MenuHorizontalScrollView the size of each child it holds.
 */
public interface SizeCallBack {

	/**
	 * idx is the child's index, width and height the space offered; the child's width and height
	 * go into dims[0] and dims[1].
	 */
	public void getViewSize(int idx, int width, int height, int[] dims);
}
