package com.quanevia.ptt.util;

import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IIterator;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;

import java.util.Vector;

/**
 * Keeps two parallel vectors: mSelectionFlags at index i holds the Boolean for mAllContacts at
 * index i. Every method must keep both the same length.
 */
public class SharedContactsCache {

	private static final String TAG = "com.quanevia.ptt.uti.SharedContactsCache";

	private static SharedContactsCache mSelf = null;

	private Vector mAllContacts = null;
	private Vector mSelectionFlags = null;

	private SharedContactsCache() {
		mAllContacts = new Vector();
		mSelectionFlags = new Vector();
	}

	public synchronized static SharedContactsCache getSingletonInstance() {
		if (mSelf == null) {
			mSelf = new SharedContactsCache();
		}
		return mSelf;
	}

	public synchronized void setUnifiedContactList(ICollection pocContacts) {
		try {
			// Both are cleared together, and a null collection leaves the cache empty with every
			// flag false.
			mAllContacts.clear();
			mSelectionFlags.clear();
			if (pocContacts != null) {
				for (int iInCnt = 0; iInCnt < pocContacts.size(); iInCnt++) {
					mAllContacts.add(pocContacts.getItemAt(iInCnt));
					mSelectionFlags.add(Boolean.valueOf(false));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * this function goes through the list of contacts passed and marks them as
	 * selected. That is, puts 'true' in the selection flag vector for the same
	 * corresponding contact objects.
	 * 
	 * @param contactList
	 */
	public synchronized void markAsSelected(Vector contactList) {
		if (contactList != null) {
			try {
				for (int iInCnt = 0; iInCnt < contactList.size(); iInCnt++) {
					Object contact = contactList.get(iInCnt);
					// indexOf matches by equals, so only the first equal contact is marked.
					int iIndex = mAllContacts.indexOf(contact);
					if (iIndex >= 0) {
						// Inserts the new flag after the old one and then removes the old one, so
						// the index keeps its position and the sizes stay equal. For example,
						// flags [F,F,F] at index 1 become [F,F,T,F] and then [F,T,F].
						mSelectionFlags.add(iIndex + 1, Boolean.valueOf(true));
						mSelectionFlags.remove(iIndex);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * this function goes through the list of contacts passed and marks the
	 * entries as selected by putting 'true' in the selection flag vector for
	 * the same corresponding entries in the vector of contact entries.
	 * 
	 * @param contactList
	 *            The vector 'contactList' has IPoCAddressBookEntry objects.
	 */
	public synchronized void markEntriesAsSelected(Vector contactList) {
		if (contactList != null) {
			try {
				for (int iInCnt = 0; iInCnt < contactList.size(); iInCnt++) {

					// 'contactList' has an entry, get a ref to it.
					IPoCAddressBookEntry entry = (IPoCAddressBookEntry) contactList
							.get(iInCnt);

					for (int iInIn = 0; iInIn < mAllContacts.size(); iInIn++) {
						// Get the entry from mAllContacts
						IPoCAddressBookEntry ipocBook = (IPoCAddressBookEntry) mAllContacts
								.get(iInIn);

						// Matched by getId. A null id on a passed entry, or an element that is not
						// an IPoCAddressBookEntry, throws, and the remaining entries are skipped.
						String id1 = entry.getId();
						String id2 = ipocBook.getId();

						// Entries are matched by their ids, which are assumed
						// to be unique

						if (id1.equals(id2)) {
							mSelectionFlags.add(iInIn + 1, Boolean.valueOf(true));
							mSelectionFlags.remove(iInIn);
							// Only the first cached contact with this id is marked.
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void markAsUnselected(Vector contactList) {
		if (contactList != null) {
			try {
				for (int iInCnt = 0; iInCnt < contactList.size(); iInCnt++) {
					Object contact = contactList.get(iInCnt);
					int iIndex = mAllContacts.indexOf(contact);
					if (iIndex >= 0) {
						mSelectionFlags
								.add(iIndex + 1, Boolean.valueOf(false));
						mSelectionFlags.remove(iIndex);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * this function returns the list of contacts which are selected/unselected
	 * depending on the 'selected' flag passed.
	 * 
	 * @param selected
	 * @return
	 */
	public synchronized ICollection getContacts(boolean selected) {
		ICollection selectedContacts = null;
		try {
			Vector tempContacts = new Vector();

			// Unified Contacts
			for (int iInCnt = 0; iInCnt < mAllContacts.size(); iInCnt++) {
				// Relies on mSelectionFlags being at least as long as mAllContacts.
				boolean selectionFlag = ((Boolean) mSelectionFlags.get(iInCnt))
						.booleanValue();
				if (selectionFlag == selected) {
					tempContacts.add(mAllContacts.get(iInCnt));
				}
			}

			// The result is built in a new Vector, so later changes to the cache do not alter it.
			// It still holds the same contact objects.
			final Vector selectedContacts1 = tempContacts;

			selectedContacts = new ICollection() {

				public boolean isEmpty() {
					return selectedContacts1.isEmpty();
				}

				public int size() {
					return selectedContacts1.size();
				}

				// Callers must use size() and getItemAt() instead.
				public IIterator iterator() {
					// Not Implemented. Returns null.
					return null;
				}

				public boolean contains(Object value) {
					return selectedContacts1.contains(value);
				}

				public Object getItemAt(int index) {
					if (index >= 0 && index < selectedContacts1.size()) {
						return selectedContacts1.get(index);
					}
					return null;
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null only when an exception was caught above.
		return selectedContacts;
	}

	public synchronized void clear() {
		try {
			mAllContacts.clear();
			mSelectionFlags.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
