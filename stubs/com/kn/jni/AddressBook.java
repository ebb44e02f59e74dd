// Stand-in for the native engine: the server-side address book (contacts, groups, favourites), kept in memory for the run.
package com.kn.jni;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Requests the server would answer come back later on the engine thread: success through
 * KN_OnGroupMgmtInfoChangeCB, failure through KN_OnServerResponseRecievedCB with the operation.
 */
final class AddressBook {

	private static final class Group {
		String name;
		final KN_GRP_TYPE type;
		final Map<String, String> members = new LinkedHashMap<String, String>();

		Group(String name, KN_GRP_TYPE type) {
			this.name = name;
			this.type = type;
		}
	}

	// uri -> name, in the order added.
	private static final Map<String, String> sContacts = new LinkedHashMap<String, String>();
	private static final Map<String, Group> sGroups = new LinkedHashMap<String, Group>();
	private static final Set<String> sFavoriteContacts = new LinkedHashSet<String>();
	private static final Set<String> sFavoriteGroups = new LinkedHashSet<String>();
	private static long sLastGroupId;

	private AddressBook() {
	}

	static void clear() {
		synchronized (Engine.class) {
			sContacts.clear();
			sGroups.clear();
			sFavoriteContacts.clear();
			sFavoriteGroups.clear();
			sLastGroupId = 0;
		}
	}

	static boolean hasContact(String uri) {
		synchronized (Engine.class) {
			return sContacts.containsKey(uri);
		}
	}

	static String contactName(String uri) {
		synchronized (Engine.class) {
			return sContacts.get(uri);
		}
	}

	/** The group's id, name and members, or null if there is no such group. */
	static KN_GroupInfo group(String groupId) {
		synchronized (Engine.class) {
			Group g = sGroups.get(groupId);
			return g == null ? null : info(groupId, g);
		}
	}

	private static KN_GroupInfo info(String id, Group g) {
		List<KN_MemberIdentity> members = new ArrayList<KN_MemberIdentity>();
		for (Map.Entry<String, String> m : g.members.entrySet()) {
			members.add(new KN_MemberIdentity(m.getKey(), m.getValue()));
		}
		return new KN_GroupInfo(id, g.name, g.type, members.toArray(new KN_MemberIdentity[members.size()]));
	}

	/** Contacts are online exactly while this subscriber is logged in to the server. */
	private static KN_PRESENCE_STATUS contactPresence() {
		return Engine.sLoggedIn ? KN_PRESENCE_STATUS.KN_ICON_AVAILABLE : KN_PRESENCE_STATUS.KN_ICON_OFFLINE;
	}

