package com.quanevia.ptt.dataholder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one dialog_adapter_layout row, kept in the row's tag.
 */
public class DialogHolder {
	public ImageView mImage;
	public TextView mSummary;
	public TextView mTitle;
}
