package com.fenmezo.api;

import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.calls.CallsManager;
import com.fenmezo.cde.CdeLifecycleManager;
import com.fenmezo.contacts.ContactsManager;
import com.fenmezo.favorites.FavoritesManager;
import com.fenmezo.groups.GroupsManager;
import com.fenmezo.util.accessory.transport.TransportManager;

/**
 * Hands out the engine-layer interfaces. Each object is created on its first request, so the
 * engine manager (which needs a Looper) is first built by whoever asks for it first.
 */
public class AppInterfaceFactory {

	private static AppInterfaceFactory sFactory;

	private AppInterfaceFactory() {
	}

	public static synchronized AppInterfaceFactory getSingletonFactory() {
		if (sFactory == null) {
			sFactory = new AppInterfaceFactory();
		}
		return sFactory;
	}

	/** Returns the object for the interface; callers cast it to the matching interface. */
	public Object getInterfaceObject(EnumAppInterface appInterface) {
		if (appInterface == null) {
			return null;
		}
		switch (appInterface) {
		case ENUM_CDE_INTERFACE:
			return CdeLifecycleManager.getSingletonObject();
		case ENUM_CACHE_INTERFACE:
			return CacheManager.getSingletonInstance();
		case ENUM_CALLS_INTERFACE:
			return CallsManager.getSingletonObject();
		case ENUM_CONTACTS_INTERFACE:
			return ContactsManager.getSingletonObject();
		case ENUM_GROUPS_INTERFACE:
			return GroupsManager.getSingletonObject();
		case ENUM_FAVORITES_INTERFACE:
			return FavoritesManager.getSingletonObject();
		case ENUM_TRANSPORT_INTERFACE:
			return TransportManager.getSingletonObject();
		default:
			return null;
		}
	}

	/** The cached contacts or groups. */
	public ICollection getCollection(EnumCollection collection) {
		ICacheManager cache = CacheManager.getSingletonInstance();
		if (collection == EnumCollection.ENUM_GROUPS_COLLECTION) {
			return cache.getCache(ICacheManager.CACHE_FOR_GROUPS);
		}
		return cache.getCache(ICacheManager.CACHE_FOR_CONTACTS);
	}
}
