package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumErrorType;

/**
 * Favourite contacts and groups.
 */
public interface IFavoritesManager {

	public enum EnumFavType {
		EnumFavIsContact,
		EnumFavIsGroup
	}

	/** id is the tel URI of a contact or the id of a group. */
	public EnumErrorType addFavorite(String id, EnumFavType favType);

	public EnumErrorType removeFavorite(String id, EnumFavType favType);

	public ICollection getFavoritesContacts();

	public ICollection getFavoritesGroups();
}
