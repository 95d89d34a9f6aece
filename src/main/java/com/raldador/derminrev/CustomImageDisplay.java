package com.raldador.derminrev;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The zoomable image of a flashcard page: its image matrix is scaled about the tapped point and
 * set back to the centred bitmap.
 */
public class CustomImageDisplay extends ImageView {

	public CustomImageDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void scaleBy(float sx, float sy, float px, float py) {
		// Works on a copy and sets it back, so scales compound: scaling by 2 twice gives 4 about
		// the tapped points.
		Matrix matrix = new Matrix(getImageMatrix());
		matrix.postScale(sx, sy, px, py);
		setImageMatrix(matrix);
	}

	public void imageCenter(int screenHeight, int screenWidth, int bitmapHeight, int bitmapWidth) {
		Matrix matrix = new Matrix();
		// Drops any zoom. A 320-wide bitmap on a 480-wide screen gets an offset of 80; a larger
		// bitmap gets a negative one.
		matrix.setTranslate((screenWidth - bitmapWidth) / 2f, (screenHeight - bitmapHeight) / 2f);
		setImageMatrix(matrix);
	}
}