	/** Posts the presence of the given contacts (all contacts if null) while logged in. */
	static void postPresence(String[] uris) {
		final KN_Presentity_List list;
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				return;
			}
			String[] which = uris != null ? uris : sContacts.keySet().toArray(new String[0]);
			KN_Presentity_Info[] items = new KN_Presentity_Info[which.length];
			for (int i = 0; i < which.length; i++) {
				items[i] = new KN_Presentity_Info(which[i], contactPresence());
			}
			list = new KN_Presentity_List(items);
		}
		Engine.post(new Engine.Event() {
			@Override
			public void fire(Callback cb) {
				cb.KN_OnGroupMgmtInfoChangeCB(KN_DB_STATUS.KN_DB_CONTACT_PRESENCE_CHANGE, SWIGTYPE_p_void.of(list));
			}
		});
	}

	/** Requests to the server need a logged-in engine. */
	private static boolean online(SWIGTYPE_p__KN_ERROR err) {
		if (!Engine.sLoggedIn) {
			Engine.setError(err, KN_ERROR.KN_NETWORK_ERROR);
			return false;
		}
		return true;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	// ---- contacts ----

	static KN_ContactInfo[] getContactList(SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			List<KN_ContactInfo> list = new ArrayList<KN_ContactInfo>();
			for (Map.Entry<String, String> c : sContacts.entrySet()) {
				list.add(new KN_ContactInfo(c.getKey(), c.getValue(), KN_SUBSCRIPTION_TYPE.KN_SUB_TYPE_PUBLIC, contactPresence()));
			}
			Engine.setError(err, KN_ERROR.KN_SUCCESS);
			return list.toArray(new KN_ContactInfo[list.size()]);
		}
	}

	/** One answer for the whole batch: all are added or none. */
	static void addContacts(String[] uris, String[] names, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (!online(err)) {
				return;
			}
			if (uris == null || names == null || uris.length == 0 || uris.length != names.length) {
				Engine.setError(err, KN_ERROR.KN_INVALID_PARAM);
				return;
			}
			Set<String> batch = new LinkedHashSet<String>();
			for (String uri : uris) {
				if (!Engine.isUri(uri)) {
					Engine.setError(err, KN_ERROR.KN_INVALID_PARAM);
					return;
				}
				if (uri.equals(Engine.sSelfUri)) {
					Engine.setError(err, KN_ERROR.KN_MEMBER_SELF);
					return;
				}
				batch.add(uri);
			}
			Engine.setError(err, KN_ERROR.KN_SUCCESS);
			boolean known = false;
			for (String uri : batch) {
				known |= sContacts.containsKey(uri);
			}
			if (known || batch.size() < uris.length || sContacts.size() + batch.size() > Engine.MAX_PUBLIC_CONTACTS) {
				Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_ADD_CONTACT, KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_FAILURE);
				return;
			}
			for (int i = 0; i < uris.length; i++) {
				sContacts.put(uris[i], isEmpty(names[i]) ? Engine.numberOf(uris[i]) : names[i]);
			}
		}
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_CONTACT_ADDED);
		postPresence(uris.clone());
	}

	/** One answer for the whole batch: all are deleted or none. */
	static void deleteContacts(String[] uris, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (!online(err)) {
				return;
			}
			if (uris == null || uris.length == 0) {
				Engine.setError(err, KN_ERROR.KN_INVALID_PARAM);
				return;
			}
			Engine.setError(err, KN_ERROR.KN_SUCCESS);
			for (String uri : uris) {
				if (!sContacts.containsKey(uri)) {
					Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_DELETE_CONTACT, KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_FAILURE);
					return;
				}
			}
			for (String uri : uris) {
				sContacts.remove(uri);
				sFavoriteContacts.remove(uri);
			}
		}
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_CONTACT_DELETED);
	}

	static void renameContact(String uri, String newName, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (!online(err)) {
				return;
			}
			if (isEmpty(newName)) {
				Engine.setError(err, KN_ERROR.KN_INVALID_PARAM);
				return;
			}
			Engine.setError(err, KN_ERROR.KN_SUCCESS);
			if (!sContacts.containsKey(uri)) {
				Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_RENAME_CONTACT, KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_FAILURE);
				return;
			}
			sContacts.put(uri, newName);
		}
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_CONTACT_RENAMED);
	}

	// ---- groups ----

	static KN_GroupInfo[] getGroupList(SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			List<KN_GroupInfo> list = new ArrayList<KN_GroupInfo>();
			for (Map.Entry<String, Group> g : sGroups.entrySet()) {
				list.add(info(g.getKey(), g.getValue()));
			}
			Engine.setError(err, KN_ERROR.KN_SUCCESS);
			return list.toArray(new KN_GroupInfo[list.size()]);
		}
	}

	/** Checks a group's name and members; answers the error, or KN_SUCCESS. */
	private static KN_ERROR checkGroup(String groupId, String name, String[] memberUris, String[] memberNames) {
		if (isEmpty(name) || memberUris == null || memberNames == null || memberUris.length != memberNames.length) {
			return KN_ERROR.KN_INVALID_PARAM;
		}
		for (String uri : memberUris) {
			if (!Engine.isUri(uri)) {
				return KN_ERROR.KN_INVALID_PARAM;
			}
		}
		for (Map.Entry<String, Group> g : sGroups.entrySet()) {
			if (!g.getKey().equals(groupId) && g.getValue().name.equalsIgnoreCase(name.trim())) {
				return KN_ERROR.KN_ENTRY_ALREADY_EXISTS;
			}
		}
		if (memberUris.length > Engine.MAX_GROUP_MEMBERS) {
			return KN_ERROR.KN_LIMIT_REACHED;
		}
		return KN_ERROR.KN_SUCCESS;
	}

	private static void setMembers(Group g, String[] memberUris, String[] memberNames) {
		g.members.clear();
		for (int i = 0; i < memberUris.length; i++) {
			g.members.put(memberUris[i], isEmpty(memberNames[i]) ? Engine.numberOf(memberUris[i]) : memberNames[i]);
		}
	}

	static String createGroup(String name, String[] memberUris, String[] memberNames, SWIGTYPE_p__KN_ERROR err) {
		String id;
		synchronized (Engine.class) {
			if (!online(err)) {
				return null;
			}
			KN_ERROR check = checkGroup(null, name, memberUris, memberNames);
			if (check == KN_ERROR.KN_SUCCESS && sGroups.size() >= Engine.MAX_SELF_CREATED_GROUPS) {
				check = KN_ERROR.KN_LIMIT_REACHED;
			}
			Engine.setError(err, check);
			if (check != KN_ERROR.KN_SUCCESS) {
				return null;
			}
			Group g = new Group(name.trim(), KN_GRP_TYPE.KN_SELF_CREATED_PRE_ARRANGED_GROUP);
			setMembers(g, memberUris, memberNames);
			id = Long.toString(++sLastGroupId);
			sGroups.put(id, g);
		}
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_GROUP_CREATED);
		return id;
	}

	/** Replaces name and members; every failure is answered at once. */
	static void updateGroup(String groupId, String name, String[] memberUris, String[] memberNames, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (!online(err)) {
				return;
			}
			Group g = sGroups.get(groupId);
			KN_ERROR check = g == null ? KN_ERROR.KN_ENTRY_NOT_FOUND : checkGroup(groupId, name, memberUris, memberNames);
			Engine.setError(err, check);
			if (check != KN_ERROR.KN_SUCCESS) {
				return;
			}
			g.name = name.trim();
			setMembers(g, memberUris, memberNames);
		}
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_GROUP_MODIFIED);
	}

	static void deleteGroup(String groupId, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (!online(err)) {
				return;
			}
			Engine.setError(err, KN_ERROR.KN_SUCCESS);
			if (sGroups.remove(groupId) == null) {
				Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_DELETE_GROUP, KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_FAILURE);
				return;
			}
			sFavoriteGroups.remove(groupId);
		}
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_GROUP_DELETED);
	}

	static void setGroupMemberName(String groupId, String memberUri, String name, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (!online(err)) {
				return;
			}
			if (isEmpty(name)) {
				Engine.setError(err, KN_ERROR.KN_INVALID_PARAM);
				return;
			}
			Engine.setError(err, KN_ERROR.KN_SUCCESS);
			Group g = sGroups.get(groupId);
			if (g == null || !g.members.containsKey(memberUri)) {
				Engine.postServerResponse(KN_OPERATION_TYPE.KN_OPTYPE_UPDATE_MEMBER_NAME, KN_SERVER_RESPONSE_CODE.KN_SERV_STATUS_FAILURE);
				return;
			}
			g.members.put(memberUri, name);
		}
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_MEMBER_NAME_CHANGED);
	}

	// ---- changes another party makes on the server (for tests only, to a logged-in account) ----

	/** Adds or renames the contact, or removes it (name null); then KN_DB_CONTACT_UPDATED. */
	static void changeContactOnServer(String uri, String name) {
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				return;
			}
			if (name == null) {
				sContacts.remove(uri);
				sFavoriteContacts.remove(uri);
			} else {
				sContacts.put(uri, name);
			}
		}
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_CONTACT_UPDATED);
	}

	/** Creates (groupId null), changes or removes (name null) the group; then KN_DB_GROUP_UPDATED. Null if no such group. */
	static String changeGroupOnServer(String groupId, String name, String[] memberUris, String[] memberNames) {
		synchronized (Engine.class) {
			if (!Engine.sLoggedIn) {
				return null;
			}
			if (groupId == null && name != null) {
				groupId = Long.toString(++sLastGroupId);
				sGroups.put(groupId, new Group(name, KN_GRP_TYPE.KN_SELF_CREATED_PRE_ARRANGED_GROUP));
			}
			Group g = sGroups.get(groupId);
			if (g == null) {
				return null;
			}
			if (name == null) {
				sGroups.remove(groupId);
				sFavoriteGroups.remove(groupId);
			} else {
				g.name = name;
				setMembers(g, memberUris, memberNames);
			}
		}
		Engine.postDbStatus(KN_DB_STATUS.KN_DB_GROUP_UPDATED);
		return groupId;
	}

	// ---- favourites (answered at once, no callback) ----

	private static Set<String> favorites(KN_FAVORITE_TYPE type) {
		return type == KN_FAVORITE_TYPE.KN_FAVORITE_TYPE_GROUP ? sFavoriteGroups : sFavoriteContacts;
	}

	static void addFavorite(KN_FAVORITE_TYPE type, String id, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (!online(err)) {
				return;
			}
			boolean group = type == KN_FAVORITE_TYPE.KN_FAVORITE_TYPE_GROUP;
			Set<String> favorites = favorites(type);
			if (!(group ? sGroups.containsKey(id) : sContacts.containsKey(id))) {
				Engine.setError(err, KN_ERROR.KN_ENTRY_NOT_FOUND);
			} else if (favorites.contains(id)) {
				Engine.setError(err, KN_ERROR.KN_ENTRY_ALREADY_EXISTS);
			} else if (favorites.size() >= (group ? Engine.MAX_FAVORITE_GROUPS : Engine.MAX_FAVORITE_CONTACTS)) {
				Engine.setError(err, KN_ERROR.KN_LIMIT_REACHED);
			} else {
				favorites.add(id);
				Engine.setError(err, KN_ERROR.KN_SUCCESS);
			}
		}
	}

	static void removeFavorite(KN_FAVORITE_TYPE type, String id, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			if (!online(err)) {
				return;
			}
			Engine.setError(err, favorites(type).remove(id) ? KN_ERROR.KN_SUCCESS : KN_ERROR.KN_ENTRY_NOT_FOUND);
		}
	}

	static String[] getFavoriteList(KN_FAVORITE_TYPE type, SWIGTYPE_p__KN_ERROR err) {
		synchronized (Engine.class) {
			Engine.setError(err, KN_ERROR.KN_SUCCESS);
			return favorites(type).toArray(new String[0]);
		}
	}
}
