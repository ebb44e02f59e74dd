/*
 * Fills a list from an array of DialogAdapterData, each row showing a title, a summary and an
 * image from dialog_adapter_layout. ArrayAdapter holds the array and supplies getItem. getView
 * inflates a row only when no recycled view is given, and keeps the row's views in a DialogHolder
 * tag.
 */
package com.quanevia.ptt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevia.ptt.R;
import com.quanevia.ptt.dataholder.DialogHolder;
import com.quanevia.ptt.misc.DialogAdapterData;

public class DialogAdapter extends ArrayAdapter {
    /**
     * The same layout is given to the ArrayAdapter constructor and inflated directly in getView.
     */
    private static final int RESOURCE_ID = R.layout.dialog_adapter_layout;
    private LayoutInflater mLayoutInflater = null;

    public DialogAdapter(Context context, DialogAdapterData[] objects) {
        super(context, RESOURCE_ID, objects);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DialogHolder dialogHolder = null;

        try {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(RESOURCE_ID, null);
                dialogHolder = new DialogHolder();
                dialogHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
                dialogHolder.mSummary = (TextView) convertView.findViewById(R.id.summary);
                dialogHolder.mImage = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(dialogHolder);
            } else {
                dialogHolder = (DialogHolder) convertView.getTag();
            }

            // The cast assumes every array element is DialogAdapterData, as the constructor
            // requires. A null element leaves the recycled row's old text and image.
            DialogAdapterData obj = (DialogAdapterData) getItem(position);
            if (obj != null) {
            	dialogHolder.mTitle.setText(obj.getTitle());
                dialogHolder.mSummary.setText(obj.getSummary());
                // The image goes in as the view's background, not its image source.
                dialogHolder.mImage.setBackgroundDrawable(obj.getImage());
            }
        } catch(Exception e) {
            e.printStackTrace();
    	}
        return convertView;
    }
}
