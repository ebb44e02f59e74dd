/*
 * Bridges the address book's groups to the engine's JNI calls. getStoredGroups reads the engine's
 * group list and turns each KN_GroupInfo into a PocGroup with members, favourite flag and the
 * local avatar and colour, then sorts the groups and replaces the group cache. createGroup and
 * updateGroupInfo check names and counts against that cache and the engine's limits before calling
 * CdeApi, so name clashes are found only among groups already cached. toErrorType turns the
 * engine's error codes into EnumErrorType, and each request chooses what KN_LIMIT_REACHED means
 * for it. createGroup reports failure only as null, so its reason is kept in mCreateGroupError and
 * should be read through getCreateGroupError straight after the call.
 */
package com.fenmezo.groups;

import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumEntrySubscription;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IGroupsManager;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.cache.CacheManager;
import com.fenmezo.cde.CdeLifecycleManager;
import com.fenmezo.favorites.FavoritesManager;
import com.kn.jni.CdeApi;
import com.kn.jni.KN_ERROR;
import com.kn.jni.KN_FAVORITE_TYPE;
import com.kn.jni.KN_GRP_TYPE;
import com.kn.jni.KN_GroupInfo;
import com.kn.jni.KN_MemberIdentity;
import com.kn.jni.SWIGTYPE_p__KN_ERROR;
import com.kn.jni.intp;
import com.quanevia.ptt.db.ImageColorDBHelper;
import com.quanevia.ptt.util.GenericComparator;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.MDNUtil;

/**
 * Groups through the engine. A request is checked, sent and answered at once with its
 * EnumErrorType; the engine's answer comes later through CdeLifecycleManager's callbacks to
 * UIController, which holds the request and updates the cache.
 */
public class GroupsManager implements IGroupsManager {

	private static final String TAG = "com.fenmezo.groups.GroupsManager";

	/**
	 * Created lazily by getSingletonObject; every caller shares this one instance.
	 */
	private static GroupsManager sSelf = null;

	/** Why the last createGroup returned null. */
	private volatile EnumErrorType mCreateGroupError = EnumErrorType.ENUM_FAILURE;

	private GroupsManager() {
	}

	/**
	 * Synchronized on the class, so two threads arriving together cannot each create an instance.
	 */
	public static synchronized GroupsManager getSingletonObject() {
		if (sSelf == null) {
			sSelf = new GroupsManager();
		}
		return sSelf;
	}

