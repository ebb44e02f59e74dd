/*
 * Shows the contacts of an ICollection whose id contains a typed filter string, each row holding
 * the name, the id and a presence icon. applyFilter rebuilds the mContacts vector from the
 * collection and then invalidates the list. getCount, getItem and getView read only that vector,
 * so the list stays empty until applyFilter has run with a non-empty string. Row views are reused
 * through a ParentViewHolder stored as each view's tag.
 */
package com.quanevia.ptt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevia.ptt.R;
import com.quanevia.ptt.dataholder.ParentViewHolder;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IPoCContact;

import java.util.Vector;

public class DialListAdapter extends BaseAdapter {

	/**
	 * Filtered contacts backing the list. The vector starts empty, so getCount returns 0 until a
	 * filter matches something.
	 */
	private Vector<IPoCContact> mContacts = new Vector<IPoCContact>();
	private ICollection mContactsCollection = null;
	private LayoutInflater mLayoutInflater = null;

	public DialListAdapter(ICollection contacts, Context context) {
		mContactsCollection = contacts;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * A null filter changes nothing, neither the contacts nor the view. Any other value rebuilds
	 * the list, and notifyDataSetInvalidated makes the list view drop and redraw all rows.
	 */
	public void applyFilter(String filterStr) {
		if (null != filterStr) {
			try {
				filterContacts(filterStr);
				notifyDataSetInvalidated();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the result first so matches never pile up across calls, then checks every collection
	 * item in order. For example, filter "55" keeps id "5551234" but drops "5412". An exception
	 * part way through leaves the matches found so far.
	 */
	private void filterContacts(String filterMdn) {
		try {
			mContacts.clear();
			for (int i = 0; i < mContactsCollection.size(); i++) {
				IPoCContact poCContact = (IPoCContact) mContactsCollection.getItemAt(i);
				// An empty filter skips every contact, so clearing the search text empties the
				// list instead of showing all contacts.
				if ((filterMdn.equals("")) || !poCContact.getId().contains(filterMdn)) {
					continue;
				}
				mContacts.add(poCContact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void redraw() {
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return mContacts.size();
	}

	public Object getItem(int position) {
		return mContacts.elementAt(position);
	}

	/**
	 * Every row reports the same id, 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ParentViewHolder pHolder = null;
			// Only a fresh row is inflated and looked up. A recycled row gets its holder back from
			// the tag set below.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.group_row, null);
                pHolder = new ParentViewHolder();
                pHolder.mGroupLayout = convertView.findViewById(R.id.group_row);
                pHolder.mSectionHeader = convertView.findViewById(R.id.header);
                pHolder.mSectionText = (TextView) convertView.findViewById(R.id.header_text);
                pHolder.mPhoto = (ImageView) convertView.findViewById(R.id.photo);
                pHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.group_check_box);
                pHolder.mPresenceIcon = (ImageView) convertView.findViewById(R.id.presence_status);
                pHolder.mText = (TextView) convertView.findViewById(R.id.groupname);
                pHolder.mTitleDesc = (TextView) convertView.findViewById(R.id.tiledescription);
				convertView.setTag(pHolder);
			} else {
				pHolder = (ParentViewHolder) convertView.getTag();
			}

			// We don't want Section here
			pHolder.mSectionHeader.setVisibility(View.GONE);
			pHolder.mSectionText.setVisibility(View.GONE);
			// The checkbox and photo in the shared row layout are hidden on every bind, so
			// recycled rows never show them.
			pHolder.mCheckBox.setVisibility(View.GONE);
			pHolder.mPhoto.setVisibility(View.GONE);

			// By default Set appropriate presence_status icon
			pHolder.mPresenceIcon.setImageResource(R.drawable.presence_offline);
			//Set the padding so that text can be aligned properly
			pHolder.mPresenceIcon.setPadding(15, 10, 0, 0);
			pHolder.mText.setPadding(45, 0, 0, 0);
			pHolder.mTitleDesc.setPadding(45, 2, 0, 0);
			// The offline icon set above stays in place if the lookup fails or the contact is
			// null.
			if (mContacts != null && mContacts.size() > 0) {
				try {
					IPoCContact poCContact = mContacts.elementAt(position);
					if (poCContact != null) {
						pHolder.mText.setText(poCContact.getName());
						pHolder.mTitleDesc.setText(poCContact.getId());

						EnumPresence presence = poCContact.getPresence();
						// AVAILABLE and DND get their own icons, and every other presence value
						// shows as offline.
						if (presence == EnumPresence.ENUM_PRESENCE_AVAILABLE) {
							pHolder.mPresenceIcon.setImageResource(R.drawable.presence_available);
						} else if (presence == EnumPresence.ENUM_PRESENCE_DND) {
                            pHolder.mPresenceIcon.setImageResource(R.drawable.presence_dnd);
                        } else {
							pHolder.mPresenceIcon.setImageResource(R.drawable.presence_offline);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
