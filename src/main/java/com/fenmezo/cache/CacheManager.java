/*
 * Keeps the contact and group caches in two Vectors held by a single shared instance, and serves
 * them to callers through two ICollection views. The views read mContacts and mGroups afresh on
 * every call, so they follow refreshCache when it swaps in a new Vector. add and update re-sort
 * the affected list with GenericComparator; refreshCache and delete keep whatever order they get
 * or leave. On devices without touch support, delete asks GlobalSettingsAgent to check speed-dial
 * entries before removing, and refreshCache asks it to update speed-dial data. Almost every method
 * catches its own exceptions and only logs them.
 */
package com.fenmezo.cache;

import com.quanevia.ptt.util.GenericComparator;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageColorCacheHelper;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.MDNUtil;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IIterator;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.contacts.PocContact;
import com.fenmezo.groups.PocGroup;
import com.fenmezo.platform.PTTDevices;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class CacheManager implements ICacheManager
{
	private static final String TAG = "com.fenmezo.cache.CacheManager";

	/**
	 * Created lazily by getSingletonInstance on the first call; the check and the assignment are
	 * not synchronized.
	 */
	private static CacheManager mSelf = null;

	/**
	 * Replaced, not cleared, by refreshCache, so no method should keep its own reference to either
	 * Vector across calls.
	 */
	private Vector mContacts = null;
	private Vector mGroups = null;
	
	/**
	 * Read-only view of mContacts handed out by getCache. It also backs getContactAt,
	 * getContact(String[]) and getUsedNumberOfContacts.
	 */
	private ICollection mContactsCollection = new ICollection()
	{
		// Cursor for the single shared iterator below. It is rewound only by iterator().
		private int mPosition = 0;

		private IIterator mIterator = new IIterator()
		{
			
			@Override
			public Object getNext()
			{
				// Moves the cursor after reading. Calling this once hasNext is false makes
				// elementAt throw.
				return mContacts != null ? mContacts.elementAt(mPosition++) : null;
			}
			
			@Override
			public boolean hasNext()
			{
				return mContacts != null ? mPosition < mContacts.size() : false;
			}

			@Override
			public void reset()
			{
				// Empties the cached contacts Vector itself, so every holder of this view sees an
				// empty cache afterwards.
				if (mContacts != null)
				{
					mContacts.clear();
				}
			}
		};
		
		@Override
		public boolean contains(Object obj)
		{
			return mContacts != null ? mContacts.contains(obj) : false;
		}

		@Override
		public Object getItemAt(int index)
		{
			return mContacts != null ? mContacts.elementAt(index) : null;
		}

		@Override
		public boolean isEmpty()
		{
			return mContacts != null ? mContacts.isEmpty() : false;
		}

		@Override
		public IIterator iterator()
		{
			// Returns the same iterator object on every call after rewinding it, so starting a new
			// iteration restarts any iteration already in progress.
			mPosition = 0;
			return mIterator;
		}

		@Override
		public int size()
		{
			return mContacts != null ? mContacts.size() : 0;
		}
	};
	
	/**
	 * Same shape as the contacts view, but backed by mGroups; reset() here empties the groups
	 * cache.
	 */
	private ICollection mGroupsCollection = new ICollection()
	{
		private int mPosition = 0;

		private IIterator mIterator = new IIterator()
		{
			
			@Override
			public Object getNext()
			{
				return mGroups != null ? mGroups.elementAt(mPosition++) : null;
			}
			
			@Override
			public boolean hasNext()
			{
				return mGroups != null ? mPosition < mGroups.size() : false;
			}

			@Override
			public void reset()
			{
				if (mGroups != null)
				{
					mGroups.clear();
				}
			}
		};		
		
		@Override
		public boolean contains(Object obj)
		{
			return mGroups != null ? mGroups.contains(obj) : false;
		}

		@Override
		public Object getItemAt(int index)
		{
			return mGroups != null ? mGroups.elementAt(index) : null;
		}

		@Override
		public boolean isEmpty()
		{
			return mGroups != null ? mGroups.isEmpty() : false;
		}

		@Override
		public IIterator iterator()
		{
			mPosition = 0;
			return mIterator;
		}

		@Override
		public int size()
		{
			return mGroups != null ? mGroups.size() : 0;
		}
	};

	private CacheManager()
	{
		mContacts = new Vector();
		mGroups = new Vector();
	}

	/**
	 * Both Vectors exist from construction, so the null checks elsewhere only matter if a field is
	 * set to null.
	 */
	public static CacheManager getSingletonInstance()
	{
		if (mSelf == null)
		{
			mSelf = new CacheManager();
		}
		return mSelf;
	}

	@Override
	public void add(Vector entries , int cacheType)
	{
		try
		{
			// A null or empty input leaves the cache untouched and skips the re-sort.
			if ( entries == null || entries.size() == 0) return;

			// A cacheType matching neither constant does nothing.
			if(cacheType == CACHE_FOR_GROUPS)
			{
				Logger.d(TAG, "---- Adding to Groups Cache -----");
				if (mGroups != null) 
				{
					for (int i = 0; i < entries.size(); i++) 
					{
						IPocGroup pocGroup = (IPocGroup) entries.elementAt(i);
						mGroups.add(pocGroup);
					}
					// The whole groups list is re-sorted after each batch, so positions used by
					// getGroupAt can shift after any add.
					Collections.sort(mGroups, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
				}
			}
			else if(cacheType == CACHE_FOR_CONTACTS)
			{

				Logger.d(TAG, "---- Adding to Contacts Cache -----");
				if (mContacts != null) 
				{
					// If an element fails the cast, the entries before it stay added, the sort is
					// skipped and the exception is only logged.
					for (int i = 0; i < entries.size(); i++) 
					{
						IPoCContact pocContact = (IPoCContact) entries.elementAt(i);
						pocContact.getId();
						mContacts.add(pocContact);
					}
					Collections.sort(mContacts, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
				}
			}
		}
		catch(Exception e)
		{
			Logger.d(TAG, e);
		}
	}

	/**
	 * For contacts the Vector holds contact objects matched by getId; for groups it holds group ID
	 * Strings.
	 */
	@Override
	public void delete(Vector contactId_GroupId, int cacheType)
	{
		// A null Vector returns before the try, so nothing is logged.
		if (contactId_GroupId == null) return;
		
		try
		{
			int size;
			int lcSize;
			
			if(cacheType == CACHE_FOR_CONTACTS)
			{
				size = contactId_GroupId.size();
				lcSize = mContacts.size();

				for ( int j = 0; j < size; j++)
				{
					// For each requested contact, only the first cached contact with the same id
					// is removed, because the inner loop breaks after one removal.
					IPoCContact poCContact = (IPoCContact) contactId_GroupId.elementAt(j);

					for (int k = 0; k < lcSize; k++)
					{
						PocContact localContact = (PocContact)mContacts.elementAt(k);
						if (localContact != null && localContact.getId().equals(poCContact.getId())) 
						{
							// The speed-dial check runs before the removal; its result is only
							// logged and does not stop the delete.
							if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
							{
								boolean isExist = GlobalSettingsAgent.getSingletonObject().checkSpeedDialContactRemoval(localContact);
								Logger.d( TAG, "checkSpeedDialContactRemoval isExist :: " + isExist);
							}
							mContacts.remove(k);
							// Shrinks the bound to match the Vector after remove(k). Without this,
							// the next outer pass could read past the end.
							lcSize--;
							Logger.d(TAG, "---- Removed to Contacts Cache -----");
							break;
						}
					}
				}	
			}
			else if(cacheType == CACHE_FOR_GROUPS)
			{
				int currentGroupIDSize = contactId_GroupId.size();
				int localGroupSize = mGroups.size();

				for (int j = 0; j < currentGroupIDSize; j++)
				{
					for (int i = 0; i < localGroupSize; i++)
					{
						PocGroup localGroup = (PocGroup) mGroups.elementAt(i);
						// Re-read on each inner pass; a null entry matches nothing and is skipped.
						String currentGroupID = (String) contactId_GroupId.elementAt(j);

						// Group ids compare by the request's equals, so a cached group with a null
						// id never matches.
						if (currentGroupID != null) 
						{
							if (currentGroupID.equals(localGroup.getId())) 
							{
								if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
								{
									boolean isExist = GlobalSettingsAgent.getSingletonObject().checkSpeedDialGroupRemoval(localGroup);
									Logger.d( TAG, "checkSpeedDialGroupRemoval isExist :: " + isExist);
								}
								mGroups.remove(i);
								localGroupSize--;
								Logger.d(TAG, "---- Removed to Groups Cache -----");
								break;
							}   
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an unknown cacheType, and the same view object on every call for a known
	 * one.
	 */
	@Override
	public ICollection getCache(int cacheType)
	{
		ICollection rv = null;
		
		if(cacheType == CACHE_FOR_CONTACTS)
		{
			Logger.d( TAG, "-----getCache() CACHE_FOR_CONTACTS SIZE ---" + mContactsCollection.size());
			rv = mContactsCollection;
		}
		else if(cacheType == CACHE_FOR_GROUPS)
		{
			Logger.d( TAG, "-----getCache() CACHE_FOR_GROUPS SIZE ---" + mGroupsCollection.size());
			rv = mGroupsCollection;
		}
		
		return rv;
	}
	
	/* Replace the existing cache (contacts or groups) with the given entries
	 */
	@Override
	public void refreshCache(Vector contact_group_gpMemData, int cacheType)
	{
		// The old Vector is dropped whole, so entries not in the new data disappear. The new list
		// is not sorted.
		try
		{
			if(cacheType == CACHE_FOR_CONTACTS)
			{
				mContacts = new Vector();
				Object contact;
				
				// A null input leaves that cache empty and skips the speed-dial update.
				if (contact_group_gpMemData != null)
				{
					Iterator iterator = contact_group_gpMemData.iterator();
					while (iterator.hasNext())
					{
						contact = iterator.next();
						mContacts.add(contact);
					}
					if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
					{
						GlobalSettingsAgent.getSingletonObject().updateSpeedDialData(cacheType);
					}
				}
			}
			else if(cacheType == CACHE_FOR_GROUPS)
			{
				mGroups = new Vector();	
				Object group;
				
				if (contact_group_gpMemData != null)
				{
					Iterator iterator = contact_group_gpMemData.iterator();
					while (iterator.hasNext())
					{
						group = iterator.next();
						mGroups.add(group);
					}
					if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
					{
						GlobalSettingsAgent.getSingletonObject().updateSpeedDialData(cacheType);
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.d(TAG, e);
		}
	}

	/**
	 * Contacts are matched by tel URI; groups are matched by comparing their id with telUri. Only
	 * the first match is updated.
	 */
	@Override
	public void update(String telUri, IPoCAddressBookEntry entry, int cacheType)
	{
		if (entry == null || telUri == null)
		{
			return;
		}
		try
		{
			if(cacheType == CACHE_FOR_CONTACTS)
			{
				// The entry must be a PocContact or PocGroup for the chosen cacheType; a wrong
				// type throws ClassCastException, which is caught and printed.
				PocContact pocContact = (PocContact)entry;
				ImageColorCacheHelper.getSingletonObject();
				
				int size = mContacts.size();		
				for (int i = 0; i < size; i++)
				{
					PocContact localPocContact = (PocContact)mContacts.elementAt(i);

					String localTelUri = localPocContact.getTelUri();
					if (localTelUri != null)
					{
						if (localTelUri.equals(telUri))
						{
							localPocContact.setFavourite(pocContact.isFavourite());
							localPocContact.setName(pocContact.getName());
							localPocContact.setAvatar(pocContact.getAvatar());
							localPocContact.setColor(pocContact.getColor());

							// The new entry's id is stored as the number and, after NANP
							// formatting, as the display number.
							String number = pocContact.getId();
							localPocContact.setNumber(number);
							number = MDNUtil.getInstance().NANPformating(number);
							localPocContact.setNANPNumber(number);
							localPocContact.setSubscriptionType(pocContact.getSubscriptionType());
							break;
						}
					}
				}	
				Logger.d(TAG, "---- Updating Contacts Cache -----");
				// Re-sorted even if nothing matched, since a renamed contact may need a new
				// position.
				Collections.sort(mContacts, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
			}
			else if(cacheType == CACHE_FOR_GROUPS)
			{
				PocGroup pocGroup = (PocGroup) entry;
				int size = mGroups.size();
				for (int i = 0; i < size; i++)
				{
					PocGroup localPocGroup = (PocGroup) mGroups.elementAt(i);
					String localGrpId = localPocGroup.getId();
					if (localGrpId != null)
					{
						if (localGrpId.equals(telUri))
						{
							localPocGroup.setFavourite(pocGroup.isFavourite());
							localPocGroup.setName(pocGroup.getName());
							localPocGroup.setSubscriptionType(pocGroup.getSubscriptionType());
							localPocGroup.setAvatar(pocGroup.getAvatar());
							localPocGroup.setColor(pocGroup.getColor());

							// Members are copied one by one from the incoming group only when the
							// two groups are not equal, so an equal group keeps its existing
							// member list.
							if (!localPocGroup.equals(pocGroup))
							{
								localPocGroup.removeAllMembers();
								ICollection members = pocGroup.getMembers();
								int membersSize = members.size();
								for (int j = 0; j < membersSize; j++)
								{
									IPocGroupMember member = (IPocGroupMember) members.getItemAt(j);
									localPocGroup.addMember(member);
								}
							}
							break;
						}
					}
				}	
				Logger.d(TAG, "---- Updating Groups Cache -----");
				Collections.sort(mGroups, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes only the favourite flag of the first match; for groups telUri is compared with the
	 * group id. Order is not re-sorted.
	 */
	@Override
	public void setIsFavoriteAttribute(int cacheType, boolean value, String telUri )
	{
		if(telUri == null) 
			return;
		try
		{
			if(cacheType == CACHE_FOR_CONTACTS)
			{
				int size = mContacts.size();
				for (int i = 0; i < size; i++) 
				{
					PocContact localPocContact = (PocContact) mContacts.elementAt(i);
					String localTelUri = localPocContact.getTelUri();
					if (localTelUri != null) 
					{
						if (localTelUri.equals(telUri)) 
						{
							localPocContact.setFavourite(value);
							break;
						}
					}
				}
			}
			else if(cacheType == CACHE_FOR_GROUPS)
			{
				int size = mGroups.size();
				for (int i = 0; i < size; i++) 
				{
					PocGroup localGrp = (PocGroup) mGroups.elementAt(i);
					String groupID = localGrp.getId(); 
					if (groupID != null) 
					{
						if (groupID.equals(telUri)) 
						{
							localGrp.setFavourite(value);
							break;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear scan that returns the first contact whose tel URI equals the argument; null entries
	 * in the cache would throw and are logged, giving null.
	 */
	@Override
	public IPoCContact getContact(String telUri)
	{
		if (telUri == null)	return null;		
		
		try
		{
			if (mContacts == null) return null;

			IPoCContact entry;
			int size = mContacts.size();
			for (int i = 0; i < size; i++)
			{
				entry = (IPoCContact) mContacts.elementAt(i);
				// Calling equals on the argument keeps a contact with a null tel URI from
				// throwing.
				if (telUri.equals(entry.getTelUri())) return entry;	
			}
		}
		catch (Exception e)
		{
			Logger.d(TAG, e);
		}
		
		return null;
	}

	@Override
	public IPocGroup getGroup(String groupId)
	{
		if (groupId == null)
			return null;
		if (mGroups == null)
			return null;
		try
		{
			IPocGroup group;
			int size = mGroups.size();
			for (int i = 0; i < size; i++)
			{
				group = (IPocGroup) mGroups.elementAt(i);
				// Compares by getId on the cached group, and returns the first match.
				if (group.getId().equals(groupId)) return group;	
			}
		}
		catch (Exception e)
		{
			Logger.d(TAG, e);
		}
		
		return null;
	}

	/**
	 * Looks up the cached group by groupId and, when it differs from entry, replaces its members
	 * with the entry's members; the member list is then sorted either way.
	 */
	@Override
	public void updateGroupMemberName(String groupId, IPoCAddressBookEntry entry, String memberUri, String memberName)
	{
		if (entry == null || groupId == null)
		{
			return;
		}
		try
		{
			PocGroup pocGroup = (PocGroup) entry;
			int size = mGroups.size();
			for (int i = 0; i < size; i++)
			{
				PocGroup localPocGroup = (PocGroup) mGroups.elementAt(i);
				String localGrpId = localPocGroup.getId();
				if (localGrpId != null)
				{
					if (localGrpId.equals(groupId))
					{
						if (!localPocGroup.equals(pocGroup))
						{
							localPocGroup.removeAllMembers();
							ICollection members = pocGroup.getMembers();
							int membersSize = members.size();
							for (int j = 0; j < membersSize; j++)
							{
								IPocGroupMember member = (IPocGroupMember) members.getItemAt(j);
								localPocGroup.addMember(member);
							}
						}
						
						// Runs even when the member list was not replaced.
						localPocGroup.sort();
						break;
					}
				}
			}	
			Logger.d(TAG, "---- Updating Groups Cache -----");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads through the contacts view, so pos follows the sorted order at the time of the call.
	 */
	@Override
	public IPoCContact getContactAt(int pos)
	{
		try
		{
			if(mContactsCollection == null) return null;
			
			int size = mContactsCollection.size();	
			
			// pos equal to size, or below -1, still reaches getItemAt; the exception is caught and
			// null is returned. For example, size 3 and pos 3 give null.
			if(pos == -1) return null; //Invalid Position
			else if(pos > size) return null;
			else if(size > 0) return (IPoCContact) mContactsCollection.getItemAt(pos);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The result has one slot per requested URI. A slot stays null when no cached contact matches.
	 * Any exception makes the whole result null.
	 */
	@Override
	public IPoCContact[] getContact(String[] telUri)
	{
		// Example: requests ["a", "b"] with only "b" cached give [null, contact for "b"].
		IPoCContact rv[] = null;
		
		try
		{
			if(mContactsCollection == null) return null;
			
			// A null or empty array returns null, not an empty array.
			if(telUri == null || telUri.length == 0) return null;
			
			int noOfUri = telUri.length;
			int size = mContactsCollection.size();	
			
			rv = new IPoCContact[noOfUri];
			for(int i = 0; i < noOfUri; i++)
			{
				for(int j = 0; j < size; j++)
				{
					IPoCContact contact = (IPoCContact) mContactsCollection.getItemAt(j);
					// Each URI is checked against the whole cache, so a call costs requests times
					// cache size comparisons.
					if(contact.getTelUri() != null && contact.getTelUri().equals(telUri[i]))
					{
						rv[i] = contact;
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			rv = null;
		}
		
		return rv;
	}

	/**
	 * Same bounds rules as getContactAt, applied to the groups view.
	 */
	@Override
	public IPocGroup getGroupAt(int pos)
	{
		try
		{
			if(mGroupsCollection == null) return null;
			
			int size = mGroupsCollection.size();	
			
			if(pos == -1) return null; //Invalid Position
			else if(pos > size) return null;
			else if(size > 0) return (IPocGroup) mGroupsCollection.getItemAt(pos);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Counts cached contacts whose subscription type equals the requested one exactly. Any other
	 * value leaves the count at 0.
	 */
	@Override
	public int getUsedNumberOfContacts(EnumEntrySubscription subscriptionType)
	{
		int usedNumberOfContacts = 0;
		switch(subscriptionType)
		{
		case ENUM_PUBLIC_SUBSCRIPTION:
			if(mContactsCollection != null)
			{
				int size = mContactsCollection.size();
				usedNumberOfContacts = 0;

				for(int i = 0; i < size; i++)
				{
					PocContact pocContact = (PocContact) mContactsCollection.getItemAt(i);
					if(pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)
					{
						usedNumberOfContacts++;
					}
				}
			}
			break;

		case ENUM_CORPORATE_SUBSCRIPTION:
			if(mContactsCollection != null)
			{
				int size = mContactsCollection.size();	
				usedNumberOfContacts  = 0;

				for(int i = 0; i < size; i++)
				{
					PocContact pocContact = (PocContact) mContactsCollection.getItemAt(i);
					if(pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
					{
						usedNumberOfContacts++;
					}
				}
			}
			break;

		// Counts only entries tagged with this combined value, not the sum of the public and
		// corporate counts.
		case ENUM_PUBLIC_CORPORATE_SUBSCRIPTION:
			if(mContactsCollection != null)
			{
				int size = mContactsCollection.size();	
				usedNumberOfContacts  = 0;

				for(int i = 0; i < size; i++)
				{
					PocContact pocContact = (PocContact) mContactsCollection.getItemAt(i);
					if(pocContact.getSubscriptionType() == EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION)
					{
						usedNumberOfContacts++;
					}
				}
			}
			break;
		}

		return usedNumberOfContacts;
	}

	/**
	 * Same counting rule as getUsedNumberOfContacts, applied to cached groups.
	 */
	@Override
	public int getUsedNumberOfGroups(EnumEntrySubscription subscriptionType)
	{
		int usedNumberOfGroups = 0;
		switch(subscriptionType)
		{
		case ENUM_PUBLIC_SUBSCRIPTION:
			if(mGroupsCollection != null)
			{
				int size = mGroupsCollection.size();
				usedNumberOfGroups = 0;

				for(int i = 0; i < size; i++)
				{
					PocGroup pocGroup = (PocGroup) mGroupsCollection.getItemAt(i);
					if(pocGroup.getSubscriptionType() == EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)
					{
						usedNumberOfGroups++;
					}
				}
			}
			break;

		case ENUM_CORPORATE_SUBSCRIPTION:
			if(mGroupsCollection != null)
			{
				int size = mGroupsCollection.size();	
				usedNumberOfGroups  = 0;

				for(int i = 0; i < size; i++)
				{
					PocGroup pocGroup = (PocGroup) mGroupsCollection.getItemAt(i);
					if(pocGroup.getSubscriptionType() == EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION)
					{
						usedNumberOfGroups++;
					}
				}
			}
			break;

		case ENUM_PUBLIC_CORPORATE_SUBSCRIPTION:
			if(mGroupsCollection != null)
			{
				int size = mGroupsCollection.size();	
				usedNumberOfGroups  = 0;

				for(int i = 0; i < size; i++)
				{
					PocGroup pocGroup = (PocGroup) mGroupsCollection.getItemAt(i);
					if(pocGroup.getSubscriptionType() == EnumEntrySubscription.ENUM_PUBLIC_CORPORATE_SUBSCRIPTION)
					{
						usedNumberOfGroups++;
					}
				}
			}
			break;
		}

		return usedNumberOfGroups;
	}

	/**
	 * Sets presence on the first contact whose tel URI equals userId. The order of the list is
	 * unchanged.
	 */
	@Override
	public void updatePresence(EnumPresence presence, String userId)
	{
		if (userId == null || mContacts == null) return;	

		Logger.d(TAG, "---- In updatePresence -----" + userId);
		try
		{
			int size = mContacts.size();
			for (int i = 0; i < size; i++)
			{
				PocContact localPocContact = (PocContact) mContacts.elementAt(i);
				String localTelUri = localPocContact.getTelUri();
				if (localTelUri != null)
				{
					if (localTelUri.equals(userId))
					{
						localPocContact.setPresence(presence);
						break;
					}
				}
			}	
			Logger.d(TAG, "---- In updatePresence Completed -----" + userId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
