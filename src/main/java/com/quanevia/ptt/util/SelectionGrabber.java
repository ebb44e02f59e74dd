/*
 * Tracks the set of selected list entries, either contacts or groups depending on the type given
 * at construction. Entries are stored in a map keyed by their hash code. As a result, selection,
 * removal and lookup all match on hashCode rather than equals.
 */
package com.quanevia.ptt.util;

import com.quanevia.ptt.interfaces.EnumListElementType;
import com.fenmezo.api.interfaces.IPocGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SelectionGrabber {

	private HashMap mHashMap = null;
	private EnumListElementType mType;

	public SelectionGrabber(EnumListElementType type) {
		mHashMap = new HashMap();
		mType = type;
	}

	/**
	 * Null is ignored. Adding an entry that is already selected, or one whose hash code matches a
	 * stored entry, leaves the map unchanged.
	 */
	public void addSelection(Object entry) {
		try {
			if (entry != null && mHashMap != null) {
				if (isSelected(entry) == false) {
					mHashMap.put(entry.hashCode(), entry);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a group-type grabber accepts the entry; for a contact-type grabber the call does
	 * nothing.
	 */
	public void addNewGroup(Object entry) {
		if (mType == EnumListElementType.ENUM_ELEMENT_IS_GROUP
				&& isSelected(entry) == false) {
			mHashMap.put(entry.hashCode(), entry);
		}
	}

	public void removeSelection(Object entry) {
		if (mHashMap != null && entry != null) {
			try {
				mHashMap.remove(Integer.valueOf(entry.hashCode()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a fresh vector of the selected values in map iteration order, not selection order.
	 * The result is null for a type other than contact or group, or when a group-type value is not
	 * an IPocGroup, since the failed cast is caught.
	 */
	public Vector getSelectedEntries() {
		try {
			if (mType == EnumListElementType.ENUM_ELEMENT_IS_CONTACT) {
				if (mHashMap != null) {
					Vector contactList = new Vector();
					Iterator iter = mHashMap.values().iterator();

					while (iter.hasNext()) {
						contactList.add(iter.next());
					}

					return contactList;
				}
			} else if (mType == EnumListElementType.ENUM_ELEMENT_IS_GROUP) {
				Iterator iter = mHashMap.values().iterator();

				Vector groupList = new Vector();

				while (iter.hasNext()) {
					IPocGroup tempGroup = (IPocGroup) iter.next();
					groupList.add(tempGroup);
				}
				return groupList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public int getNumberOfSelectedEntries() {
		// To avoid Nullpointer exception
		if (mHashMap != null) {
			return mHashMap.size();
		}
		return 0;
	}

	/**
	 * Always false for a contact-type grabber. For groups it checks the same hash-code key as
	 * isSelected.
	 */
	public boolean isGroupPresent(Object entry) {
		boolean isSelected = false;

		try {
			if (mType == EnumListElementType.ENUM_ELEMENT_IS_GROUP) {
				IPocGroup ipocObj = (IPocGroup) mHashMap.get(entry.hashCode());
				if (ipocObj != null) {
					isSelected = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSelected;
	}

	public boolean isSelected(Object entry) {
		boolean isSelected = false;

		if (entry != null) {
			try {
				if (mHashMap != null) {
					// Entries are keyed by their hash code
					isSelected = mHashMap.containsKey(entry.hashCode());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isSelected;
	}

	public void clearSelections() {
		if (mHashMap != null) {
			mHashMap.clear();
		}
	}
}
