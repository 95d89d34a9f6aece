/*
 * Feeds a grid with one cell per entry of fileNames, in list order. Each cell shows the image file
 * of that name, decoded from Constant.DEFAULT_APP_DIRECTORY. Tapping a cell returns RESULT_OK with
 * its position under "imagepos" and finishes the hosting activity.
 */
package com.raldador.derminrev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldador.R;
import com.raldador.utils.Constant;

import java.io.File;
import java.util.ArrayList;

/**
 * One grid cell per downloaded image, in the viewer's order; tapping cell i ends the grid with
 * "imagepos" = i.
 */
public class GridAdapter extends BaseAdapter {

	/**
	 * Used both to inflate cells and, cast to Activity, to return the result, so it must be an
	 * Activity.
	 */
	private Context context;
	private ArrayList<String> fileNames;

	public GridAdapter(Context context, ArrayList<String> fileNames, ArrayList<Integer> order) {
		this.context = context;
		this.fileNames = fileNames;
	}

	public int getCount() {
		return fileNames.size();
	}

	public Object getItem(int position) {
		return fileNames.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View cell = LayoutInflater.from(context).inflate(R.layout.photoframe, parent, false);
		LinearLayout layoutGridInfMain = (LinearLayout) cell.findViewById(R.id.layoutGridInfMain);
		ImageView imgGridInfImage = (ImageView) cell.findViewById(R.id.imgGridInfImage);
		// If the file is missing or cannot be decoded, decodeFile returns null and the cell shows
		// no image.
		File imgFile = new File(Constant.DEFAULT_APP_DIRECTORY + File.separator + fileNames.get(position));
		imgGridInfImage.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
		layoutGridInfMain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				// position is the cell's index in fileNames, e.g. 2 for the third name.
				data.putExtra("imagepos", position);
				((Activity) context).setResult(Activity.RESULT_OK, data);
				((Activity) context).finish();
			}
		});
		return cell;
	}
}
