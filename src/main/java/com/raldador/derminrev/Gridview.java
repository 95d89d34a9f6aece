/*
 * Shows a grid of image file names taken from the question table at positions passed in the
 * launching intent. onCreate opens the database and queries either all rows or only flagged rows,
 * depending on the extras, then starts a worker thread. run() fills items off the UI thread and
 * signals the handler, which installs the GridAdapter on the main thread.
 */
package com.raldador.derminrev;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.raldador.R;
import com.raldador.utils.MenuInflate;

import java.util.ArrayList;

public class Gridview extends MenuInflate implements Runnable {

	static int menuAnchorId = R.id.gridPhotoDer;
	GridView gridView;
	private Thread thread;
	private Cursor cursor;
	private DBAdapter dba;
	private ArrayList<String> items;
	private String rawPath;
	private String imageFileName;
	private ArrayList<Integer> randomQue;

	public Gridview() {
		super(menuAnchorId);
	}

	public Gridview(int i) {
		super(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);

		items = new ArrayList<String>();
		randomQue = new ArrayList<Integer>();

		dba = new DBAdapter(this);
		dba.open();

		if (getIntent().getExtras().containsKey("ReuseStack")) {
			cursor = dba.getAllQuestion();

		} else if (getIntent().getExtras().containsKey("ReviewFlag")) {
			cursor = dba.getReviewFlag();
		}

		gridView = (GridView) findViewById(R.id.gridPhotoDer);
		thread = new Thread(this);
		thread.start();

	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread.
	 * Message 0 installs the adapter; message 1 from the failure path has no case here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				gridView.setAdapter(new GridAdapter(Gridview.this, items,
						randomQue));
			}
		}
	};

	@Override
	public void run() {
		try {
			System.out.println("cursor size:::" + cursor.getCount());
			// This replaces the list made in onCreate, so the adapter receives the caller's
			// positions.
			randomQue = getIntent().getExtras().getIntegerArrayList("RANDOM");
			for (int i = 0; i < randomQue.size(); i++) {
				// A position outside the cursor is skipped because moveToPosition returns false.
				// substring(3) drops the first three characters of the filename column, so
				// "abcphoto.jpg" becomes "photo.jpg".
				if (cursor.moveToPosition(randomQue.get(i))) {
					rawPath = cursor.getString(2).toString().trim();
					imageFileName = rawPath.substring(3).toString();
					items.add(imageFileName);
				}

			}

			if (items.size() > 0) {
				handler.sendEmptyMessage(0);
			}

		} catch (Exception e) {

			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			// Waiting for run() to finish keeps it from adding to the lists while they are cleared
			// below.
			thread.join();
		} catch (InterruptedException e) {
		}
		items.clear();
		randomQue.clear();
		if (cursor != null)
			cursor.close();
		dba.close();
	}

}
