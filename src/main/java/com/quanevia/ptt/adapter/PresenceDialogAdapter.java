/*
 * Fills each row of the presence choice list from the PresenceDialogAdapterData at that position.
 * A recycled view is reused, but its three views are looked up again on every call because no
 * holder is kept.
 */
package com.quanevia.ptt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevia.ptt.R;
import com.quanevia.ptt.misc.PresenceDialogAdapterData;

/**
 * Rows of the self-presence choice dialog, built from dialog_presence_adapter_row: the presence
 * icon, its text and a radio button checked on the current presence.
 */
public class PresenceDialogAdapter extends ArrayAdapter {
	private static final int RESOURCE_ID = R.layout.dialog_presence_adapter_row;
	private LayoutInflater mLayoutInflater = null;

	public PresenceDialogAdapter(Context context, PresenceDialogAdapterData[] objects) {
		super(context, RESOURCE_ID, objects);
		mLayoutInflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				// The row is inflated without a parent; the layout parameters come from the list
				// when the row is added.
				convertView = mLayoutInflater.inflate(RESOURCE_ID, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.presence_icon);
			TextView title = (TextView) convertView.findViewById(R.id.presence_title);
			RadioButton radio = (RadioButton) convertView.findViewById(R.id.presence_radio);

			PresenceDialogAdapterData obj = (PresenceDialogAdapterData) getItem(position);
			// For a null item the views are left untouched, so a recycled row keeps its previous
			// icon, text and check.
			if (obj != null) {
				icon.setImageDrawable(obj.getPresenceIcon());
				title.setText(obj.getStatusText());
				radio.setChecked(obj.getIsChecked());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
