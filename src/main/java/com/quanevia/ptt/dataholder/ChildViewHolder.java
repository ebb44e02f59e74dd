package com.quanevia.ptt.dataholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one child_row (a group member), kept in the row's tag.
 */
public class ChildViewHolder {
	public CheckBox mCheckBox;
	public View mChildLayout;
	public ImageView mGroupChildphoto;
	public ImageView mPresenceIcon;
	public TextView mMdnType;
	public TextView mMemberMdnType;
	public TextView mText;
}