	/**
	 * Reads the engine's groups and their members, sorted by name, into the cache and returns
	 * the cached collection.
	 */
	@Override
	public synchronized ICollection getStoredGroups() {
		ICacheManager cacheMgr = CacheManager.getSingletonInstance();
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			KN_GroupInfo[] list = CdeApi.KN_GetGroupList(error);
			// The cache is replaced only when the engine reports success and gives a list;
			// otherwise the cache is left as it was.
			if (CdeApi.get_enum_KN_ERROR(error) == KN_ERROR.KN_SUCCESS.swigValue() && list != null) {
				// Null when the engine can't return its favourite list; every group is then marked
				// as not a favourite.
				HashSet favourites = FavoritesManager.getFavouriteIds(KN_FAVORITE_TYPE.KN_FAVORITE_TYPE_GROUP);
				Vector groups = new Vector();
				for (int i = 0; i < list.length; i++) {
					PocGroup group = toPocGroup(list[i], cacheMgr);
					group.setFavourite(favourites != null && favourites.contains(group.getId()));
					groups.add(group);
				}
				// Sorting happens before refreshCache, so the cache holds the groups in name
				// order.
				Collections.sort(groups, new GenericComparator(GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
				cacheMgr.refreshCache(groups, ICacheManager.CACHE_FOR_GROUPS);
			} else {
				Logger.d(TAG, "KN_GetGroupList: " + CdeApi.get_enum_KN_ERROR(error));
			}
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		// Reached on success, on an engine error and after an exception alike, so the caller
		// always gets the cache as it stands.
		return cacheMgr.getCache(ICacheManager.CACHE_FOR_GROUPS);
	}

	/**
	 * Returns the new group's id, or null with the reason kept for getCreateGroupError().
	 */
	@Override
	public String createGroup(IPocGroup group) {
		// Reset on every call, so a reason left over from an earlier call is not reported for this
		// one.
		mCreateGroupError = EnumErrorType.ENUM_FAILURE;
		if (group == null) {
			mCreateGroupError = EnumErrorType.ENUM_NULL_POINTER;
			return null;
		}
		try {
			String name = group.getName();
			if (name == null || name.trim().length() == 0) {
				// A blank name returns null while the reason is still the ENUM_FAILURE set at the
				// start.
				return null;
			}
			ICacheManager cacheMgr = CacheManager.getSingletonInstance();
			// A null exceptId means any cached group with this name counts as a clash.
			if (isNameUsed(cacheMgr, name, null)) {
				mCreateGroupError = EnumErrorType.ENUM_ENTRY_ALREADY_EXISTS;
				return null;
			}
			ICollection members = group.getMembers();
			// The check is strictly greater-than, so with a limit of 20 a group of 20 members
			// passes and one of 21 is refused. getMaxMembersLimit gives 0 when the engine can't
			// tell, and then any group with at least one member is refused.
			if (members.size() > getMaxMembersLimit()) {
				mCreateGroupError = EnumErrorType.ENUM_GRP_MAX_MEMBERS_LIMIT_REACHED;
				return null;
			}
			// A group the subscriber creates is a public (self-created) group.
			CdeLifecycleManager engine = CdeLifecycleManager.getSingletonObject();
			// Counts the public groups in the cache. With a maximum of 10 and 10 already used, the
			// request is refused before the engine is asked.
			if (cacheMgr.getUsedNumberOfGroups(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)
					>= engine.getMaxGroupsCount(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION)) {
				mCreateGroupError = EnumErrorType.ENUM_MAX_GROUPS_LIMIT_REACHED;
				return null;
			}

			// Index 0 holds the tel URIs and index 1 the names, in the same member order.
			String[][] uriNames = getMemberUrisAndNames(members);
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			String groupId = CdeApi.KN_CreateGroup(name, uriNames[0], uriNames[1], error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_CreateGroup: " + errorCode + " id " + groupId);
			if (errorCode != KN_ERROR.KN_SUCCESS.swigValue() || groupId == null) {
				// A success code without an id is still a failure. For other codes,
				// KN_LIMIT_REACHED here means the group count was reached.
				mCreateGroupError = (errorCode == KN_ERROR.KN_SUCCESS.swigValue())
						? EnumErrorType.ENUM_FAILURE
						: toErrorType(errorCode, EnumErrorType.ENUM_MAX_GROUPS_LIMIT_REACHED);
				return null;
			}
			// Done only after the engine accepts the group. The new id is only returned and is not
			// set on the group object here.
			group.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
			((PocGroup) group).setSubscriptionType(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION);
			return groupId;
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return null;
	}

	@Override
	public EnumErrorType getCreateGroupError() {
		return mCreateGroupError;
	}

	/**
	 * Sends the group's name and members as they are now; the engine replaces the stored ones.
	 * There is no asynchronous failure for an update, so every failure is returned here.
	 */
	@Override
	public EnumErrorType updateGroupInfo(IPocGroup group, String oldName) {
		// The engine updates a group by its id, so a group without an id cannot be sent.
		if (group == null || group.getId() == null) {
			return EnumErrorType.ENUM_NULL_POINTER;
		}
		try {
			String name = group.getName();
			if (name == null || name.trim().length() == 0) {
				return EnumErrorType.ENUM_FAILURE;
			}
			// If the name equals oldName, the check is skipped. Otherwise the group's own id is
			// excluded, so the group never clashes with itself.
			if (!name.equals(oldName) && isNameUsed(CacheManager.getSingletonInstance(), name, group.getId())) {
				return EnumErrorType.ENUM_ENTRY_ALREADY_EXISTS;
			}
			ICollection members = group.getMembers();
			if (members.size() > getMaxMembersLimit()) {
				return EnumErrorType.ENUM_GRP_MAX_MEMBERS_LIMIT_REACHED;
			}
			String[][] uriNames = getMemberUrisAndNames(members);
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_UpdateGroup(group.getId(), name, uriNames[0], uriNames[1], error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_UpdateGroup: " + errorCode);
			// For an update, KN_LIMIT_REACHED means the member limit.
			return toErrorType(errorCode, EnumErrorType.ENUM_GRP_MAX_MEMBERS_LIMIT_REACHED);
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	@Override
	public EnumErrorType deleteGroup(String groupId) {
		if (groupId == null) {
			return EnumErrorType.ENUM_NULL_POINTER;
		}
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_DeleteGroup(groupId, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_DeleteGroup: " + errorCode);
			// Here KN_LIMIT_REACHED maps to ENUM_FAILURE, so a reached limit has no code of its
			// own for a delete.
			return toErrorType(errorCode, EnumErrorType.ENUM_FAILURE);
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	/**
	 * Renames one member of the group (the screen has already put the new name into group).
	 */
	@Override
	public EnumErrorType setMemberName(IPocGroup group, String memberUri, String newName) {
		if (group == null || group.getId() == null || memberUri == null || newName == null) {
			return EnumErrorType.ENUM_NULL_POINTER;
		}
		// A blank new name is refused before any engine call is made.
		if (newName.trim().length() == 0) {
			return EnumErrorType.ENUM_FAILURE;
		}
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			CdeApi.KN_SetGroupMemberName(group.getId(), memberUri, newName, error);
			int errorCode = CdeApi.get_enum_KN_ERROR(error);
			Logger.d(TAG, "KN_SetGroupMemberName: " + errorCode);
			return toErrorType(errorCode, EnumErrorType.ENUM_FAILURE);
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return EnumErrorType.ENUM_FAILURE;
	}

	/** Member limit of a group the subscriber creates; 0 if the engine can't tell. */
	@Override
	public int getMaxMembersLimit() {
		return getMaxMembers(KN_GRP_TYPE.KN_SELF_CREATED_PRE_ARRANGED_GROUP);
	}

	/** Member limit of a corporate group; 0 if the engine can't tell. */
	@Override
	public int getMaxMembersLimitForCorporate() {
		return getMaxMembers(KN_GRP_TYPE.KN_CORPORATE_PRE_ARRANGED_GROUP);
	}

	@Override
	public IPocGroup getNewPocGroupInstance() {
		return new PocGroup();
	}

	@Override
	public IPocGroupMember getNewPocGroupMemberInstance() {
		return new PocGroupMember();
	}

	private int getMaxMembers(KN_GRP_TYPE type) {
		try {
			SWIGTYPE_p__KN_ERROR error = CdeApi.new_KN_ERROR();
			// intp holds a native int that the engine writes through cast(). It is freed with
			// delete() once the value has been read or the call has failed.
			intp maxMembers = new intp();
			CdeApi.KN_GetMaxGroupMembers(type, maxMembers.cast(), error);
			if (CdeApi.get_enum_KN_ERROR(error) == KN_ERROR.KN_SUCCESS.swigValue()) {
				int value = maxMembers.value();
				maxMembers.delete();
				return value;
			}
			maxMembers.delete();
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
		return 0;
	}

	/** True if a cached group other than exceptId is called name. */
	private static boolean isNameUsed(ICacheManager cacheMgr, String name, String exceptId) {
		ICollection groups = cacheMgr.getCache(ICacheManager.CACHE_FOR_GROUPS);
		for (int i = 0; i < groups.size(); i++) {
			IPocGroup cached = (IPocGroup) groups.getItemAt(i);
			// Names are compared exactly with equals, so names that differ only in case are not a
			// clash.
			if (name.equals(cached.getName()) && (exceptId == null || !exceptId.equals(cached.getId()))) {
				return true;
			}
		}
		return false;
	}

	/** {tel URIs, names} of the members. */
	private static String[][] getMemberUrisAndNames(ICollection members) {
		int count = members.size();
		String[] uris = new String[count];
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			IPocGroupMember member = (IPocGroupMember) members.getItemAt(i);
			uris[i] = member.getTelUri();
			// A missing name is sent as an empty string, so the names array holds no null.
			names[i] = (member.getName() != null) ? member.getName() : "";
		}
		return new String[][] { uris, names };
	}

	private static PocGroup toPocGroup(KN_GroupInfo info, ICacheManager cacheMgr) {
		PocGroup group = new PocGroup();
		group.setGroupId(info.getGroupId());
		group.setName(info.getGroupName());
		group.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP);
		// The avatar and colour chosen on this phone are kept by the app, not by the engine.
		ImageColorDBHelper visuals = ImageColorDBHelper.getSingletonObject();
		group.setAvatar(visuals.getImage(info.getGroupId(), EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP));
		group.setColor(visuals.getColor(info.getGroupId(), EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP));
		// Only a corporate pre-arranged group maps to the corporate subscription; any other engine
		// group type is treated as public.
		if (info.getGroupType() == KN_GRP_TYPE.KN_CORPORATE_PRE_ARRANGED_GROUP) {
			group.setSubscriptionType(EnumEntrySubscription.ENUM_CORPORATE_SUBSCRIPTION);
		} else {
			group.setSubscriptionType(EnumEntrySubscription.ENUM_PUBLIC_SUBSCRIPTION);
		}
		KN_MemberIdentity[] members = info.getMembers();
		for (int i = 0; i < members.length; i++) {
			String uri = members[i].getUri();
			PocGroupMember member = new PocGroupMember();
			member.setType(EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP_MEMBER);
			member.setTelUri(uri);
			// Strips the tel: prefix, so "tel:+15551234" becomes "+15551234". A URI without that
			// prefix, or a null one, is kept as it is.
			member.setNumber((uri != null && uri.startsWith("tel:")) ? uri.substring("tel:".length()) : uri);
			member.setNANPNumber(MDNUtil.getInstance().NANPformating(uri));
			member.setName(members[i].getName());
			// A member's presence is known through the contact with the same URI.
			IPoCContact contact = cacheMgr.getContact(uri);
			// A member with no cached contact for its URI is shown as offline.
			member.setStatus((contact != null) ? contact.getPresence() : EnumPresence.ENUM_PRESENCE_OFFLINE);
			// Members take the group's subscription, so a corporate group's members are corporate
			// as well.
			member.setSubscriptionType(group.getSubscriptionType());
			group.addMember(member);
		}
		// Members are put in name order, the same address-book order that is used for the groups.
		group.sort();
		return group;
	}

	/** limitError is what the engine's KN_LIMIT_REACHED means for the request. */
	private static EnumErrorType toErrorType(int errorCode, EnumErrorType limitError) {
		// Any code not listed below, including ones the engine may add, becomes ENUM_FAILURE.
		if (errorCode == KN_ERROR.KN_SUCCESS.swigValue()) {
			return EnumErrorType.ENUM_SUCCESS;
		} else if (errorCode == KN_ERROR.KN_NETWORK_ERROR.swigValue()) {
			return EnumErrorType.ENUM_NETWORK_ERROR;
		} else if (errorCode == KN_ERROR.KN_ENTRY_ALREADY_EXISTS.swigValue()) {
			return EnumErrorType.ENUM_ENTRY_ALREADY_EXISTS;
		} else if (errorCode == KN_ERROR.KN_LIMIT_REACHED.swigValue()) {
			return limitError;
		}
		return EnumErrorType.ENUM_FAILURE;
	}
}
