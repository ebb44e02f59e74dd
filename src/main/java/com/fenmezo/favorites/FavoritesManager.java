package com.fenmezo.favorites;

import java.util.HashSet;
import java.util.Vector;

import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.CdeLifecycleManager;
import com.fenmezo.util.ListCollection;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_ERROR;
import com.kn.jni.KN_FAVORITE_TYPE;
import com.kn.jni.SWIGTYPE_p__KN_ERROR;
import com.quanevia.ptt.interfaces.EnumFavoriteType;
import com.quanevia.ptt.util.Logger;

/**
 * Favourite contacts and groups. The engine keeps the favourite lists; there is no callback, so
 * each request is answered at once and the cache's favourite flag is set here.
 */
public class FavoritesManager implements IFavoritesManager {

	private static final String TAG = "com.fenmezo.favorites.FavoritesManager";

	private static FavoritesManager sSelf = null;

	private FavoritesManager() {
	}

	public static synchronized FavoritesManager getSingletonObject() {
		if (sSelf == null) {
			sSelf = new FavoritesManager();
		}
		return sSelf;
	}

	/**
	 * id is a contact's tel URI or a group's id.
	 */
	@Override
	public synchronized EnumErrorType addFavorite(String id, EnumFavType favType) {
		if (id == null || favType == null) {
			return EnumErrorType.ENUM_NULL_POINTER;
		}
		boolean isContact = (favType == EnumFavType.EnumFavIsContact);
		EnumErrorType limitError = isContact ? EnumErrorType.ENUM_MAX_FAVORITE_CONTACT_REACHED
				: EnumErrorType.ENUM_MAX_FAVORITE_GROUP_REACHED;
		try {
			ICollection favourites = isContact ? getFavoritesContacts() : getFavoritesGroups();
			IPoCAddressBookEntry entry = getCachedEntry(id, isContact);
			if (entry == null || !entry.isFavourite()) {
				int max = CdeLifecycleManager.getSingletonObject().getMaxFavoriteCount(
						isContact ? EnumFavoriteType.ENUM_FAVOURITE_CONTACT : EnumFavoriteType.ENUM_FAVOURITE_GROUP);
				if (favourites.size() >= max) {
					return limitError;
				}
			}
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_AddFavorite(toEngineType(isContact), id, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_AddFavorite: " + errorCode);
			// Already a favourite is what was asked for.
			if (errorCode == KN_ERROR.KN_SUCCESS.swigValue() || errorCode == KN_ERROR.KN_ENTRY_ALREADY_EXISTS.swigValue()) {
				CacheManager.getSingletonInstance().setIsFavoriteAttribute(toCacheType(isContact), true, id);
				return EnumErrorType.ENUM_SUCCESS;
			} else if (errorCode == KN_ERROR.KN_LIMIT_REACHED.swigValue()) {
				return limitError;
			} else if (errorCode == KN_ERROR.KN_NETWORK_ERROR.swigValue()) {
				return EnumErrorType.ENUM_NETWORK_ERROR;
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	@Override
	public synchronized EnumErrorType removeFavorite(String id, EnumFavType favType) {
		if (id == null || favType == null) {
			return EnumErrorType.ENUM_NULL_POINTER;
		}
		boolean isContact = (favType == EnumFavType.EnumFavIsContact);
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_RemoveFavorite(toEngineType(isContact), id, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_RemoveFavorite: " + errorCode);
			// Not a favourite is what was asked for.
			if (errorCode == KN_ERROR.KN_SUCCESS.swigValue() || errorCode == KN_ERROR.KN_ENTRY_NOT_FOUND.swigValue()) {
				CacheManager.getSingletonInstance().setIsFavoriteAttribute(toCacheType(isContact), false, id);
				return EnumErrorType.ENUM_SUCCESS;
			} else if (errorCode == KN_ERROR.KN_NETWORK_ERROR.swigValue()) {
				return EnumErrorType.ENUM_NETWORK_ERROR;
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	/** The cached contacts that are favourites, in cache order, after re-reading the engine's list. */
	@Override
	public synchronized ICollection getFavoritesContacts() {
		return getFavorites(true);
	}

	/** The cached groups that are favourites, in cache order, after re-reading the engine's list. */
	@Override
	public synchronized ICollection getFavoritesGroups() {
		return getFavorites(false);
	}

	private ICollection getFavorites(boolean isContact) {
		Vector favourites = new Vector();
		try {
			ICollection cache = CacheManager.getSingletonInstance().getCache(toCacheType(isContact));
			HashSet ids = getFavouriteIds(toEngineType(isContact));
			for (int i = 0; i < cache.size(); i++) {
				IPoCAddressBookEntry entry = (IPoCAddressBookEntry) cache.getItemAt(i);
				// The engine's list is the truth; the cached flag is kept in step with it.
				if (ids != null) {
					entry.setFavourite(ids.contains(keyOf(entry, isContact)));
				}
				if (entry.isFavourite()) {
					favourites.add(entry);
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return new ListCollection(favourites);
	}

	/** The engine's favourite ids of that type (tel URIs or group ids), or null if it can't tell. */
	public static HashSet getFavouriteIds(KN_FAVORITE_TYPE type) {
		SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
		String[] list = CdeApi.KN_GetFavoriteList(type, error);
		if (CdeApi.get_enum_KN_ERROR(error) != KN_ERROR.KN_SUCCESS.swigValue() || list == null) {
			return null;
		}
		HashSet ids = new HashSet();
		for (int i = 0; i < list.length; i++) {
			ids.add(list[i]);
		}
		return ids;
	}

	private static IPoCAddressBookEntry getCachedEntry(String id, boolean isContact) {
		ICacheManager cacheMgr = CacheManager.getSingletonInstance();
		return isContact ? cacheMgr.getContact(id) : cacheMgr.getGroup(id);
	}

	/** Contacts are keyed by tel URI, groups by id. */
	private static String keyOf(IPoCAddressBookEntry entry, boolean isContact) {
		return isContact ? ((IPoCContact) entry).getTelUri() : entry.getId();
	}

	private static KN_FAVORITE_TYPE toEngineType(boolean isContact) {
		return isContact ? KN_FAVORITE_TYPE.KN_FAVORITE_TYPE_CONTACT : KN_FAVORITE_TYPE.KN_FAVORITE_TYPE_GROUP;
	}

	private static int toCacheType(boolean isContact) {
		return isContact ? ICacheManager.CACHE_FOR_CONTACTS : ICacheManager.CACHE_FOR_GROUPS;
	}
}
