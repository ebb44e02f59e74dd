/*
 * Backs an expandable list whose rows are group members only, with no children, each showing name,
 * id, an optional colour background, an avatar and a selection checkbox. Members are copied into
 * mGroupMembers and each starts selected in a SelectionGrabber. A checkbox click toggles
 * selection, with a deselect going through removeSelection's confirm dialog, and reports the
 * selected count to the registered IAdapterListener. Decoded avatars are cached per row position
 * in soft references, and the cache is cleared when setContacts or updateContactList moves
 * positions. Callers read the outcome through getSelectedEntries and getActiveMembers.
 */
package com.quanevia.ptt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevia.ptt.R;
import com.quanevia.ptt.dataholder.ParentViewHolder;
import com.quanevia.ptt.interfaces.EnumListElementType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.util.GenericComparator;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageUtils;
import com.quanevia.ptt.util.SelectionGrabber;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Vector;

public class EditGroupAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "com.quanevia.ptt.adapter.EditGroupAdapter";
	/**
	 * Row order is the list order, so positions here also key the avatar cache and the checkbox
	 * tags.
	 */
	private Vector mGroupMembers = null;
	private LayoutInflater mInflater = null;
	/**
	 * Keyed by row position. SoftReference lets the collector free bitmaps under memory pressure,
	 * after which getGroupView decodes the avatar again.
	 */
	private SparseArray<SoftReference<Bitmap>> mBitmapCacheGroup = null;
	private SelectionGrabber mSelGrabber = null;
	private IAdapterListener mAdapterListener = null;

	private Context mContext = null;
	private IPocGroup mGroup = null;

	/**
	 * getGroupView sets this to 205 when group icons are enabled and 130 when not; it holds 140
	 * only until the first bind.
	 */
	public int groupMemberNameSize = 140;
	private boolean mIsCheckBoxRequired = true;

	/**
	 * isForViewDetails true hides the checkboxes. Members are added to a new vector, so later adds
	 * or removes on the caller's vector do not change this list.
	 */
	public EditGroupAdapter(Context context,Vector groupMembers,
			IPocGroup group, boolean isForViewDetails) {
		mContext = context;
		mGroup = group;
		isForViewGroups = isForViewDetails;

		mGroupMembers = new Vector();
		mInflater = LayoutInflater.from(context);
		mBitmapCacheGroup = new SparseArray<SoftReference<Bitmap>>();
		mSelGrabber = new SelectionGrabber(EnumListElementType.ENUM_ELEMENT_IS_CONTACT);
		if (groupMembers != null) {
			for (int i = 0; i < groupMembers.size(); i++) {
				Object obj = groupMembers.get(i);
				mGroupMembers.add(obj);
				mSelGrabber.addSelection(obj);
			}
		}
	}

	//if true add a checkbox
	public void setCheckboxVisibility(boolean pRequired) {
		mIsCheckBoxRequired = pRequired;
		// This also leaves view-details mode, so from now on only pRequired and the corporate
		// check decide checkbox visibility on each bind.
		isForViewGroups = false;
	}

	/**
	 * Appends rather than replaces, and every added member starts selected. A null argument does
	 * nothing.
	 */
	public void setContacts(Vector groupMembers) {
		if ((groupMembers != null) && (mGroupMembers != null)) {
			for (int i = 0; i < groupMembers.size(); i++) {
				Object obj = groupMembers.get(i);
				mGroupMembers.add(obj);
				mSelGrabber.addSelection(obj);
				// Sorting reorders positions, which is why the position-keyed avatar cache is
				// cleared right after.
				Collections.sort(mGroupMembers, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
				if (mBitmapCacheGroup != null) {
					mBitmapCacheGroup.clear();
				}
			}
		}
	}

	/**
	 * Replaces a contact in the list, keeping its selection state.
	 */
	public void updateContactList(Object newMember, Object oldMember) {
		try {
			if ((newMember != null) && (oldMember != null)) {
				if ((mGroupMembers != null) && (mGroupMembers != null)) {
					mGroupMembers.remove(oldMember);
					if (null != mSelGrabber) {
						// The selection state is read before removal so the replacing member can
						// inherit it.
						boolean preSelect = mSelGrabber.isSelected(oldMember);
						mSelGrabber.removeSelection(oldMember);
						mGroupMembers.add(newMember);
						if (preSelect) {
							mSelGrabber.addSelection(newMember);
						}
					}
					if (mBitmapCacheGroup != null) {
						mBitmapCacheGroup.clear();
					}
					// The new member is sorted into place rather than left at the end.
					Collections.sort(mGroupMembers, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
				}
			}
		} catch (Exception pException) {
		}
	}

	//Adding a flag to handle View Group operation, which should not display checkbox
	// therefore this member is defined instead of depending mIsCheckBoxRequired alone
	private boolean isForViewGroups = false;

	public int getGroupCount() {
		int count = 0;
		if (mGroupMembers != null) {
			count = mGroupMembers.size();
		}
		return count;
	}

	/**
	 * Past the end this returns null rather than throwing.
	 */
	public Object getGroup(int groupPosition) {
		if (mGroupMembers != null) {
			if (groupPosition < mGroupMembers.size()) {
				return mGroupMembers.get(groupPosition);
			}
		}
		return null;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * There are no children, so no child is ever selectable.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View rowView = null;
		ParentViewHolder pHolder = null;

		// Positions past the end return no row.
		if (groupPosition >= mGroupMembers.size()) {
			return null;
		}

		// Every element must be an IPocGroupMember for this cast to hold.
		IPocGroupMember groupMember = (IPocGroupMember) mGroupMembers.get(groupPosition);
		if (convertView == null) {
			pHolder = new ParentViewHolder();
			rowView = mInflater.inflate(R.layout.group_row, null);
			pHolder.mGroupLayout = rowView.findViewById(R.id.group_row);
			pHolder.mSectionHeader = rowView.findViewById(R.id.header);
            pHolder.mSectionText = (TextView)rowView.findViewById(R.id.header_text);
            pHolder.mText= (TextView)rowView.findViewById(R.id.groupname);
            pHolder.mPhoto = (ImageView)rowView.findViewById(R.id.photo);
            pHolder.mTitleDesc = (TextView)rowView.findViewById(R.id.tiledescription);
            pHolder.mPresenceIcon = (ImageView)rowView.findViewById(R.id.presence_status);
            pHolder.mCheckBox = (CheckBox)rowView.findViewById(R.id.group_check_box);

            // We don't want Section here
			pHolder.mSectionHeader.setVisibility(View.GONE);
			pHolder.mSectionText.setVisibility(View.GONE);
			pHolder.mPresenceIcon.setVisibility(View.GONE);
			// Checkbox visibility is first set here when the row is inflated. The later check
			// on each bind shows or hides it.
			if (EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.equals(mGroup.getSubscriptionType()) || isForViewGroups) {
				pHolder.mCheckBox.setVisibility(View.GONE);
			}

			// The click listener is attached once per inflated row. It reads the position from the
			// tag at click time, so a recycled row acts on the member it currently shows.
			pHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mSelGrabber != null) {
							// Selected means deselect through removeSelection, which may show a
							// confirm dialog. Unselected means select at once.
							int pos = (Integer)v.getTag();
							Object obj = mGroupMembers.get(pos);
							boolean isSelected = mSelGrabber.isSelected(obj);
							if (isSelected) {
								removeSelection(obj);
							} else {
								mSelGrabber.addSelection(obj);
							}
							notifyDataSetChanged();
							if (mAdapterListener != null) {
								int activeMembers = mSelGrabber.getNumberOfSelectedEntries();
								mAdapterListener.handleEvent(activeMembers);
							}
						}
					}
				});

			rowView.setTag(pHolder);

		} else {
			rowView = convertView;
			pHolder = (ParentViewHolder) rowView.getTag();
		}
		// For example, a corporate group hides the checkbox even when mIsCheckBoxRequired is true.
		if (mIsCheckBoxRequired && (!isForViewGroups)
				&& (!EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION.equals(mGroup.getSubscriptionType()))) {
			pHolder.mCheckBox.setVisibility(View.VISIBLE);
		} else {
			pHolder.mCheckBox.setVisibility(View.GONE);
		}

		if (GlobalSettingsAgent.getSingletonObject().isGroupIconEnabled()) {
			groupMemberNameSize = 205;
		} else {
			groupMemberNameSize = 130;
		}

		// A null name shows as empty text on the row.
		if (groupMember.getName() != null) {
			pHolder.mText.setText(groupMember.getName());
		} else {
			pHolder.mText.setText("");
		}
		pHolder.mTitleDesc.setText(groupMember.getId());

		// With colours off, every row uses contact_selector.
		if (GlobalSettingsAgent.getSingletonObject().isGroupColorEnabled()) {
			int groupColor = getGroupColor(groupMember.getColor());
			pHolder.mGroupLayout.setBackgroundResource(groupColor);

		}else{
			int groupColor = R.drawable.contact_selector;
			pHolder.mGroupLayout.setBackgroundResource(groupColor);
		}

		if (GlobalSettingsAgent.getSingletonObject().isGroupIconEnabled()) {
			Bitmap avatar = null;
			// A cache hit whose bitmap was already reclaimed reads as null and falls through to
			// decoding.
			SoftReference<Bitmap> softBitmap = mBitmapCacheGroup.get(groupPosition);
			if (softBitmap != null) {
				avatar = softBitmap.get();
			}
			if (avatar == null) {
				byte[] image = groupMember.getAvatar();
				if (image != null) {
					try {
						avatar = ImageUtils.getImageBitmap(image);
						mBitmapCacheGroup.put(groupPosition, new SoftReference<Bitmap>(avatar));
					} catch(OutOfMemoryError e) {
						avatar = null;
					}
				}
			}
			if (avatar != null) {
				pHolder.mPhoto.setImageBitmap(avatar);
			} else {
				pHolder.mPhoto.setImageResource(R.drawable.avatar_none);
			}

		} else {
			pHolder.mPhoto.setVisibility(View.GONE);
		}
		
		// The tag is refreshed on every bind because recycled rows move between positions.
		pHolder.mCheckBox.setTag(new Integer(groupPosition));
		// The checkbox mirrors the grabber, so a toggle shows on the redraw that
		// notifyDataSetChanged triggers.
		if (mSelGrabber != null) {
			Object obj = mGroupMembers.get(groupPosition);
			boolean preSelect = mSelGrabber.isSelected(obj);
			pHolder.mCheckBox.setChecked(preSelect);
		}
		return rowView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * This is null only when no grabber exists.
	 */
	public Vector getSelectedEntries() {
		if (mSelGrabber != null) {
			return mSelGrabber.getSelectedEntries();
		}
		return null;
	}

	public int getActiveMembers() {
		if (mSelGrabber != null) {
			return mSelGrabber.getNumberOfSelectedEntries();
		}
		return 0;
	}

	/**
	 * Returns the adapter's own vector, so changes made through it change the rows.
	 */
	public Vector getAllContacts(){
		return mGroupMembers;
	}

	/**
	 * Maps presence to an icon: AVAILABLE and DND have their own, and anything else shows as
	 * offline.
	 */
	private int getGroupPresenceStatus(EnumPresence presence) {
		int size = R.drawable.presence_offline;
		if (presence == EnumPresence.ENUM_PRESENCE_AVAILABLE) {
			size = R.drawable.presence_available;
		} else if(presence == EnumPresence.ENUM_PRESENCE_DND) {
            size = R.drawable.presence_dnd;
        }
		return size;
	}

	/**
	 * BLACK, and any colour not listed here, falls back to contact_selector.
	 */
	private int getGroupColor(EnumColor color) {
		int size = R.drawable.contact_selector;
		switch (color) {
			case ENUM_BLACK:
				size = R.drawable.contact_selector;
				break;
			case ENUM_BROWN:
				size = R.drawable.group_collapse_brown;
				break;
			case ENUM_BLUE:
				size = R.drawable.group_collapse_blue;
				break;
			case ENUM_GREEN:
				size = R.drawable.group_collapse_green;
				break;
			case ENUM_PURPLE:
				size = R.drawable.group_collapse_purple;
				break;
		}
		return size;
	}

	/**
	 * With one or no selection, nothing is removed and the listener receives 0. With more, the
	 * selection is removed only after the option button is pressed. The listener then gets the
	 * count that remains after removal, e.g. 3 selected gives 2.
	 */
	private void removeSelection(Object contact) { 
		// The count is read before any removal, so deselecting one of 2 selected shows the dialog,
		// while deselecting one of 1 does not.
		final int size = mSelGrabber.getNumberOfSelectedEntries();
		if (size > 1) {
			String dlgTitle = mContext.getResources().getString(R.string.str_confirm);
			String dlgMsg = mContext.getResources().getString(R.string.str_remove_grp_member);
			String buttonTitle = mContext.getResources().getString(R.string.str_alert_button_title);
			final CustomDialog dlg = new CustomDialog(mContext);
			dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, dlgTitle,
									dlgMsg, null);
			// The member is handed to the dialog, which passes it back as object when the option
			// button is pressed.
			dlg.setOptionButton(buttonTitle, contact, new CustomDialog.OptionButtonOnClickListner() {
					public void onClickOptionButton(CustomDialog dialog, Object object) {
						mSelGrabber.removeSelection(object);
						notifyDataSetChanged();
						if (mAdapterListener != null) {
							mAdapterListener.handleEvent(mSelGrabber.getNumberOfSelectedEntries());
						}
						dialog.cancel();
					}
				});

			dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {
					public void onClickDismissButton(CustomDialog dialog, Object object) {
						dialog.cancel();
					}
				}, null);

			// The back key cancels the dialog and leaves the selection unchanged.
			dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {  
          			public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
					switch(keyCode) {
						case KeyEvent.KEYCODE_BACK:
							dlg.cancel();
							break;
                        default:
                            break;
                    }
				}
			});
			// The dialog can't be cancelled by the usual means, so the option button, dismiss
			// button and back key handled above are the ways to close it.
			dlg.setCancelable(false);
			dlg.show();
		} else {
			if (mAdapterListener != null) {
				mAdapterListener.handleEvent(0);
			}		
		}
	}

	//Handling the onCheckBox Click.
	//If a group member is selected, remove him from list and remain un checked.
	//Keep count as per the seleted/unselected members.
	public void isGroupMemberSeleted(int pGroupMemberInfo){
		// Unlike the checkbox click, this toggles at once with no confirm dialog and no minimum
		// count.
		Object obj = mGroupMembers.get(pGroupMemberInfo);
		boolean preSelect = mSelGrabber.isSelected(obj);	//true, if it's selected.
		if (preSelect) {
			mSelGrabber.removeSelection(obj);
		} else {
			mSelGrabber.addSelection(obj);
		}
		notifyDataSetChanged();
		if (mAdapterListener != null) {
			int activeMembers = mSelGrabber.getNumberOfSelectedEntries();
			mAdapterListener.handleEvent(activeMembers);
			// preSelect is passed on, so true tells the listener the member was just deselected.
			mAdapterListener.handleExpandOrCollapse(pGroupMemberInfo, preSelect);
		}
	}

	public void registerAdapterListener(IAdapterListener adapterLister) {
		// Only one listener is kept, and a later call replaces it.
		mAdapterListener = adapterLister;
	}

	public  void handleExpandOrCollapse(int mGroupMemberPosition, boolean isUnCheckedOkBtnClick) {
	}
}
