package com.quanevia.ptt.dataholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one group_row, kept in the row's tag so recycled rows skip findViewById.
 */
public class ParentViewHolder {
	public CheckBox mCheckBox;
	public View mGroupLayout;
	public View mSectionHeader;
	public ImageView mPhoto;
	public ImageView mPresenceIcon;
	public ImageView mSupervisorIcon;
	public TextView mSectionText;
	public TextView mText;
	public TextView mTitleDesc;
}
