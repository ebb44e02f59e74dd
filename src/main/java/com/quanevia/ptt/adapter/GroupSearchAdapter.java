/*
 * Backs an Android expandable list in which each row is a group and its children are that group's
 * members. Constructors load a source collection into mAllGroups: the one passed in, the favorites
 * groups or the groups cache. filterGroupEntries then copies the matching groups into mGroups in
 * sorted order, and by default mGroupsCollection gives the list callbacks indexed access to
 * mGroups. initIndexer maps each first letter to its first row so getGroupView can show section
 * headers. Selection lives in one SelectionGrabber shared by the click handlers, the row checkbox
 * and getGroupView, and selection counts go to the registered IAdapterListener.
 */
package com.quanevia.ptt.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevia.ptt.R;
import com.quanevia.ptt.dataholder.ChildViewHolder;
import com.quanevia.ptt.dataholder.ParentViewHolder;
import com.quanevia.ptt.interfaces.EnumListElementType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.util.GenericComparator;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageUtils;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.SelectionGrabber;
import com.quanevia.ptt.util.StrUtils;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumPrivilegeType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IIterator;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.api.interfaces.IPocGroupMember;
import com.fenmezo.platform.PTTDevices;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class GroupSearchAdapter extends BaseExpandableListAdapter {

	private static final String TAG = "com.quanevia.ptt.adapter.GroupSearchAdapter";
	/**
	 * Multiplier used to build child bitmap cache keys as groupPosition * CONST_ID +
	 * childPosition; for example, group 3, child 7 gives key 307.
	 */
	private static final int CONST_ID = 100;
	/**
	 * When false, getGroupView hides the section header on every row and skips the indexer lookup.
	 */
	private boolean mIsIndexerEnabled = true;
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private TextPaint mTextPaint = new TextPaint();

	/**
	 * Filtered and sorted subset of mAllGroups, rebuilt on every filterGroupEntries call; the list
	 * reads it through mGroupsCollection.
	 */
	private Vector mGroups = null;

	private String mAdapterType = null;
	/**
	 * Soft references let the VM reclaim decoded avatars under memory pressure; getChildView then
	 * finds a null referent and decodes the bytes again.
	 */
	public SparseArray<SoftReference<Bitmap>> mBitmapCacheChild = null;
	/**
	 * Keyed by group position alone, so entries point to the wrong group once positions shift;
	 * this is why every refilter or reload clears the cache.
	 */
	public SparseArray<SoftReference<Bitmap>> mBitmapCacheGroup = null;

	/**
	 * Unfiltered source read by filterGroupEntries; notifyDataSetChanged replaces it from the
	 * favorites manager or the groups cache.
	 */
	private ICollection mAllGroups = null;

	/**
	 * When false, getGroupView hides the checkbox and does not reserve its width when sizing the
	 * member text.
	 */
	private boolean mIsCheckBoxRequired = true;
	/**
	 * When false, getChildrenCount returns 0 and getGroupView treats every row as collapsed.
	 */
	private boolean mIsGroupExpandable = true;

	private IAdapterListener mAdapterListener = null;
	/**
	 * Holds the description TextView of the most recently inflated group row; getGroupMembers
	 * measures text with its Paint, so at least one group row must have been inflated before it
	 * runs.
	 */
	private TextView mDummyParticiapantView = null;

	/**
	 * Number of member names the last getGroupMembers call fit into its text; getGroupView reads
	 * it straight after that call to build the "(+n)" suffix.
	 */
	private int mIncludedMembers = 0;

	/**
	 * Read-only indexed view over mGroups. iterator returns null, so callers must walk it with
	 * size and getItemAt.
	 */
	private ICollection mGroupsCollection = new ICollection() {
		@Override
		public boolean isEmpty() {

			return (mGroups != null) ? mGroups.isEmpty() : false;
		}

		@Override
		public IIterator iterator() {
			return null;
		}

		@Override
		public boolean contains(Object obj) {
			return (mGroups != null) ? mGroups.contains(obj) : false;
		}

		@Override
		public Object getItemAt(int index) {
			// Out-of-range indices give null rather than an exception, which is what lets getGroup
			// and getChild return null for bad positions.
			return (mGroups != null && index >= 0 && index < mGroups.size()) ? mGroups
					.get(index) : null;
		}

		@Override
		public int size() {
			return (mGroups != null) ? mGroups.size() : 0;
		}
	};
	/**
	 * Replaced with a new, empty instance in notifyDataSetChanged, so a data reload drops every
	 * selection.
	 */
	private SelectionGrabber mSelectionGrabber = null;
	/**
	 * Width in dp reserved beside the member text; the constructors convert it to pixels in px, so
	 * at density 2.0 px is 164.
	 */
	private int width = 82;
	private float px = 0;
	/**
	 * Chooses where notifyDataSetChanged reloads from: the favorites manager when true, otherwise
	 * the groups cache.
	 */
	private boolean mIsFavorites = false;
	private boolean mIsMultipleSelection = false;
	private float mScreenDensity;

	/**
	 * 
	 * @param cxt
	 * @param groupsCollection
	 * @param adapterType
	 * @param density
	 */
	public GroupSearchAdapter(Context cxt, ICollection groupsCollection,
			String adapterType, float density) {
		// All setup runs inside one try, so a failure part way through leaves the remaining fields
		// at their defaults and is only printed. mAllGroups must be set before filterGroupEntries
		// runs, and filterGroupEntries must run before initIndexer, which reads the filtered rows.
		try {
			mGroups = new Vector();
			mAdapterType = adapterType;

			mContext = cxt;
			mInflater = LayoutInflater.from(cxt);
			mScreenDensity = density;
			Resources r = mContext.getResources();
			// COMPLEX_UNIT_DIP scales the 82 dp width by the display density from the context's
			// resources.
			px = TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, r
							.getDisplayMetrics());

			mSelectionGrabber = new SelectionGrabber(
					EnumListElementType.ENUM_ELEMENT_IS_GROUP);

			mBitmapCacheChild = new SparseArray<SoftReference<Bitmap>>();
			mBitmapCacheGroup = new SparseArray<SoftReference<Bitmap>>();

			mAllGroups = groupsCollection;
			filterGroupEntries(null);
			initIndexer();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 
	 * @param cxt
	 * @param groupsCollection
	 * @param isFavorite
	 * @param density
	 */
	public GroupSearchAdapter(Context cxt, ICollection groupsCollection,
			boolean isFavorite, float density) {
		// Same setup as the adapter-type constructor, but records the favorites flag, which later
		// decides the reload source in notifyDataSetChanged; mAdapterType stays null.
		try {
			mGroups = new Vector();
			mIsFavorites = isFavorite;

			mContext = cxt;
			mInflater = LayoutInflater.from(cxt);
			mScreenDensity = density;
			Resources r = mContext.getResources();
			px = TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, r
							.getDisplayMetrics());

			mSelectionGrabber = new SelectionGrabber(
					EnumListElementType.ENUM_ELEMENT_IS_GROUP);

			mBitmapCacheGroup = new SparseArray<SoftReference<Bitmap>>();
			mBitmapCacheChild = new SparseArray<SoftReference<Bitmap>>();

			mAllGroups = groupsCollection;
			filterGroupEntries(null);
			initIndexer();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 
	 * @param cxt
	 * @param adapterType
	 * @param density
	 */
	public GroupSearchAdapter(Context cxt, String adapterType, float density) {
		// Points mGroupsCollection directly at the groups cache instead of the view over mGroups,
		// so rows come straight from the cache in its own order.
		try {
			mGroups = new Vector();
			mAdapterType = adapterType;

			mContext = cxt;
			mInflater = LayoutInflater.from(cxt);
			mScreenDensity = density;
			Resources r = mContext.getResources();
			px = TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, r
							.getDisplayMetrics());

			mSelectionGrabber = new SelectionGrabber(
					EnumListElementType.ENUM_ELEMENT_IS_GROUP);

			mBitmapCacheGroup = new SparseArray<SoftReference<Bitmap>>();
			mBitmapCacheChild = new SparseArray<SoftReference<Bitmap>>();

			ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
					.getSingletonFactory().getInterfaceObject(
							EnumAppInterface.ENUM_CACHE_INTERFACE);

			// Replaces the default view over mGroups for the lifetime of this adapter.
			mGroupsCollection = cacheMgr.getCache(ICacheManager.CACHE_FOR_GROUPS);

			filterGroupEntries(null);
			initIndexer();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 
	 * @param cxt
	 * @param isFav
	 * @param density
	 */
	public GroupSearchAdapter(Context cxt, boolean isFav, float density) {
		// Picks its own source instead of taking a collection: favorites when isFav is true, the
		// groups cache otherwise.
		try {
			mGroups = new Vector();

			mContext = cxt;
			mInflater = LayoutInflater.from(cxt);
			mScreenDensity = density;

			mIsCheckBoxRequired = true;

			mSelectionGrabber = new SelectionGrabber(
					EnumListElementType.ENUM_ELEMENT_IS_GROUP);

			mBitmapCacheChild = new SparseArray<SoftReference<Bitmap>>();
			mBitmapCacheGroup = new SparseArray<SoftReference<Bitmap>>();

			mIsFavorites = isFav;

			Resources r = mContext.getResources();
			px = TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, r
							.getDisplayMetrics());

			if (isFav) {
				IFavoritesManager favoritesMgr = (IFavoritesManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_FAVORITES_INTERFACE);
				// If no favorites manager is registered, mAllGroups stays null.
				if (favoritesMgr != null) {
					mAllGroups = favoritesMgr.getFavoritesGroups();
				}
			} else {
				ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CACHE_INTERFACE);

				mAllGroups = cacheMgr.getCache(ICacheManager.CACHE_FOR_GROUPS);
			}
			filterGroupEntries(null);
			initIndexer();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 
	 * @param isExpandable
	 */
	public void isGroupExpandable(boolean isExpandable) {
		// Read on each getChildrenCount and getGroupView call, so the change takes effect at the
		// next redraw.
		mIsGroupExpandable = isExpandable;
	}

	/**
	 * 
	 * @param isVisible
	 */
	public void setCheckboxVisibility(boolean isVisible) {
		// A hidden checkbox also stops getGroupView from reserving the checkbox width when it
		// sizes the member text.
		mIsCheckBoxRequired = isVisible;
	}

	/**
	 * 
	 * @param isMultipleSelection
	 */
	public void setMultipleSelectionFlag(boolean isMultipleSelection) {
		// When false, clicks and expansions clear earlier selections before adding the new one.
		mIsMultipleSelection = isMultipleSelection;
	}

	/**
	 * returns the number of items in the list
	 */
	public int getCount() {

		// Same value as getGroupCount; 0 when no row collection exists.
		return (mGroupsCollection == null) ? 0 : mGroupsCollection.size();
	}

	/**
	 * resets the adapter caches and reinitializes the indexer
	 */
	public void resetBmpCacheAndIndexes() {
		// The bitmap caches are keyed by position, so they must be dropped whenever the rows
		// change; the indexer is then rebuilt from the current rows.
		try {
			clearBitmapCache();
			mSectionsIndexer = null;
			mSections = null;
			initIndexer();
		} catch (Exception exception) {
			Logger.d(TAG, exception);
		}
	}

	/**
	 * redraws the list view
	 */
	public void redraw() {
		// Calls the base notifyDataSetChanged directly because this class overrides that method to
		// reload data and reset selections; redraw only refreshes views.
		super.notifyDataSetChanged();
	}

	/**
	 * This method will be executed when group is collapsed
	 * 
	 * @param groupPosition
	 */
	public void onGroupCollapsed(int groupPosition) {
		// Only on devices without touch support does collapsing act as deselection; the listener
		// then receives the new selection count.
		if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			IPocGroup obj = getGroup(groupPosition);
			if (obj != null) {
				if (mSelectionGrabber != null) {
					mSelectionGrabber.removeSelection(obj);
				}
				redraw();

				if (null != mAdapterListener) {
					int size = mSelectionGrabber.getNumberOfSelectedEntries();
					mAdapterListener.handleEvent(size);
				}
			}
		}
	}

	/**
	 * This method will be executed when group is expanded
	 * 
	 * @param groupPosition
	 */
	public void onGroupExpanded(int groupPosition) {
		// On devices without touch support, expanding selects the group, replacing earlier
		// selections unless multiple selection is on, and reports the count to the listener.
		if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
			IPocGroup obj = getGroup(groupPosition);
			if (obj != null) {
				if (!mIsMultipleSelection) {
					mSelectionGrabber.clearSelections();
				}
				mSelectionGrabber.addSelection(obj);
				redraw();

				if (null != mAdapterListener) {
					int size = mSelectionGrabber.getNumberOfSelectedEntries();
					mAdapterListener.handleEvent(size);
				}
			}
		}
	}

	/**
	 * 
	 * @param groupPosition
	 */
	public void onGroupClicked(int groupPosition) {
		// Toggles selection without notifying the listener. In single-selection mode the clear
		// runs first, so isSelected then finds the group unselected and it always ends up
		// selected, even if it was selected before the click.
		IPocGroup obj = getGroup(groupPosition);
		if (obj != null) {
			if (!mIsMultipleSelection) {
				mSelectionGrabber.clearSelections();
			}

			if (null != mSelectionGrabber && !mSelectionGrabber.isSelected(obj)) {
				mSelectionGrabber.addSelection(obj);
			} else {
				mSelectionGrabber.removeSelection(obj);
			}
			redraw();
		}
	}

	/**
	 * 
	 * @param groupPosition
	 */
	public void onSingleSelectionGroupClicked(int groupPosition) {
		// Clears only when adding, so clicking the group that is already selected removes it and
		// leaves nothing selected; clicking another group replaces the selection.
		IPocGroup obj = getGroup(groupPosition);
		if (obj != null) {
			if (null != mSelectionGrabber && !mSelectionGrabber.isSelected(obj)) {
				mSelectionGrabber.clearSelections();
				mSelectionGrabber.addSelection(obj);
			} else {
				mSelectionGrabber.removeSelection(obj);
			}
			redraw();
		}
	}

	/**
	 * the following map caches letter to its corresponding position (k,v) pair
	 * in the group collection
	 */
	public HashMap<String, Integer> mSectionsIndexer;
	/**
	 * Section keys from mSectionsIndexer in sorted order.
	 */
	String[] mSections;

	/**
	 * builds the section index and the sorted list of section letters
	 */
	private void initIndexer() {
		try {
			// Fills a new map each call; if the row collection is empty, the map stays empty and
			// mSections keeps its previous value.
			mSectionsIndexer = new HashMap<String, Integer>();
			if (mGroupsCollection != null) {
				int size = mGroupsCollection.size();
				if (size != 0) {
					// Walks from last to first so a later put for the same letter overwrites with
					// a smaller index. For Alpha (0), apex (1), Bravo (2) the map ends as A→0,
					// B→2, i.e. each letter maps to its first row.
					for (int i = size - 1; i >= 0; i--) {
						IPocGroup obj = (IPocGroup) mGroupsCollection
								.getItemAt(i);
						if (obj != null) {
							String contactName = obj.getName();
							if (contactName == null || contactName.length() == 0) {
								// Groups with a null or empty name share the single-space key.
								mSectionsIndexer.put(" ", i);
							} else {

								// Upper-casing puts "alpha" and "Apex" in one section;
								// getGroupView upper-cases its lookup key to match.
								mSectionsIndexer.put(contactName.substring(0,
										1).toUpperCase(), i);
							}
						}
					}
					Set<String> keys = mSectionsIndexer.keySet();
					Iterator<String> it = keys.iterator();
					ArrayList<String> keyList = new ArrayList<String>();
					while (it.hasNext()) {
						String key = it.next();
						keyList.add(key);
					}
					// String order places the single-space key before any letter.
					Collections.sort(keyList);
					mSections = new String[keyList.size()];
					keyList.toArray(mSections);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 
	 * @return number of selected items
	 */
	public int getNumberOfSelectedMembers() {
		// Counts selected groups, despite the name; returns 0 when there is no grabber or no
		// selection.
		Vector selContacts = null;
		if (mSelectionGrabber != null) {
			selContacts = mSelectionGrabber.getSelectedEntries();
		}
		return ((selContacts == null) ? 0 : selContacts.size());

	}

	/**
	 * 
	 * @param group
	 * @param isSingleSeletion
	 *            true will clear all selections and set only the current object
	 */
	public void markItemsAsSelected(IPocGroup group, boolean isSingleSeletion) {
		// Matches by id rather than by reference, so a group object from another source still
		// selects the row with the same id. Only the first match is selected. No redraw happens
		// here, so the caller must refresh the list.
		try {
			if (isSingleSeletion) {
				mSelectionGrabber.clearSelections();
			}
			if (group != null) {
				IPocGroup pocGroup = group;
				String telUri = pocGroup.getId();
				if (telUri != null) {
					for (int j = 0; j < mGroupsCollection.size(); j++) {
						IPocGroup objGroup = (IPocGroup) mGroupsCollection
								.getItemAt(j);
						if (null != objGroup) {
							String uri = objGroup.getId();
							if (uri != null) {
								if (telUri.equals(uri)) {
									if (!mSelectionGrabber
											.isSelected(objGroup)) {
										mSelectionGrabber.addSelection(objGroup);
									}
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 
	 * @param aListener
	 */
	public void registerAdapterListener(IAdapterListener aListener) {

		mAdapterListener = aListener;
	}

	/**
	 * copies the groups whose name contains the filter (all groups for null)
	 * and sorts them
	 */
	private int filterGroupEntries(String filterStr) {
		// Null copies every group. Otherwise the match is a case-insensitive substring test on the
		// name. An empty filter matches every group whose name is not null, because contains("")
		// is true, and groups with a null name are skipped.
		try {
			// Clearing first keeps earlier results from surviving a refilter.
			mGroups.clear();
			if (null != filterStr) {
				filterStr = filterStr.toLowerCase();
			}
			for (int i = 0; i < mAllGroups.size(); i++) {
				IPocGroup pocGroup = (IPocGroup) mAllGroups.getItemAt(i);
				if (null != pocGroup) {
					if (filterStr == null) {
						mGroups.add(pocGroup);
					} else {
						if (pocGroup.getName() != null) {
							String groupName = pocGroup.getName();
							if (groupName != null) {
								groupName = groupName.toLowerCase();
								if (groupName.contains(filterStr)) {
									mGroups.add(pocGroup);
								}
							}
						}
					}
				}
			}

			// Sorted with GenericComparator in address-book-entry mode; the order here sets the
			// row positions that the caches and the indexer are keyed on.
			if (mGroups.size() > 0) {
				Collections
						.sort(
								mGroups,
								new GenericComparator(
										GenericComparator.EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
			}
		}

		catch (Exception exception) {
			exception.printStackTrace();
		}

		// If an exception stops the loop, the partly built list is kept and its size is returned.
		return mGroups.size();
	}

	/**
	 * 
	 * @param filterStr
	 */

	public int applyFilter(String filterStr) {
		// Null returns 0 and leaves the list unchanged; to show all named groups again, pass an
		// empty string.
		if (filterStr == null) {
			return 0;
		}

		int filteredCount = 0;
		try {
			filteredCount = filterGroupEntries(filterStr);
			// Caches and the section index follow positions, so they are rebuilt before the list
			// is invalidated.
			resetBmpCacheAndIndexes();
			notifyDataSetInvalidated();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return filteredCount;
	}

	/**
	 * 
	 * @return vector containing selected items (IPocGroup)
	 */
	public Vector getSelectedEntries() {

		// Null only when no grabber exists.
		return (mSelectionGrabber != null) ? mSelectionGrabber
				.getSelectedEntries() : null;
	}

	/**
	 * Does not redraw or notify the listener; call redraw to update the checkboxes.
	 */
	public void clearSelections() {
		if (mSelectionGrabber != null) {
			mSelectionGrabber.clearSelections();
		}
	}

	/**
	 * return the child at a specific position
	 */
	public IPocGroupMember getChild(int groupPosition, int childPosition) {
		// Returns the member at childPosition in the group's own member order; any failure or
		// missing group gives null.
		try {
			if (mGroupsCollection != null) {
				int grpSize = mGroupsCollection.size();
				if (grpSize > 0 && groupPosition < grpSize) {
					IPocGroup group = (IPocGroup) mGroupsCollection
							.getItemAt(groupPosition);
					if (group != null) {
						ICollection children = group.getMembers();
						if (children != null) {
							return (IPocGroupMember) children
									.getItemAt(childPosition);
						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return null;
	}

	/**
	 * returns the child position
	 * 
	 */
	public long getChildId(int groupPosition, int childPosition) {

		// Child ids are plain positions, as are group ids from getGroupId.
		return childPosition;
	}

	/**
	 * Recycled rows keep the previous row's icon, photo and background, so each of these is reset
	 * before binding the current member.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		try {
			ChildViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.child_row, null);
				holder = new ChildViewHolder();

				holder.mChildLayout = convertView
						.findViewById(R.id.child_row);
				holder.mText = (TextView) convertView
						.findViewById(R.id.childname);
				holder.mPresenceIcon = (ImageView) convertView
						.findViewById(R.id.presence_status);
				holder.mMdnType = (TextView) convertView
						.findViewById(R.id.mdn_type);
				holder.mMemberMdnType = (TextView) convertView
						.findViewById(R.id.member_mdn_type);
				holder.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.child_check_box);
				holder.mGroupChildphoto = (ImageView) convertView
						.findViewById(R.id.group_photo);

				// Children never show a checkbox; the presence icon is shown later only for
				// inter-op or supervisor members.
				holder.mCheckBox.setVisibility(View.GONE);
				holder.mPresenceIcon.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			// Default background, with the bottom selector for the last child; a group color may
			// replace it further down.
			int resourceId = R.drawable.contact_mdn_selector;
			if (isLastChild) {
				resourceId = R.drawable.contact_bottom_selector;
			}
			holder.mChildLayout.setBackgroundResource(resourceId);
			
			holder.mGroupChildphoto
					.setImageResource(R.drawable.avatar_none);
			holder.mPresenceIcon.setVisibility(View.GONE);
			try {
				IPocGroupMember member = getChild(groupPosition, childPosition);
				if (member != null) {
					String memberName = member.getName();
					String memberPhno = member.getId();
					String NANPNumber = member.getNANPNumber();

					Logger
							.d(
									TAG,
									"---- Group member Name: --- "
											+ memberName
											+ "User Previlege is --------- "
											+ member
													.getMemberPrivilegeType());

					// Only inter-op and supervisor privileges get an icon; for any other type the
					// icon stays hidden by the reset above.
					if (member.getMemberPrivilegeType() == EnumPrivilegeType.ENUM_PRIVILEGE_INTER_OP) {
						holder.mPresenceIcon.setVisibility(View.VISIBLE);
						holder.mPresenceIcon.setImageResource(R.drawable.pdr_icon);
					} else if (member.getMemberPrivilegeType() == EnumPrivilegeType.ENUM_PRIVILEGE_SUPERVISOR) {
						holder.mPresenceIcon.setVisibility(View.VISIBLE);
						holder.mPresenceIcon
								.setImageResource(R.drawable.supervisor);
					}
					if (null != memberName) {
						holder.mText.setText(memberName);
					} else {
						holder.mText.setText("");
					}

					if (null != NANPNumber) {
						holder.mMemberMdnType.setText(NANPNumber);
					} else {
						holder.mMemberMdnType.setText("");
					}

					if (GlobalSettingsAgent.getSingletonObject()
							.isGroupIconEnabled()) {
						Bitmap photo = null;
						// The key combines both positions; for example, group 2, child 5 reads
						// slot 205.
						SoftReference<Bitmap> ref = mBitmapCacheChild
								.get(((groupPosition * GroupSearchAdapter.CONST_ID) + childPosition));

						if (ref != null) {
							photo = ref.get();
						}

						// A cache miss or a reclaimed soft reference both lead to decoding the
						// member's avatar bytes again.
						if (photo == null) {

							byte[] groupimageinbytes = member.getAvatar();
							if (groupimageinbytes != null) {
								try {
									photo = ImageUtils
											.getImageBitmap(groupimageinbytes);

									mBitmapCacheChild
											.put(
													((groupPosition * GroupSearchAdapter.CONST_ID) + childPosition),
													new SoftReference<Bitmap>(
															photo));
								} catch (OutOfMemoryError e) {
									photo = null;
								}
							}
						}
						if (photo != null) {
							holder.mGroupChildphoto.setImageBitmap(photo);
						} else {
							holder.mGroupChildphoto
									.setImageResource(R.drawable.avatar_none);
						}

					} else {
						holder.mGroupChildphoto.setVisibility(View.GONE);
					}

				}
				holder.mMdnType.setVisibility(View.GONE);
				// Stores the group and child positions on the checkbox under two resource ids.
				holder.mCheckBox.setTag(R.integer.str_adapterTag1, new Integer(
						groupPosition));
				holder.mCheckBox.setTag(R.integer.str_adapterTag2, new Integer(
						childPosition));

				IPocGroup pocGroup = getGroup(groupPosition);
				if (null != pocGroup) {
					EnumColor color = pocGroup.getColor();

					// Without group colors enabled, the background chosen above stays; with them,
					// the group's color picks a matching member drawable and the last child gets
					// its own variant.
					if (GlobalSettingsAgent.getSingletonObject()
							.isGroupColorEnabled()) {
						switch (color) {
						case ENUM_BLUE:
							resourceId = isLastChild ? R.drawable.group_last_member_blue
									: R.drawable.group_member_blue;
							break;

						case ENUM_BROWN:
							resourceId = isLastChild ? R.drawable.group_last_member_brown
									: R.drawable.group_member_brown;
							break;

						case ENUM_GREEN:
							resourceId = isLastChild ? R.drawable.group_last_member_green
									: R.drawable.group_member_green;
							break;

						case ENUM_PURPLE:
							resourceId = isLastChild ? R.drawable.group_last_member_purple
									: R.drawable.group_member_purple;
							break;

						default:
							resourceId = isLastChild ? R.drawable.contact_bottom_selector
									: R.drawable.contact_mdn_selector;
							break;
						}
					}

					holder.mChildLayout.setBackgroundResource(resourceId);
				}

			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return convertView;
	}

	/**
	 * returns the number of children of a group (group position)
	 */
	public int getChildrenCount(int groupPosition) {
		// When rows are not expandable this stays 0, so no children are shown even for an expanded
		// group.
		int i = 0;
		try {
			if (mIsGroupExpandable) {
				if (mGroupsCollection != null) {
					int grpSize = mGroupsCollection.size();
					if (grpSize > 0 && groupPosition < grpSize) {
						IPocGroup group = getGroup(groupPosition);
						if (group != null) {
							ICollection children = group.getMembers();
							if (children != null) {
								i = children.size();
							}
						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return i;
	}

	public IPocGroup getGroup(int groupPosition) {
		// Null for an empty row collection or for a position getItemAt does not cover.
		if (mGroupsCollection != null && mGroupsCollection.size() > 0) {
			Object object = mGroupsCollection
					.getItemAt(groupPosition);
			if (object != null) {
				return (IPocGroup) object;
			}
		}
		return null;
	}

	public int getGroupCount() {
		return (mGroupsCollection != null) ? mGroupsCollection.size() : 0;
	}

	/**
	 * returns the group position
	 * 
	 */
	public long getGroupId(int groupPosition) {
		// Returns the position itself, or 0 when there are no rows.
		return (mGroupsCollection != null && mGroupsCollection.size() > 0) ? groupPosition
				: 0;
	}

	/**
	 * The checkbox listener is attached only when a row is first inflated. It reads the position
	 * and expanded state from tags written on each bind, so a recycled row always acts on the
	 * group it currently shows.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_row, null);
			holder = new ParentViewHolder();

			holder.mGroupLayout = convertView
					.findViewById(R.id.group_row);

			holder.mSectionHeader = convertView.findViewById(R.id.header);
			holder.mSectionText = (TextView) holder.mSectionHeader
					.findViewById(R.id.header_text);

			holder.mText = (TextView) convertView
					.findViewById(R.id.groupname);
			holder.mPhoto = (ImageView) convertView.findViewById(R.id.photo);

			holder.mTitleDesc = (TextView) convertView
					.findViewById(R.id.tiledescription);
			// Kept so getGroupMembers can measure text with this view's Paint.
			mDummyParticiapantView = holder.mTitleDesc;

			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.group_check_box);

			holder.mPresenceIcon = (ImageView) convertView
					.findViewById(R.id.presence_status);

			holder.mSupervisorIcon = (ImageView) convertView
					.findViewById(R.id.supervisor_status);
			holder.mPresenceIcon.setVisibility(View.GONE);
			holder.mSupervisorIcon.setVisibility(View.GONE);

			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSelectionGrabber != null) {
						int pos = (Integer) v.getTag();
						// isSelected is read before any clearing. In single-selection mode a click
						// on the selected group therefore clears everything and then removes it,
						// leaving nothing selected, while a click on another group selects only
						// that one.
						boolean isExpanded = (Boolean) v
								.getTag(R.string.str_is_group_expand);

						Object obj = mGroupsCollection.getItemAt(pos);
						boolean isSelected = mSelectionGrabber
								.isSelected(obj);

						// Records the clicked position in a shared static field of
						// GlobalSettingsAgent.
						GlobalSettingsAgent.mJoggerPosition = pos;
						if (!mIsMultipleSelection) {
							mSelectionGrabber.clearSelections();
							redraw();
						}

						if (isSelected) {
							mSelectionGrabber.removeSelection(obj);
						} else {
							mSelectionGrabber.addSelection(obj);
						}

						if (null != mAdapterListener) {
							int size = mSelectionGrabber
									.getNumberOfSelectedEntries();
							Logger
									.d(
											TAG,
											"---------holder.mCheckBox.setOnClickListener size------"
													+ size);
							mAdapterListener.handleEvent(size);
							// Passes the position and the selection state from before the click.
							mAdapterListener.handleExpandOrCollapse(pos,
									isSelected);
						}
					}
				}

			});
			convertView.setTag(holder);
		} else {
			holder = (ParentViewHolder) convertView.getTag();
		}

		// Width budget for the member text: start with px, add the checkbox width if shown and the
		// photo width if icons are on, then subtract the total from the display width. For
		// example, 720 − (164 + 48 + 96) leaves 412 px.
		float groupMemberNameSize = px;
		if (!mIsCheckBoxRequired) {
			holder.mCheckBox.setVisibility(View.GONE);
		} else {
			int checkBox_width = holder.mCheckBox.getWidth();
			// A view that has not been laid out yet reports width 0, so it is measured instead.
			if (checkBox_width == 0) {
				holder.mCheckBox.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				groupMemberNameSize += holder.mCheckBox.getMeasuredWidth();
			} else {
				groupMemberNameSize += checkBox_width;
			}
		}

		// Resets photo and background so a recycled row does not show the previous group's look.
		holder.mPhoto.setImageResource(R.drawable.avatar_none);
		int colorResId = R.drawable.contact_selector;
		holder.mGroupLayout.setBackgroundResource(colorResId);

		if (mGroupsCollection != null) {
			try {
				IPocGroup group = (IPocGroup) mGroupsCollection
						.getItemAt(groupPosition);
				if (group != null) {
					String groupName = group.getName();
					ICollection iCollection = group.getMembers();
					WindowManager manager = (WindowManager) mContext
							.getSystemService(Context.WINDOW_SERVICE);
					Display display = manager.getDefaultDisplay();

					if (GlobalSettingsAgent.getSingletonObject()
							.isGroupIconEnabled()) {

						int group_icon_width = holder.mPhoto.getWidth();
						if (group_icon_width == 0) {
							holder.mPhoto.measure(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							groupMemberNameSize += holder.mPhoto
									.getMeasuredWidth();
							
						} else {
							groupMemberNameSize += group_icon_width;
						}
					}

					if (group.getPrivilegeType() == EnumPrivilegeType.ENUM_PRIVILEGE_INTER_OP) {
						holder.mPresenceIcon.setVisibility(View.VISIBLE);
						holder.mPresenceIcon.setImageResource(R.drawable.pdr_icon);
					} else if (group.getPrivilegeType() == EnumPrivilegeType.ENUM_PRIVILEGE_SUPERVISOR) {
						holder.mPresenceIcon.setVisibility(View.VISIBLE);
						holder.mPresenceIcon
								.setImageResource(R.drawable.supervisor);
					} else {
						holder.mPresenceIcon.setVisibility(View.GONE);
					}

					float sizeOfText = holder.mTitleDesc.getTextSize();

						
					float widthHere = display.getWidth() - groupMemberNameSize;
					if (null != groupName) {
						holder.mText.setText(groupName);
					} else {
						holder.mText.setText("");
					}

					if (GlobalSettingsAgent.getSingletonObject()
							.isGroupIconEnabled()) {
						Bitmap photo = null;

						SoftReference<Bitmap> ref = mBitmapCacheGroup
								.get(groupPosition);

						if (ref != null) {
							photo = ref.get();
						}

						if (photo == null) {
							byte[] groupimageinbytes = group.getAvatar();
							if (groupimageinbytes != null) {
								try {
									photo = ImageUtils
											.getImageBitmap(groupimageinbytes);

									mBitmapCacheGroup.put(groupPosition,
											new SoftReference<Bitmap>(photo));
								} catch (OutOfMemoryError e) {
									photo = null;
								}
							}
						}

						if (photo != null) {
							holder.mPhoto.setImageBitmap(photo);
						} else {
							holder.mPhoto
									.setImageResource(R.drawable.avatar_none);
						}

					} else {
						holder.mPhoto.setVisibility(View.GONE);
					}

					String grpMembers = null;

					// Non-expandable rows always show the collapsed member summary.
					if (!mIsGroupExpandable) {
						isExpanded = false;
					}

					// Collapsed rows show the names that fit plus a count of the rest; for
					// example, 10 members with 3 fitting gives "A, B, C (+7)". Expanded rows show
					// the all-members label with the total count.
					if (!isExpanded) {
						grpMembers = getGroupMembers(iCollection,
								sizeOfText, widthHere);
						// Relies on mIncludedMembers having been set by the getGroupMembers call
						// just above.
						if (iCollection.size() - mIncludedMembers > 0) {
							grpMembers += " (+"
									+ (iCollection.size() - mIncludedMembers)
									+ ")";
						}
						holder.mTitleDesc.setText(grpMembers);
					} else {
						grpMembers = mContext
								.getString(R.string.str_all_members);
						grpMembers += " (" + iCollection.size() + ")";
						holder.mTitleDesc.setText(grpMembers);
					}

					String key;
					// Uses the same single-space key as initIndexer for unnamed groups, and the
					// original case for the header text.
					if (groupName == null || groupName.length() == 0) {
						key = " ";
					} else {
						key = groupName.substring(0, 1);
					}

					if (mIsIndexerEnabled) {
						try {
							// The header appears only on the row whose position equals the first
							// row stored for its letter. A letter missing from the map makes
							// intValue throw, which is logged and leaves the header as the
							// recycled row had it.
							int section = mSectionsIndexer.get(
									key.toUpperCase()).intValue();
							if (groupPosition == section) {
								holder.mSectionHeader
										.setVisibility(View.VISIBLE);
								holder.mSectionText.setText(key);
							} else {
								holder.mSectionHeader.setVisibility(View.GONE);
							}
						} catch (NullPointerException ne) {
							Logger.d(TAG, ne);
						}
					} else {
						holder.mSectionHeader.setVisibility(View.GONE);
					}

					EnumColor color = group.getColor();

					if (GlobalSettingsAgent.getSingletonObject()
							.isGroupColorEnabled()) {
						// Picks the expanded or collapsed drawable for the group's color; any
						// other color uses the plain contact selectors.
						switch (color) {
						case ENUM_BLUE:
							colorResId = isExpanded ? R.drawable.group_expand_blue
									: R.drawable.group_collapse_blue;
							break;
						case ENUM_BROWN:
							colorResId = isExpanded ? R.drawable.group_expand_brown
									: R.drawable.group_collapse_brown;
							break;
						case ENUM_GREEN:
							colorResId = isExpanded ? R.drawable.group_expand_green
									: R.drawable.group_collapse_green;
							break;

						case ENUM_PURPLE:
							colorResId = isExpanded ? R.drawable.group_expand_purple
									: R.drawable.group_collapse_purple;
							break;

						default:
							colorResId = isExpanded ? R.drawable.contact_expand_selector
									: R.drawable.contact_selector;
							break;
						}
					}

					holder.mGroupLayout.setBackgroundResource(colorResId);
					// These tags are what the checkbox listener reads on click.
					holder.mCheckBox.setTag(R.string.str_is_group_expand,
							Boolean.valueOf(isExpanded));
					holder.mCheckBox.setTag(new Integer(groupPosition));

					if (mSelectionGrabber != null) {
						Object obj = mGroupsCollection.getItemAt(groupPosition);
						boolean isSelected = mSelectionGrabber
								.isSelected(obj);

						// setChecked does not fire the OnClickListener, so binding a row never
						// changes the selection.
						holder.mCheckBox.setChecked(isSelected);
					}
					if (null != mSelectionGrabber) {
						int numberOfSelectedEntries = mSelectionGrabber
								.getNumberOfSelectedEntries();
						// On touch devices, each bound row reports a count of 0 to the listener
						// while nothing is selected.
						if ((numberOfSelectedEntries == 0)
								&& (!PTTDevices.getSingletonObj()
										.isDeviceNonTouchSupport())) {
							if (null != mAdapterListener) {
								mAdapterListener.handleEvent(0);
							}
						}
					}
				}

			}

			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * builds the comma separated member names that fit into the given width
	 * 
	 * @param iCollection
	 * @return group members text
	 */
	private String getGroupMembers(ICollection iCollection, float sizeOfText,
			float width) {

		// Reset first so a failed or empty run reports no included members.
		mIncludedMembers = 0;
		try {
			StringBuilder groupMemNames = new StringBuilder();
			Paint titlePaint = mDummyParticiapantView.getPaint();

			int delimeter_width = 0;
			int count_width = 0;
			int sizeOfSingleChar = 0;
			int size = iCollection.size();

			float widthHere = width;

			float f;
			Rect bounds = new Rect();
			// Measures a delimiter sample, the width of "W" as a per-character estimate, and a
			// sample count suffix; the suffix width is held back from the budget so "(+n)" still
			// fits.
			String delimeter = ",8";
			titlePaint.getTextBounds(delimeter, 0, delimeter.length(), bounds);
			delimeter_width = bounds.width();
			titlePaint.getTextBounds("W", 0, "W".length(), bounds);
			sizeOfSingleChar = bounds.width();

			f = sizeOfSingleChar / mScreenDensity;
			String str = "8(+999)";
			titlePaint.getTextBounds(str, 0, str.length(), bounds);
			count_width = bounds.width();

			widthHere = widthHere - count_width;

			// Greedy fill: each name that fits is appended, and its width plus the delimiter width
			// is taken off the budget. For example, with 352 px left and names of 120, 150 and 100
			// px and a 10 px delimiter: 352 → 222 → 62, then 100 > 62 stops the loop with 2 names
			// included.
			for (int i = 0; i < size; i++) {
				int j = 0;

				String memeberName = ((IPocGroupMember) iCollection
						.getItemAt(i)).getName();
				int length = (memeberName != null) ? memeberName.length() : 0;
				if (null != memeberName) {
					titlePaint
							.getTextBounds(memeberName, 0, length, bounds);

					j = bounds.width();

					int subStringvalue;
					if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
						subStringvalue = ((int) (widthHere))
								/ (sizeOfSingleChar);
					} else {
						// On touch devices each space in a name adds one "W" width to its measured
						// width.
						int spaces = StrUtils.numberOfWhiteSpaces(memeberName);
						j += spaces * (sizeOfSingleChar);
						subStringvalue = ((int) (widthHere))
								/ (sizeOfSingleChar);
					}
					if (j >= widthHere) {

						// Only a first name that does not fit is cut and ellipsized, so a row
						// always names at least one member. subStringvalue is the remaining width
						// divided by the "W" width; for example, 352 / 22 gives 16 characters, and
						// a longer name keeps 14 characters plus the ellipsis.
						if (i == 0) {

							// A name with fewer characters than that estimate but too wide in
							// pixels loses 4 or 8 trailing characters. A name shorter than the cut
							// throws, and the catch below makes the method return the generic
							// members label.
							if (length < subStringvalue) {
								if (PTTDevices.getSingletonObj()
										.isDeviceNonTouchSupport()) {
									memeberName = memeberName.substring(0,
											length - 4);
								} else {
									memeberName = memeberName.substring(0,
											length - 8);
								}
							} else {
								memeberName = memeberName.substring(0,
										subStringvalue - 2);
							}
							memeberName = memeberName
									+ mContext
											.getString(R.string.str_dots_ellipsize);
							groupMemNames.append(memeberName);
							groupMemNames.append(", ");
							mIncludedMembers = i + 1;
						}
					} else {
						groupMemNames.append(memeberName);
						groupMemNames.append(", ");
						mIncludedMembers = i + 1;
					}
				}
				if (j > widthHere) {
					break;
				} else {
					widthHere -= j;
					widthHere -= delimeter_width;
				}
			}

			String trimName = groupMemNames.toString();
			// Drops the trailing ", "; when nothing was appended, the generic members label is
			// returned instead.
			if (!trimName.equals("")) {
				return trimName.substring(0, trimName.length() - 2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mContext.getString(R.string.str_grp_members);
	}

	/**
	 * reloads the groups, resets the selections and rebuilds caches and indexer
	 */
	public void notifyDataSetChanged() {
		// Unlike the base method, this reloads the data and does not refresh the views; callers
		// follow it with redraw. Every reload uses a null filter, drops all selections, and takes
		// groups from the favorites manager or the groups cache, whichever mIsFavorites selects.
		try {
			mAllGroups = null;
			mSelectionGrabber = null;

			mSelectionGrabber = new SelectionGrabber(
					EnumListElementType.ENUM_ELEMENT_IS_GROUP);

			if (mIsFavorites) {
				IFavoritesManager favoritesMgr = (IFavoritesManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_FAVORITES_INTERFACE);
				if (favoritesMgr != null) {
					mAllGroups = favoritesMgr.getFavoritesGroups();
				}
			} else {
				ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
						.getSingletonFactory().getInterfaceObject(
								EnumAppInterface.ENUM_CACHE_INTERFACE);
				mAllGroups = cacheMgr.getCache(ICacheManager.CACHE_FOR_GROUPS);
			}
			filterGroupEntries(null);

			// Positions may have changed with the reload, so the position-keyed caches and the
			// indexer are rebuilt after filtering.
			clearBitmapCache();
			mSectionsIndexer = null;
			mSections = null;
			initIndexer();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * clears the bitmaps cache for the list view
	 */
	public void clearBitmapCache() {

		if (mBitmapCacheChild != null) {
			mBitmapCacheChild.clear();
		}

		if (mBitmapCacheGroup != null) {
			mBitmapCacheGroup.clear();
		}
	}

	/**
	 * Ids are row and child positions, as returned by getGroupId and getChildId.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 
	 * @param isIndexerEnable
	 */
	public void setIndexerEnable(boolean isIndexerEnable) {
		// Read in getGroupView on each bind; call redraw for the headers to change.
		mIsIndexerEnabled = isIndexerEnable;
	}

	/**
	 * returns the position based on the group id
	 * @param id
	 * @return position of the group, 0 if not found
	 */
	public int getGroupPos(String id) {
		// Linear search by group id. Returns 0 when no row matches, which is the same value as a
		// match on the first row.
		if (mGroupsCollection != null) {
			int size = mGroupsCollection.size();
			for (int i = 0; i < size; i++) {
				IPocGroup existingGroup = (IPocGroup) mGroupsCollection
						.getItemAt(i);
				if (existingGroup.getId().equals(id)) {
					return i;
				}
			}
		}
		return 0;
	}
}
