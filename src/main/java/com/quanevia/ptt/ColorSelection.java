/*
 * Lets the user pick one of five color swatches from a grid and returns the chosen index to the
 * calling activity. The grid's select and click listeners store the position in selectedColor and
 * enable Done. Done, the Save menu item and the D-pad center key each put that index under "color"
 * in the launching intent and finish with RESULT_OK. Discard, the Back menu item and the back key
 * finish without a color. The activity pushes itself onto ActivityStack in onCreate and pops
 * itself in onDestroy.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.platform.PTTDevices;

public class ColorSelection extends Activity {
	private static String TAG = "com.quanevia.ptt.ColorSelection";
	/**
	 * Grid position of the chosen swatch, 0 to 4 in mThumbIds order, where 0 is the color_none
	 * drawable; the D-pad center key can confirm it while it is still 0.
	 */
	int selectedColor = 0;
	private Button doneButton;
	private Button discardButton;
	private LinearLayout mLayoutColorSelection = null;
	private TextView colorHeader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colorselection);
		ActivityStack.getSingletonInstance().push(this);

		mLayoutColorSelection = (LinearLayout) findViewById(R.id.color_selection);
		colorHeader = (TextView) findViewById(R.id.color_header);
		// On devices without touch support the color section and its header are hidden, and
		// onPrepareOptionsMenu adds Save and Back menu items on these devices.
		if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			mLayoutColorSelection.setVisibility(View.GONE);
			colorHeader.setVisibility(View.GONE);
		}

		doneButton = (Button) findViewById(R.id.doneButtonColor);
		doneButton.setFocusable(false);
		// Done stays disabled and unfocusable until a grid item is selected or clicked, so the
		// button can't return a color before a choice is made.
		doneButton.setEnabled(false);
		discardButton = (Button) findViewById(R.id.discardButtonColor);
		GridView gridView = (GridView) findViewById(R.id.grid);

		gridView.setAdapter(new ImageAdapter(this));
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView parent, android.view.View v, int position, long id) {
				selectedColor = position;
				v.requestFocusFromTouch();

				doneButton.setEnabled(true);
				doneButton.setFocusable(true);
			}

			public void onNothingSelected(AdapterView parent) {
			}

		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {

				// Clicks update the same state as selection changes, so both touch and key
				// navigation record the choice.
				selectedColor = position;
				v.requestFocusFromTouch();

				doneButton.setEnabled(true);
				doneButton.setFocusable(true);
			}
		});

		discardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(RESULT_OK);
				// The launching intent itself is returned as result data with the index added
				// under "color"; the second setResult replaces the code-only result set just
				// before it.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putInt("color", selectedColor);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		gridView.setFocusable(true);
		gridView.setFocusableInTouchMode(true);
		gridView.setSelection(0);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean retVal = false;
		try {
			// Menu.NONE is 0, so this drops the items added the last time the menu was prepared;
			// without it Save and Back would pile up each time the menu opens.
			menu.removeGroup(0);
			if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
				menu.add(Menu.NONE, R.id.item_id_save, Menu.NONE, R.string.str_button_save).setIcon(
						android.R.drawable.ic_menu_save);
				menu.add(Menu.NONE, R.id.item_id_back, Menu.NONE, R.string.str_button_back).setIcon(
						android.R.drawable.ic_menu_close_clear_cancel);
				retVal = true;
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		// False on touch devices, where nothing is added, so no menu is shown there.
		return retVal;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		try {
			switch (item.getItemId()) {
			case R.id.item_id_save:

				setResult(RESULT_OK);
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putInt("color", selectedColor);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.item_id_back:
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
			// Set after the switch, so any item id, known or not, is reported as handled unless an
			// exception was caught.
			retVal = true;
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return retVal;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityStack.getSingletonInstance().pop(this);
		// If the hard PTT key flag is still set when this screen is destroyed, it is cleared and
		// launching the call activity is turned off.
		if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED) {
			GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
			GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Call and search keys are consumed. Back finishes without setting a result, so the caller
		// gets the default RESULT_CANCELED, and the method then returns false. D-pad center
		// confirms selectedColor like Done, even while Done is disabled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			return true;

		case KeyEvent.KEYCODE_SEARCH:
			return true;

		case KeyEvent.KEYCODE_BACK:

			finish();
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			setResult(RESULT_OK);
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putInt("color", selectedColor);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}

		return false;
	}

	/**
	 * Inner (non-static) class so that getView can call the enclosing activity's getWindowManager;
	 * items and ids are just the grid positions.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		private Integer[] mThumbIds = { R.drawable.color_none, R.drawable.color01, R.drawable.color02,
				R.drawable.color03, R.drawable.color04, };

		public ImageAdapter(Context c) {
			mContext = c;

		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * New cells are sized once: 65x65 on non-touch devices, otherwise by density, e.g. a 320
		 * dpi screen gets 150x150, 480 dpi gets 200x200, and any other density, 240 included, gets
		 * 100x100. Recycled cells keep their size and padding and only get the new image.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;

			if (convertView == null) {
				imageView = new ImageView(mContext);
				if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
					imageView.setLayoutParams(new GridView.LayoutParams(65, 65));
				} else {
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);

					switch (metrics.densityDpi) {
					case DisplayMetrics.DENSITY_XHIGH:
						imageView.setLayoutParams(new GridView.LayoutParams(150, 150));
						break;
					case DisplayMetrics.DENSITY_MEDIUM:
						imageView.setLayoutParams(new GridView.LayoutParams(100, 100));
						break;
					case DisplayMetrics.DENSITY_LOW:
						imageView.setLayoutParams(new GridView.LayoutParams(100, 100));
						break;
					case 480:
						imageView.setLayoutParams(new GridView.LayoutParams(200, 200));
						break;

					default:
						imageView.setLayoutParams(new GridView.LayoutParams(100, 100));
						break;
					}
				}
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(mThumbIds[position]);
			return imageView;
		}
	}

}
