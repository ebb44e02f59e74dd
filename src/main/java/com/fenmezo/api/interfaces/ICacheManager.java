/*
 * Declares a cache of address-book contacts and groups, chosen per call by a cacheType selector,
 * that is bulk-refreshed, added to, deleted from or updated and then read back by URI, key or
 * index.
 */
package com.fenmezo.api.interfaces;

import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumPresence;

import java.util.Vector;

public interface ICacheManager {

    /**
     * These are distinct single-bit values; a cacheType argument below takes one of them to pick
     * the contact cache or the group cache.
     */
    public final static int CACHE_FOR_CONTACTS = 0x00000001;
    public final static int CACHE_FOR_GROUPS = 0x00000002;

    public ICollection getCache(int cacheType);

    public void refreshCache(Vector updatedEntries, int cacheType);

    public void add(Vector entriesToAdd, int cacheType);

    public void delete(Vector entriesToDelete, int cacheType);

    public void update(String id, IPoCAddressBookEntry newEntry, int cacheType);

    /**
     * Takes both the group id and its entry to rename one member.
     */
    public void updateGroupMemberName(String groupId, IPoCAddressBookEntry addressBookEntry, String memberUri, String memberName);

    public void updatePresence(EnumPresence enPresence, String telUri);

    public void setIsFavoriteAttribute(int cacheType, boolean value, String id);

    public IPoCContact getContact(String telUri);

    /**
     * Array overload for looking up several URIs in one call.
     */
    public IPoCContact[] getContact(String[] telUris);

    public int getUsedNumberOfContacts(EnumEntrySubscription subscription);

    public int getUsedNumberOfGroups(EnumEntrySubscription subscription);

    public IPocGroup getGroup(String key);

    /**
     * Index access complements lookup by key.
     */
    public IPocGroup getGroupAt(int index);

    public IPoCContact getContactAt(int index);

}
