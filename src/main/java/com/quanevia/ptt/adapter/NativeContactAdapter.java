/*
 * Builds check-box rows from a collection of phone contacts and turns the checked ones into new
 * PoC contacts. The constructor and applyFilter both rebuild mContacts through filterContacts, and
 * the row positions used by the list index into that vector. A click on a row's check box toggles
 * that contact in mSelectionGrabber. filterContacts never touches the selection, so checks stay in
 * place while the filter changes. getSelectedEntries later reads the selection and converts each
 * entry through the contacts manager.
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
import com.quanevia.ptt.interfaces.EnumListElementType;
import com.quanevia.ptt.interfaces.INativeContact;
import com.quanevia.ptt.util.MDNUtil;
import com.quanevia.ptt.util.SelectionGrabber;
import com.quanevia.ptt.util.StrUtils;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IContactsManager;
import com.fenmezo.api.interfaces.IPoCContact;

import java.util.Vector;

/**
 * The phone's contacts as group rows (no children), each with a check box. applyFilter narrows the
 * rows to names or numbers containing the text; null or "" shows them all again.
 */
public class NativeContactAdapter extends BaseExpandableListAdapter {

	/**
	 * The unfiltered source, set once in the constructor; filtering reads from it and never
	 * changes it.
	 */
	private ICollection mAllContacts = null;
	/**
	 * The visible rows, cleared and refilled in place by filterContacts; getGroup, getGroupView
	 * and the check box listener all index into it by position.
	 */
	private Vector<INativeContact> mContacts = new Vector<INativeContact>();
	private LayoutInflater mInflater = null;
	/**
	 * Selection is held per contact object, not per position, so it stays valid when the filter
	 * reorders or hides rows.
	 */
	private SelectionGrabber mSelectionGrabber = new SelectionGrabber(
			EnumListElementType.ENUM_ELEMENT_IS_CONTACT);

	public NativeContactAdapter(Context cxt, ICollection allNativeContacts) {
		mInflater = LayoutInflater.from(cxt);
		mAllContacts = allNativeContacts;
		// A null filter adds every non-null item, so the list starts unfiltered.
		filterContacts(null);
	}

	/**
	 * Returns the number of rows left after filtering.
	 */
	public int applyFilter(String filter) {
		int count = filterContacts(filter);
		// Rebuilding mContacts drops and reorders rows, so the list is told its current views are
		// invalid and redraws from the new vector.
		notifyDataSetInvalidated();
		return count;
	}

	/**
	 * Example: filter "AN" becomes "an"; a contact named "Jane" is kept because "jane" contains
	 * "an", while a filter "555" keeps any number containing "555". A filter of "" behaves like
	 * null, and null items in the source are skipped in both cases.
	 */
	private int filterContacts(String filter) {
		mContacts.clear();
		if (filter != null) {
			// The filter is lowercased once here, and only names are lowercased below, so name
			// matching ignores case while numbers are compared as stored.
			filter = filter.toLowerCase();
		}
		if (mAllContacts != null) {
			for (int i = 0; i < mAllContacts.size(); i++) {
				// The cast assumes every item implements INativeContact; any other type throws,
				// and nothing here catches it.
				INativeContact contact = (INativeContact) mAllContacts.getItemAt(i);
				if (contact == null) {
					continue;
				}
				if (filter == null || filter.length() == 0) {
					mContacts.add(contact);
				} else {
					String name = contact.getName();
					String number = contact.getNumber();
					if ((name != null && name.toLowerCase().contains(filter))
							|| (number != null && number.contains(filter))) {
						mContacts.add(contact);
					}
				}
			}
		}
		return mContacts.size();
	}

	/**
	 * The checked phone contacts as new PoC contacts (name, number without formatting, NANP display
	 * number), ready for UIController.addContacts.
	 */
	public Vector getSelectedEntries() {
		// With no selection, an empty vector is returned rather than null.
		Vector pocContacts = new Vector();
		Vector selected = mSelectionGrabber.getSelectedEntries();
		if (selected == null) {
			return pocContacts;
		}
		IContactsManager contactsMgr = (IContactsManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_CONTACTS_INTERFACE);
		for (int i = 0; i < selected.size(); i++) {
			INativeContact nativeContact = (INativeContact) selected.elementAt(i);
			String number = nativeContact.getNumber();
			// A null or empty number is not formatted and is passed unchanged to setNumber and to
			// NANPformating.
			if (number != null && number.length() > 0) {
				number = StrUtils.getFormatedNativeConatact(number);
			}
			// Each selected contact gets a new instance; nothing is stored in the manager here.
			IPoCContact contact = contactsMgr.getNewPocContactInstance();
			contact.setName(nativeContact.getName());
			contact.setNumber(number);
			contact.setNANPNumber(MDNUtil.getInstance().NANPformating(number));
			pocContacts.add(contact);
		}
		return pocContacts;
	}

	@Override
	public INativeContact getGroup(int groupPosition) {
		return mContacts.elementAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mContacts.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which shift with every filter; hasStableIds returns false to
		// match.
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
		// No row has children, so nothing expands and the child methods return empty values.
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
			// The layout is inflated and its views looked up only for a fresh view; recycled views
			// reuse the holder kept in their tag.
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
				// The listener is created once per inflated view and outlives the row it was first
				// bound to, so it reads the position from the tag rather than capturing
				// groupPosition.
				holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The tag holds the row bound last to this (possibly recycled) view.
						int pos = ((Integer) v.getTag()).intValue();
						INativeContact contact = mContacts.elementAt(pos);
						if (mSelectionGrabber.isSelected(contact)) {
							mSelectionGrabber.removeSelection(contact);
						} else {
							mSelectionGrabber.addSelection(contact);
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ParentViewHolder) convertView.getTag();
			}

			// Native contacts have no sections, presence or privilege.
			holder.mSectionHeader.setVisibility(View.GONE);
			holder.mPresenceIcon.setVisibility(View.GONE);
			holder.mSupervisorIcon.setVisibility(View.GONE);

			INativeContact contact = mContacts.elementAt(groupPosition);
			holder.mText.setText(contact.getName());
			holder.mTitleDesc.setText(contact.getNumber());
			// The tag must be refreshed on every bind, or a recycled check box would toggle the
			// contact it showed before.
			holder.mCheckBox.setTag(Integer.valueOf(groupPosition));
			// A recycled check box keeps its old state, so the check is restored from the
			// selection on each bind.
			holder.mCheckBox.setChecked(mSelectionGrabber.isSelected(contact));

			// If the avatar is missing, cannot be decoded, or decoding runs out of memory, photo
			// stays null and the placeholder image is shown.
			Bitmap photo = null;
			byte[] avatar = contact.getAvatar();
			if (avatar != null) {
				try {
					photo = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
				} catch (OutOfMemoryError error) {
					photo = null;
				}
			}
			if (photo != null) {
				holder.mPhoto.setImageBitmap(photo);
			} else {
				holder.mPhoto.setImageResource(R.drawable.avatar_none);
			}
		} catch (Exception e) {
			// Any failure is only printed, and the view is returned bound as far as it got.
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
