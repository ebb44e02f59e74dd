/*
 * Shows a call thread's participants from an array of ids, fetching their contacts from the cache
 * manager in one call. loadContacts runs in the constructor and again on every
 * notifyDataSetChanged, and it replaces mContacts each time. Position i of mContacts is read as
 * the contact for mParticipantIds[i]. If that array is null or shorter, the rows without a contact
 * fall back to the bare number. The row count always comes from the ids, so each participant gets
 * a row whether or not it was found.
 */
package com.quanevia.ptt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevia.ptt.R;
import com.quanevia.ptt.dataholder.ParentViewHolder;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.IPoCContact;

/**
 * The participants of an ad hoc call thread, one group row each (no children). Ids are tel URIs;
 * a participant found in the contacts cache shows its name, number and presence, any other shows
 * its number alone, as offline.
 */
public class ShowParticipantsAdapter extends BaseExpandableListAdapter {

	private String[] mParticipantIds = null;
	private IPoCContact[] mContacts = null;
	private LayoutInflater mInflater = null;

	public ShowParticipantsAdapter(String[] participantIds, Context cxt) {
		mInflater = LayoutInflater.from(cxt);
		mParticipantIds = participantIds;
		loadContacts();
	}

	/** Looks the ids up again, so names and presence follow the cache. */
	@Override
	public void notifyDataSetChanged() {
		loadContacts();
		super.notifyDataSetChanged();
	}

	private void loadContacts() {
		// Cleared first so that a failed lookup leaves every row in the number-only form rather
		// than showing stale contacts.
		mContacts = null;
		try {
			ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory.getSingletonFactory()
					.getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
			if (cacheMgr != null && mParticipantIds != null) {
				// The result is read by position, so getContact bounds-checks it against the
				// length instead of assuming one entry per id.
				mContacts = cacheMgr.getContact(mParticipantIds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The participant's number: the tel URI without "tel:" and "+". */
	private static String toNumber(String telUri) {
		if (telUri == null) {
			return "";
		}
		String number = telUri;
		if (number.startsWith("tel:")) {
			number = number.substring(4);
		}
		if (number.startsWith("+")) {
			number = number.substring(1);
		}
		return number;
	}

	private IPoCContact getContact(int position) {
		// Covers both a failed lookup (null array) and an array shorter than the id list.
		if (mContacts != null && position < mContacts.length) {
			return mContacts[position];
		}
		return null;
	}

	/** The cached contact at this position, or its id when the contact is unknown. */
	@Override
	public Object getGroup(int groupPosition) {
		IPoCContact contact = getContact(groupPosition);
		// Returns either an IPoCContact or a String, so callers must check the type.
		return (contact != null) ? contact : mParticipantIds[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return (mParticipantIds != null) ? mParticipantIds.length : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ParentViewHolder holder = null;
		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.group_row, null);
				holder = new ParentViewHolder();
				holder.mGroupLayout = convertView.findViewById(R.id.group_row);
				holder.mSectionHeader = convertView.findViewById(R.id.header);
				holder.mSectionText = (TextView) convertView.findViewById(R.id.header_text);
				holder.mText = (TextView) convertView.findViewById(R.id.groupname);
				holder.mTitleDesc = (TextView) convertView.findViewById(R.id.tiledescription);
				holder.mPhoto = (ImageView) convertView.findViewById(R.id.photo);
				holder.mPresenceIcon = (ImageView) convertView.findViewById(R.id.presence_status);
				holder.mSupervisorIcon = (ImageView) convertView.findViewById(R.id.supervisor_status);
				holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.group_check_box);
				convertView.setTag(holder);
			} else {
				holder = (ParentViewHolder) convertView.getTag();
			}

			// A read-only list: no sections, no selection.
			holder.mSectionHeader.setVisibility(View.GONE);
			// The check box and supervisor icon are hidden on every bind because group_row is
			// shared with lists that show them.
			holder.mCheckBox.setVisibility(View.GONE);
			holder.mSupervisorIcon.setVisibility(View.GONE);

			// The number comes from the id, so there is a fallback text even when the cached
			// contact lacks a name or NANP number.
			String number = toNumber(mParticipantIds[groupPosition]);
			IPoCContact contact = getContact(groupPosition);
			Bitmap photo = null;
			if (contact != null) {
				holder.mText.setText((contact.getName() != null) ? contact.getName() : number);
				String nanp = contact.getNANPNumber();
				holder.mTitleDesc.setText((nanp != null) ? nanp : number);

				EnumPresence presence = contact.getPresence();
				// Any other presence value, including null, is shown as offline.
				if (presence == EnumPresence.ENUM_PRESENCE_AVAILABLE) {
					holder.mPresenceIcon.setImageResource(R.drawable.presence_available);
				} else if (presence == EnumPresence.ENUM_PRESENCE_DND) {
					holder.mPresenceIcon.setImageResource(R.drawable.presence_dnd);
				} else {
					holder.mPresenceIcon.setImageResource(R.drawable.presence_offline);
				}

				byte[] avatar = contact.getAvatar();
				if (avatar != null) {
					try {
						photo = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
					} catch (OutOfMemoryError error) {
						photo = null;
					}
				}
			} else {
				holder.mText.setText(number);
				// Cleared explicitly because a recycled row may still hold a previous
				// participant's number.
				holder.mTitleDesc.setText("");
				holder.mPresenceIcon.setImageResource(R.drawable.presence_offline);
			}

			// Only a cached contact can supply a photo; unknown participants and undecodable
			// avatars get the placeholder.
			if (photo != null) {
				holder.mPhoto.setImageBitmap(photo);
			} else {
				holder.mPhoto.setImageResource(R.drawable.avatar_none);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
