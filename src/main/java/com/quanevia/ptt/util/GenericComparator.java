package com.quanevia.ptt.util;

import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroupMember;

import java.util.Comparator;

/**
 * Orders contacts, groups and group members: by name (case-insensitive, null names first) or by
 * presence (AVAILABLE and DND before the rest). The presence order is meant to follow a name sort,
 * relying on Collections.sort being stable.
 */
@SuppressWarnings("rawtypes")
public class GenericComparator implements Comparator {

	public enum EnumComparatorObjectType {
		ENUM_OBJECT_ADDRESS_BOOK_ENTRY,
		ENUM_OBJECT_BY_PRESENCE
	}

	private final EnumComparatorObjectType mType;

	public GenericComparator(EnumComparatorObjectType type) {
		mType = type;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		if (mType == EnumComparatorObjectType.ENUM_OBJECT_BY_PRESENCE) {
			return presenceRank(lhs) - presenceRank(rhs);
		}
		return compareNames(nameOf(lhs), nameOf(rhs));
	}

	private static String nameOf(Object o) {
		if (o instanceof IPoCAddressBookEntry) {
			return ((IPoCAddressBookEntry) o).getName();
		}
		return null;
	}

	private static int compareNames(String lhs, String rhs) {
		if (lhs == null) {
			return (rhs == null) ? 0 : -1;
		}
		if (rhs == null) {
			return 1;
		}
		return lhs.compareToIgnoreCase(rhs);
	}

	// 0 for AVAILABLE and DND (the "AVAILABLE" section), 1 for everything else.
	private static int presenceRank(Object o) {
		EnumPresence presence = null;
		if (o instanceof IPoCContact) {
			presence = ((IPoCContact) o).getPresence();
		} else if (o instanceof IPocGroupMember) {
			presence = ((IPocGroupMember) o).getPresence();
		}
		if (presence == EnumPresence.ENUM_PRESENCE_AVAILABLE
				|| presence == EnumPresence.ENUM_PRESENCE_DND) {
			return 0;
		}
		return 1;
	}
}
