/*
 * Maps an index onto one of five thumbnail or large drawables by its remainder modulo 5:
 * remainders 1 to 4 pick the matching numbered drawable, while 0, 5, 10 and any negative index
 * fall to the fifth.
 */
package com.bralalio.trumbone.artist.util;

import com.bholepk.freemusicdownload.R;

public class ImageResources {

	public static final int getThumbnailDrawable(int currentIndex) {
		return currentIndex % 5 == 1 ? R.drawable.zszmall1 : currentIndex % 5 == 2 ? R.drawable.zszmall2
				: currentIndex % 5 == 3 ? R.drawable.zszmall3 : currentIndex % 5 == 4 ? R.drawable.zszmall4 : R.drawable.zszmall5;
	}
	
	public static final int getBigDrawable(int currentIndex) {
		return currentIndex % 5 == 1 ? R.drawable.big1 : currentIndex % 5 == 2 ? R.drawable.big2
				: currentIndex % 5 == 3 ? R.drawable.big3 : currentIndex % 5 == 4 ? R.drawable.big4 : R.drawable.big5;
	}

}
