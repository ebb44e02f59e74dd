/*
 * Builds, on request, the list of contacts or groups from the shared cache manager whose favourite
 * flag is false. The single instance keeps one backing vector and one collection view over it.
 * Each call to getNonFavorites clears and refills that vector and returns the same view, so a view
 * handed out earlier shows the result of the latest call.
 */
package com.quanevia.ptt.util;

import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IIterator;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroup;

import java.util.Vector;

public class NonFavoritesCache {

	private static NonFavoritesCache mSelf = null;
	private Vector mObjects = new Vector();
	/**
	 * Read-only view over mObjects. getItemAt returns null for an index at or past the end, so
	 * with three entries, index 3 yields null.
	 */
	private ICollection mCollection = new ICollection() {

		@Override
		public boolean contains(Object value) {
			return mObjects.contains(value);
		}

		@Override
		public IIterator iterator() {
			return null;
		}

		@Override
		public boolean isEmpty() {
			return mObjects.isEmpty();
		}

		@Override
		public int size() {
			return mObjects.size();
		}

		@Override
		public Object getItemAt(int index) {
			if (index < mObjects.size()) {
				return mObjects.get(index);
			}
			return null;
		}
	};

	private NonFavoritesCache() {
	}

	public synchronized static NonFavoritesCache getSingletonInstance() {
		if (mSelf == null) {
			mSelf = new NonFavoritesCache();
		}
		return mSelf;
	}

	/**
	 * Contact and group types read different caches, and any other type leaves the result empty.
	 * An exception while scanning is printed, and the entries added before it stay in the result.
	 */
	public synchronized ICollection getNonFavorites(
			EnumAddressBookEntryType entryType) {
		try {

			mObjects.clear();
			ICollection favorites;
			if (entryType == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT) {
				ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CACHE_INTERFACE);
				favorites = cacheManager.getCache(ICacheManager.CACHE_FOR_CONTACTS);

				for (int iCnt = 0; iCnt < favorites.size(); iCnt++) {
					IPoCContact poCContact = (IPoCContact) favorites
							.getItemAt(iCnt);
					if (poCContact.isFavourite() == false) {
						mObjects.add(poCContact);
					}
				}
			} else if (entryType == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP) {
				ICacheManager cacheManager = (ICacheManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CACHE_INTERFACE);
				favorites = cacheManager.getCache(ICacheManager.CACHE_FOR_GROUPS);

				for (int iCnt = 0; iCnt < favorites.size(); iCnt++) {
					IPocGroup poCGroup = (IPocGroup) favorites.getItemAt(iCnt);
					if (poCGroup.isFavourite() == false) {
						mObjects.add(poCGroup);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCollection;
	}
}
