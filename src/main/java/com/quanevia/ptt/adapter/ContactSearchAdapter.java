/*
 * Shows contacts as an Android expandable list in which each contact is a group row with no
 * children. The rows come from a source collection taken from the favorites manager, the contact
 * cache or a collection the caller passes in. Constructors and notifyDataSetChanged copy that
 * source into the working vector mContacts, optionally keep only available and DND entries, sort
 * by address-book order and then by presence if requested. The anonymous mContactsCollection
 * exposes the vector to getGroup, getGroupView and initIndexer, which records the first position
 * of each letter or presence bucket so headers appear once. Selection lives in one
 * SelectionGrabber shared by checkbox clicks, expand/collapse handling and markItemsAsSelected,
 * with counts reported to the IAdapterListener, while avatars are decoded on demand into a
 * position-keyed soft cache.
 */
package com.quanevia.ptt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevia.ptt.R;
import com.quanevia.ptt.dataholder.ParentViewHolder;
import com.quanevia.ptt.interfaces.EnumListElementType;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.util.GenericComparator;
import com.quanevia.ptt.util.GenericComparator.EnumComparatorObjectType;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.ImageUtils;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.SelectionGrabber;
import com.quanevia.ptt.widgets.ActionItem;
import com.quanevia.ptt.widgets.QuickAction;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.EnumPresence;
import com.fenmezo.api.EnumPrivilegeType;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IIterator;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.platform.PTTDevices;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Adapter listing contacts with filtering, selection and section headers.
 */
public class ContactSearchAdapter extends BaseExpandableListAdapter {

  /**
   * Tag passed to every Logger call in this adapter.
   */
  private final String TAG = "com.quanevia.ptt.adapter.ContactSearchAdapter";
  /**
   * Overwritten with the description view of each newly inflated row in getGroupView.
   */
  private TextView mDummyParticiapantView = null;
  private LayoutInflater mInflater = null;
  /**
   * When false, getGroupView hides every section header without reading either indexer; set
   * through setIndexerEnable.
   */
  private boolean mIsIndexerEnabled = true;
  private Context mContext = null;
  /**
   * Selects presence grouping: both filter methods add a presence sort after the name sort,
   * initIndexer fills mPresenceIndexer instead of mSectionsIndexer, and getGroupView labels
   * headers AVAILABLE or OFFLINE instead of by letter.
   */
  private boolean isSortingReq = false;
  /**
   * Position of the row whose photo was tapped last, read from the photo's tag and handed to
   * handleQuickBadge; stays -1 until the first tap.
   */
  int selectedBadgeIndex = -1;

  /**
   * Decoded avatars keyed by list position; soft references let the runtime reclaim bitmaps under
   * memory pressure, after which getGroupView decodes them again.
   */
  public SparseArray<SoftReference<Bitmap>> mBitmapCacheContact = null;

  /**
   * Filtered and sorted subset of mAllContacts that is actually displayed; every position used by
   * the adapter indexes into this vector.
   */
  private Vector mContacts = null;

  /**
   * Width reserve used in getGroupView, which resets it to 205 or 130 from the group-icon setting
   * on each inflation, so 140 holds only until the first row is built.
   */
  public int groupMemberNameSize = 140;

  /*
   * A flag to define if check box should be added to the list
   */
  private boolean mIsCheckBoxRequired = true;

  /**
   * An adapterType of "singlechoice" makes checkbox clicks and expand events clear other
   * selections first; any other value allows many selections. The source is the contact cache,
   * listed unfiltered.
   */
  public ContactSearchAdapter(Context cxt, String adapterType) {
    try {

      // Must exist before filterContactEntries runs, because that method starts by clearing it.
      mContacts = new Vector();
      this.mAdapterType = adapterType;
      mContext = cxt;
      mInflater = LayoutInflater.from(cxt);
      mSelectionGrabber = new SelectionGrabber(
          EnumListElementType.ENUM_ELEMENT_IS_CONTACT);
      mBitmapCacheContact = new SparseArray<SoftReference<Bitmap>>();

      ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
          .getSingletonFactory().getInterfaceObject(
              EnumAppInterface.ENUM_CACHE_INTERFACE);
      // Without a cache manager mAllContacts stays null and the filter leaves the list empty.
      if (cacheMgr != null) {
        mAllContacts = cacheMgr.getCache(ICacheManager.CACHE_FOR_CONTACTS);
      }

      // A null filter copies every source entry and then sorts them.
      filterContactEntries(null);
      // The indexer reads positions from mContacts, so it has to run after the filter has filled
      // it.
      initIndexer();

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Uses the caller's collection as the source and leaves mAdapterType null, so selection is
   * multiple. A later notifyDataSetChanged replaces this collection with the favorites or cache
   * list, depending on isFavorite.
   */
  public ContactSearchAdapter(Context cxt, boolean isFavorite,
      ICollection contactsCollection) {

    try {
      mContacts = new Vector();

      mIsFavorites = isFavorite;
      mContext = cxt;
      mInflater = LayoutInflater.from(cxt);
      mSelectionGrabber = new SelectionGrabber(
          EnumListElementType.ENUM_ELEMENT_IS_CONTACT);
      mAllContacts = contactsCollection;
      mBitmapCacheContact = new SparseArray<SoftReference<Bitmap>>();

      filterContactEntries(null);
      initIndexer();

    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * 
   * @param cxt
   */
  public ContactSearchAdapter(Context cxt, boolean isFav,
      boolean isContactBadge, boolean isOfflineShown) {

    // Loads favorites or the full cache depending on isFav, applies the presence restriction and,
    // if isContactBadge is set, builds the quick-action popup shown on photo taps.
    try {
      mContext = cxt;
      // When isOfflineShown is true, only available and DND contacts are kept; the value is stored
      // so reloads apply it again.
      isOffline = isOfflineShown;
      mInflater = LayoutInflater.from(cxt);
      mContacts = new Vector();

      mIsCheckBoxRequired = true;
      mIsFavorites = isFav;
      mSelectionGrabber = new SelectionGrabber(
          EnumListElementType.ENUM_ELEMENT_IS_CONTACT);
      mBitmapCacheContact = new SparseArray<SoftReference<Bitmap>>();
      if (isFav) {
        IFavoritesManager favoritesMgr = (IFavoritesManager) AppInterfaceFactory
            .getSingletonFactory().getInterfaceObject(
                EnumAppInterface.ENUM_FAVORITES_INTERFACE);
        if (favoritesMgr != null) {
          mAllContacts = favoritesMgr.getFavoritesContacts();
        }
      } else {
        ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
            .getSingletonFactory().getInterfaceObject(
                EnumAppInterface.ENUM_CACHE_INTERFACE);
        mAllContacts = cacheMgr.getCache(ICacheManager.CACHE_FOR_CONTACTS);
      }

      // The two-argument form with a null filter applies the presence restriction and records it
      // in isOffline.
      filterContactEntries(null, isOfflineShown);
      initIndexer();
      // Without this popup mQuickAction stays null and photo taps only record selectedBadgeIndex.
      if (isContactBadge) {
        createQuickBadge();
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public ContactSearchAdapter(Context cxt, boolean isFav,
      boolean isContactBadge, boolean isOfflineShown, boolean isSortingReq) {

    // Same as the previous constructor, plus a choice of presence grouping made before the first
    // sort and index.
    try {
      mContext = cxt;
      // Set before filterContactEntries and initIndexer, since both read it to pick presence or
      // alphabetical ordering.
      this.isSortingReq = isSortingReq;
      isOffline = isOfflineShown;
      mInflater = LayoutInflater.from(cxt);
      mContacts = new Vector();

      mIsCheckBoxRequired = true;
      mIsFavorites = isFav;
      mSelectionGrabber = new SelectionGrabber(
          EnumListElementType.ENUM_ELEMENT_IS_CONTACT);
      mBitmapCacheContact = new SparseArray<SoftReference<Bitmap>>();
      if (isFav) {
        IFavoritesManager favoritesMgr = (IFavoritesManager) AppInterfaceFactory
            .getSingletonFactory().getInterfaceObject(
                EnumAppInterface.ENUM_FAVORITES_INTERFACE);
        if (favoritesMgr != null) {
          mAllContacts = favoritesMgr.getFavoritesContacts();
        }
      } else {
        ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
            .getSingletonFactory().getInterfaceObject(
                EnumAppInterface.ENUM_CACHE_INTERFACE);
        mAllContacts = cacheMgr.getCache(ICacheManager.CACHE_FOR_CONTACTS);
      }

      filterContactEntries(null, isOfflineShown);
      initIndexer();
      if (isContactBadge) {
        createQuickBadge();
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /*
   * this method will alow to set the checkbox visibility so that we
   * show/disable the checkbox
   */
  public void setCheckboxVisibility(boolean isVisible) {
    // Only read in getGroupView, so the change shows on the next redraw.
    mIsCheckBoxRequired = isVisible;
  }

  /**
   * Invoked when a group is collapsed to handle.
   * 
   * @param groupPosition
   *          The position of the group that got collapsed
   */
  @Override
  public void onGroupCollapsed(int groupPosition) {

    // On touch devices expanding or collapsing a row is passed to the call listener as a
    // private-call request for that position; on non-touch devices the same event removes the
    // row's selection instead.
    if (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
      if (mCallListener != null) {
        mCallListener.handlePrivateCall(groupPosition);
      }
    } else {
      /*
       * Examine if this entry is selected Ensure that this entry isn't
       * selected
       */
      IPoCContact obj = this.getGroup(groupPosition);
      // getGroup returns null on an empty list, so nothing changes then.
      if (obj != null) {
        if (mSelectionGrabber != null) {
          mSelectionGrabber.removeSelection(obj);
        }
        // redraw repaints without reloading, so the remaining selections and filter survive.
        this.redraw();

        /*
         * If an adapter listener is registered we will update with latest
         * data
         */
        if (mAdapterListener != null) {
          // Reports the new selected count so the listener can update its own display.
          int size = mSelectionGrabber.getNumberOfSelectedEntries();
          mAdapterListener.handleEvent(size);
        }
      }
    }
  }

  /**
   * Invoked when a group is expanded to handle.
   * 
   * @param groupPosition
   *          The position of the group that got expanded
   */
  @Override
  public void onGroupExpanded(int groupPosition) {

    // Mirrors onGroupCollapsed: touch devices get a private-call request, non-touch devices add
    // the row to the selection.
    if (!PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
      if (mCallListener != null) {
        mCallListener.handlePrivateCall(groupPosition);
      }

    } else {
      
      // In single-choice mode the previous selection is dropped so at most one entry stays
      // selected.
      if (mAdapterType != null && mAdapterType.equals("singlechoice")) {
        mSelectionGrabber.clearSelections();
      }
      /*
       * Ensure that this entry is selected
       */
      IPoCContact obj = this.getGroup(groupPosition);
      if (obj != null) {
        mSelectionGrabber.addSelection(obj);
        this.redraw();

        /*
         * If an adapter listener is registered we will update with latest
         * data
         */
        if (mAdapterListener != null) {
          int size = mSelectionGrabber.getNumberOfSelectedEntries();
          mAdapterListener.handleEvent(size);
        }
      }
    }
  }
  /**
   * 
   *The method need to be invoked when the upper select is click and user has
   * to select one from the list.
   *
   */
  public void onSingleSelectionGroupClicked(int groupPosition) {

    /*
     * Toggle the selection of this entry, keeping at most one selected
     */
    IPoCContact obj = this.getGroup(groupPosition);
    // Example: with A selected, clicking B clears A and selects B, reporting 1; clicking B again
    // removes it, reporting 0.
    if (obj != null) {
      if (mSelectionGrabber != null && !mSelectionGrabber.isSelected(obj)) {
        
        mSelectionGrabber.clearSelections();
        mSelectionGrabber.addSelection(obj);
      } else {
        mSelectionGrabber.removeSelection(obj);
      }

      this.redraw();

      /*
       * If an adapter listener is registered we will update with latest
       * data
       */
      if (mAdapterListener != null) {
        int size = mSelectionGrabber.getNumberOfSelectedEntries();
        mAdapterListener.handleEvent(size);
      }
    }
  }

  /**
   * Action ids reported back through handleQuickBadge to say which action was chosen.
   */
  private static final int ID_PTT = 1;
  private static final int ID_CALL = 2;
  private static final int ID_SMS = 3;
  QuickAction mQuickAction = null;

  /**
   * Builds a popup of three icon-only actions; any click forwards its id together with
   * selectedBadgeIndex, the position whose photo opened the popup.
   */
  private void createQuickBadge() {

    mQuickAction = new QuickAction(mContext);

    ActionItem pttItem = new ActionItem(ID_PTT, "", mContext.getResources()
        .getDrawable(R.drawable.logo));
    ActionItem callItem = new ActionItem(ID_CALL, "", mContext.getResources()
        .getDrawable(R.drawable.quick_badge_call));
    ActionItem smsItem = new ActionItem(ID_SMS, "", mContext.getResources()
        .getDrawable(android.R.drawable.sym_action_email));

    // ... add actionItems to quikcAction
    mQuickAction.addActionItem(pttItem);
    mQuickAction.addActionItem(callItem);
    mQuickAction.addActionItem(smsItem);

    mQuickAction
        .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
          public void onItemClick(QuickAction source, int pos, int actionId) {

            if (actionId == ID_CALL) {
              if (mCallListener != null) {
                mCallListener.handleQuickBadge(ID_CALL, selectedBadgeIndex);
              }

            } else if (actionId == ID_PTT) {
              if (mCallListener != null) {
                mCallListener.handleQuickBadge(ID_PTT, selectedBadgeIndex);
              }

            } else if (actionId == ID_SMS) {
              if (mCallListener != null) {
                mCallListener.handleQuickBadge(ID_SMS, selectedBadgeIndex);
              }
            }
          }
        });

    // Dismissing the popup needs no handling.
    mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
      @Override
      public void onDismiss() {

      }
    });
  }

  /**
   * Presence restriction remembered so notifyDataSetChanged reapplies it when it reloads the
   * source.
   */
  private boolean isOffline = false;
  /**
   * Maps each upper-cased first letter, or " " for a null name, to the first position starting
   * with it.
   */
  public HashMap<String, Integer> mSectionsIndexer;
  /**
   * Maps AVAILABLE, which also covers DND, and OFFLINE, which covers every other presence, to the
   * first position in that bucket.
   */
  public HashMap<EnumPresence, Integer> mPresenceIndexer;
  String[] mSections;

  /**
   * Walks positions from last to first so each put overwrites with a smaller index and the map
   * ends up holding the first position of each bucket. Example: Adam, Amy, Bob at 0, 1, 2 give
   * B→2, then A→1, then A→0, so headers show on rows 0 and 2.
   */
  private void initIndexer() {

    try {
      if (isSortingReq) {
        Logger.i(TAG, "------indexing by presence");
        // A fresh map on each call keeps positions from an earlier filter or sort from leaking in.
        mPresenceIndexer = new HashMap<EnumPresence, Integer>();
        int size = 0;
        if (mContactsCollection == null) {
          return;
        }
        size = mContactsCollection.size();

        int len = 0;
        len = size;
        // An empty list returns early with an empty map; getGroupView is then never asked for
        // rows.
        if (len == 0) {
          return;
        }

        for (int i = len - 1; i >= 0; i--) {
          IPoCContact objcontacts = ((IPoCContact) mContactsCollection
              .getItemAt(i));
          EnumPresence name = objcontacts.getPresence();
          if (name == EnumPresence.ENUM_PRESENCE_AVAILABLE
              || name == EnumPresence.ENUM_PRESENCE_DND) {
            mPresenceIndexer.put(EnumPresence.ENUM_PRESENCE_AVAILABLE, i);
          } else {
            mPresenceIndexer.put(EnumPresence.ENUM_PRESENCE_OFFLINE, i);
          }
        }

      } else {
        Logger.i(TAG, "------indexing by Alphabetically");
        // Rebuilt from scratch for the same reason as the presence map.
        mSectionsIndexer = new HashMap<String, Integer>();
        int size = 0;
        if (mContactsCollection == null) {
          return;
        }
        size = mContactsCollection.size();

        int len = 0;
        len = size;
        if (len == 0) {
          return;
        }

        for (int i = len - 1; i >= 0; i--) {
          IPoCContact objcontacts = ((IPoCContact) mContactsCollection
              .getItemAt(i));
          String name = objcontacts.getName();
          if (name == null) {
            // Null names share the " " bucket, the same key getGroupView builds for a null title.
            mSectionsIndexer.put(" ", i);
          } else {
            mSectionsIndexer.put(name.substring(0, 1).toUpperCase(), i);
          }
        }
      }

      Set<String> sectionLetters = mSectionsIndexer.keySet();
      Iterator<String> iterator = sectionLetters.iterator();
      ArrayList<String> sectionList = new ArrayList<String>();
      while (iterator.hasNext()) {
        String string = iterator.next();
        sectionList.add(string);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Type 0 sorts by address-book order and clears presence grouping; type 1 adds a presence sort,
   * and since Collections.sort is stable, name order holds inside each presence bucket. Other
   * values sort by name and leave the flag alone. Neither indexer is rebuilt and observers are not
   * notified, so call updateIndexer and redraw afterwards.
   */
  public void sortContacts(int type) {

    Collections.sort(mContacts, new GenericComparator(
        EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
    if (type == 0) {
      isSortingReq = false;
    } else if (type == 1) {
      Collections.sort(mContacts, new GenericComparator(
          EnumComparatorObjectType.ENUM_OBJECT_BY_PRESENCE));
      isSortingReq = true;
    }

  }

  /**
   * Acts only for a null filter; a non-null filter leaves mContacts cleared and returns 0. Returns
   * the number of entries kept.
   */
  public int filterContactEntries(String mContactFilter, boolean isOffline) {
    try {
      mContacts.clear();
      if (mAllContacts != null) {
        if (mContactFilter == null) {

          // Stored here so notifyDataSetChanged can reuse the same restriction.
          this.isOffline = isOffline;
          for (int i = 0; i < mAllContacts.size(); i++) {
            IPoCContact entry = (IPoCContact) mAllContacts.getItemAt(i);
            // Keeps only available and DND entries; every other presence is dropped.
            if (isOffline) {
              if (entry.getPresence() == EnumPresence.ENUM_PRESENCE_AVAILABLE
                  || entry.getPresence() == EnumPresence.ENUM_PRESENCE_DND) {
                mContacts.add(entry);
              }
            } else {
              mContacts.add(entry);
            }
          }

          if (mContacts.size() > 0) {
            Collections
                .sort(mContacts,
                    new GenericComparator(
                        EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
          }
          // The stable presence sort keeps name order inside each presence bucket.
          if (isSortingReq) {
            Logger.i(TAG, "------list updated by presence");
            Collections.sort(mContacts, new GenericComparator(
                EnumComparatorObjectType.ENUM_OBJECT_BY_PRESENCE));
          }
        }

      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return mContacts.size();
  }
  
  /**
   * Needed after sortContacts or any reordering, because both the bitmap cache and the indexers
   * are keyed by position.
   */
  public void updateIndexer() {
    clearBitmapCache();
    initIndexer();
  }

  /**
   * Matches a contact when its lower-cased name contains the lower-cased filter, or its id
   * contains the filter as typed. Example: "Jo" becomes "jo" and matches "John"; "55" matches an
   * id containing "55". Contacts with a null name are excluded whenever a filter is set, and no
   * presence restriction is applied.
   */
  private int filterContactEntries(String mContactFilter) {
    try {
      mContacts.clear();
      if (mContactFilter != null) {
        // Lowered once here; each name is lowered in the loop so the name match ignores case.
        mContactFilter = mContactFilter.toLowerCase();
      }
      if (mAllContacts != null) {
        for (int i = 0; i < mAllContacts.size(); i++) {
          IPoCContact entry = (IPoCContact) mAllContacts.getItemAt(i);
          if (mContactFilter == null) {
            mContacts.add(entry);
          } else {
            String name = entry.getName();
            String number = entry.getId();
            if (name != null) {
              if (name.toLowerCase().contains(mContactFilter)
                  || number.contains(mContactFilter)) {
                mContacts.add(entry);
              }
            }
          }
        }

        if (mContacts.size() > 0) {
          Collections
              .sort(mContacts,
                  new GenericComparator(
                      EnumComparatorObjectType.ENUM_OBJECT_ADDRESS_BOOK_ENTRY));
        }
        // Same stable two-step ordering as the public filter.
        if (isSortingReq) {
          Logger.i(TAG, "list updated by presence");
          Collections.sort(mContacts, new GenericComparator(
              EnumComparatorObjectType.ENUM_OBJECT_BY_PRESENCE));
        }
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return mContacts.size();
  }

  /**
   * This override reloads instead of just repainting. It re-fetches the source list, drops every
   * selection, resets the filter to null, clears the bitmap cache and rebuilds the indexer. It
   * then calls super to notify observers; redraw() repaints without losing selection or filter.
   */
  @Override
  public void notifyDataSetChanged() {
    try {
      // Cleared first so a failed lookup leaves an empty list instead of stale entries.
      mAllContacts = null;
      mSelectionGrabber = null;
      // A new grabber drops every selection, since old positions no longer apply.
      mSelectionGrabber = new SelectionGrabber(
          EnumListElementType.ENUM_ELEMENT_IS_CONTACT);
      if (mIsFavorites) {
        IFavoritesManager favoritesMgr = (IFavoritesManager) AppInterfaceFactory
            .getSingletonFactory().getInterfaceObject(
                EnumAppInterface.ENUM_FAVORITES_INTERFACE);
        if (favoritesMgr != null) {
          mAllContacts = favoritesMgr.getFavoritesContacts();
        }
      } else {
        ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory
            .getSingletonFactory().getInterfaceObject(
                EnumAppInterface.ENUM_CACHE_INTERFACE);
        mAllContacts = cacheMgr.getCache(ICacheManager.CACHE_FOR_CONTACTS);
      }

      // Reapplies the presence restriction remembered from construction or the last null-filter
      // call.
      filterContactEntries(null, isOffline);
      // The cache is keyed by position and the reload may move contacts, so it is cleared before
      // rows are redrawn.
      clearBitmapCache();
      initIndexer();
      // Observers are told only after the list, cache and indexers are consistent.
      super.notifyDataSetChanged();

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Call whenever positions change, or rows show another contact's avatar.
   */
  public void clearBitmapCache() {
    if (mBitmapCacheContact != null) {
      mBitmapCacheContact.clear();
    }
  }

  /**
   * Returns the live view over the displayed list, not the full source.
   */
  public ICollection getCollection() {
    return mContactsCollection;
  }

  /**
   * Counts through the grabber's own counter; getNumberOfSelectedMembers gets a count from the
   * selected vector instead.
   */
  public int getNumberOfSelectedEntries() {
    int retVal = 0;
    if (mSelectionGrabber != null) {
      retVal = mSelectionGrabber.getNumberOfSelectedEntries();
    }

    return retVal;
  }

  /**
   * Repaints without reloading, unlike the notifyDataSetChanged override, so selections and filter
   * stay.
   */
  public void redraw() {
    super.notifyDataSetChanged();
  }

  /**
   * A null filter returns 0 and leaves the list as it is; an empty string matches every contact
   * with a name. Otherwise the count of matches is returned and observers are told the data is
   * invalid.
   */
  public int applyFilter(String mFilterString) {
    int retVal = 0;

    if (mFilterString == null) {
      retVal = 0;
    } else {
      try {
        retVal = this.filterContactEntries(mFilterString);
        this.resetBmpCacheAndIndexes();
        this.notifyDataSetInvalidated();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    return retVal;
  }

  /**
   * Drops the avatar cache and both alphabetical structures, then rebuilds the index for the new
   * positions; any exception is swallowed.
   */
  public void resetBmpCacheAndIndexes() {
    try {
      if (this.mBitmapCacheContact != null) {
        this.mBitmapCacheContact.clear();
      }
      this.mSectionsIndexer = null;
      this.mSections = null;
      this.initIndexer();

    } catch (Exception e) {

    }
  }

  /**
   * Read-only view over mContacts used for every position lookup; iterator returns null, so
   * callers index by position. getItemAt passes the index to Vector.get, which throws for an
   * out-of-range position.
   */
  private ICollection mContactsCollection = new ICollection() {

    @Override
    public IIterator iterator() {
      return null;
    }

    @Override
    public boolean contains(Object arg0) {
      return (mContacts != null) ? mContacts.contains(arg0) : false;
    }

    @Override
    public Object getItemAt(int arg0) {
      return (mContacts != null) ? mContacts.get(arg0) : null;
    }

    @Override
    public boolean isEmpty() {
      return (mContacts != null) ? mContacts.isEmpty() : false;
    }

    @Override
    public int size() {
      return (mContacts != null) ? mContacts.size() : 0;
    }
  };

  /**
   * Unfiltered source; markItemsAsSelected searches here, so it can select contacts the current
   * filter hides.
   */
  private ICollection mAllContacts = null;

  /**
   * Reports the size of the selected-entries vector, or 0 when there is no grabber or no vector.
   */
  public int getNumberOfSelectedMembers() {
    Vector selContacts = null;
    if (mSelectionGrabber != null) {
      selContacts = mSelectionGrabber.getSelectedEntries();
    }

    return (selContacts != null) ? selContacts.size() : 0;
  }

  /**
   * Clears selections without repainting; call redraw to update the checkboxes.
   */
  public void clearSelections() {
    if (mSelectionGrabber != null) {
      mSelectionGrabber.clearSelections();
    }
  }

  /**
   * Returns null only when no grabber exists.
   */
  public Vector getSelectedEntries() {
    return (mSelectionGrabber != null) ? mSelectionGrabber
        .getSelectedEntries() : null;
  }

  /**
   * Replaced, not cleared, by notifyDataSetChanged, so references to the old grabber's results go
   * stale.
   */
  private SelectionGrabber mSelectionGrabber = null;
  private IAdapterListener mAdapterListener = null;
  private ICallListener mCallListener = null;

  /**
   * Contacts have no children, so every child method returns an empty value.
   */
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return null;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition,
      boolean isLastChild, View convertView, ViewGroup parent) {
    return null;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return 0;
  }

  /**
   * Returns null for an empty list; on a non-empty list an out-of-range position throws from
   * Vector.get.
   */
  @Override
  public IPoCContact getGroup(int groupPosition) {
    return ((mContactsCollection != null) && (mContactsCollection.size() > 0)) ? (IPoCContact) mContactsCollection
        .getItemAt(groupPosition)
        : null;
  }

  @Override
  public int getGroupCount() {
    return (mContactsCollection != null) ? mContactsCollection.size() : 0;
  }

  /**
   * The id is the position itself, or 0 on an empty list.
   */
  @Override
  public long getGroupId(int groupPosition) {
    return ((mContactsCollection != null) && (mContactsCollection.size() > 0)) ? groupPosition
        : 0;
  }

  /**
   * Returns the position of the contact with the given tel URI, or 0 if not
   * found.
   * 
   * @param telURI
   */
  public int getGroupPos(String telURI) {
    // Not-found also yields 0, the same value as a match on the first row, so callers cannot tell
    // the two apart from the result.
    int retVal = 0;
    if (mContactsCollection != null) {
      int len = mContactsCollection.size();
      for (int i = 0; i < len; i++) {
        IPoCContact existingUser = (IPoCContact) mContactsCollection
            .getItemAt(i);
        if (telURI != null && telURI.equals(existingUser.getTelUri())) {
          retVal = i;
          break;
        }
      }
    }

    return retVal;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded,
      View convertView, ViewGroup parent) {

    ParentViewHolder holder = null;

    try {

      // Builds the holder and listeners once per new view; listeners read the row position from
      // the view tag at click time, so one listener serves every position the view is reused for.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.group_row, null);
        holder = new ParentViewHolder();
        holder.mGroupLayout = convertView.findViewById(R.id.group_row);
        holder.mSectionHeader = convertView.findViewById(R.id.header);
        holder.mSectionText = (TextView) holder.mSectionHeader
            .findViewById(R.id.header_text);
        holder.mText = (TextView) convertView.findViewById(R.id.groupname);
        holder.mPhoto = (ImageView) convertView.findViewById(R.id.photo);
        holder.mPresenceIcon = (ImageView) convertView
            .findViewById(R.id.presence_status);
        holder.mTitleDesc = (TextView) convertView
            .findViewById(R.id.tiledescription);
        holder.mCheckBox = (CheckBox) convertView
            .findViewById(R.id.group_check_box);
        holder.mSupervisorIcon = (ImageView) convertView
            .findViewById(R.id.supervisor_status);

        mDummyParticiapantView = holder.mTitleDesc;

        holder.mPhoto.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // The tag holds the position set during the last bind, so the popup acts on the row
            // that was tapped.
            ContactSearchAdapter.this.selectedBadgeIndex = (Integer) v
                .getTag();

            if (mQuickAction != null) {
              mQuickAction.show(v);
            }

          }
        });
        // The reserve grows when avatars are shown, leaving less width for the name.
        if (GlobalSettingsAgent.getSingletonObject().isGroupIconEnabled()) {
          groupMemberNameSize = 205;
        } else {
          groupMemberNameSize = 130;
        }

        mScreenDensity = mContext.getResources().getDisplayMetrics().densityDpi;

        holder.mTitleDesc.getTextSize();

        WindowManager window = (WindowManager) mContext
            .getSystemService(android.content.Context.WINDOW_SERVICE);

        @SuppressWarnings("deprecation")
        int width = window.getDefaultDisplay().getWidth();

        // Integer division: width and densityDpi are ints, so 1080 / 480 gives 2, minus 130 is
        // -128, stored as a float.
        widthHere = (width) / mScreenDensity - groupMemberNameSize;

        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            if (mSelectionGrabber != null) {
              // Position tag set at bind time, read here so the click acts on the row's current
              // contact.
              final int pos = ((Integer) v.getTag()).intValue();
              Object obj = mContactsCollection.getItemAt(pos);
              boolean isSelected = mSelectionGrabber.isSelected(obj);
              // Records the clicked position in a global that other code can read.
              GlobalSettingsAgent.mJoggerPosition = pos;

              // isSelected was read before this clear, so clicking a checked row in single-choice
              // mode ends with nothing selected, while clicking an unchecked row makes it the only
              // selection.
              if (mAdapterType != null && mAdapterType.equals("singlechoice")) {

                mSelectionGrabber.clearSelections();
                redraw();
              }

              if (isSelected) {
                mSelectionGrabber.removeSelection(obj);
              } else {
                mSelectionGrabber.addSelection(obj);
              }

              // Reports the selected count after every toggle.
              if (mAdapterListener != null) {
                int size = mSelectionGrabber.getNumberOfSelectedEntries();
                mAdapterListener.handleEvent(size);
              }

            }
          }
        });
        convertView.setTag(holder);

      } else {
        holder = (ParentViewHolder) convertView.getTag();
      }

      // Defaults are restored before filling because a recycled view still shows the previous
      // contact's photo, presence and background.
      holder.mPhoto.setImageResource(R.drawable.avatar_none);
      // Set the presence as offline by default so that for
      // groups
      // the last known presence of its participants will not
      // appear on reuse of this view.
      holder.mPresenceIcon.setImageResource(R.drawable.presence_offline);
      int defaultBgResource = R.drawable.contact_selector;
      holder.mGroupLayout.setBackgroundResource(defaultBgResource);

      if (!mIsCheckBoxRequired) {

        holder.mCheckBox.setVisibility(View.GONE);
      } else {
        holder.mCheckBox.setVisibility(View.VISIBLE);
      }

      if (mContactsCollection != null) {
        try {
          IPoCContact obj = (IPoCContact) mContactsCollection
              .getItemAt(groupPosition);
          String title = obj.getName();
          obj.getId();
          String NANPNumber = obj.getNANPNumber();
          boolean isSupervisor = false;

          // Only the supervisor privilege shows the icon; any other value hides it.
          EnumPrivilegeType permi = obj.getMemberPrivilegeType();
          if (permi == EnumPrivilegeType.ENUM_PRIVILEGE_SUPERVISOR) {
            isSupervisor = true;
          }

          if (isSupervisor) {
            holder.mSupervisorIcon.setVisibility(View.VISIBLE);
          } else {
            holder.mSupervisorIcon.setVisibility(View.GONE);
          }

          // Empty text instead of leaving the previous contact's number in a recycled view.
          if (NANPNumber != null) {

            holder.mTitleDesc.setText(NANPNumber);
          } else {
            holder.mTitleDesc.setText("");
          }

          if (title != null) {
            holder.mText.setText(title);
          } else {
            holder.mText.setText("");
          }

          if (GlobalSettingsAgent.getSingletonObject().isGroupIconEnabled()) {

            Bitmap photo = null;

            // A missing entry or a reference the runtime has cleared both lead to decoding the
            // avatar again.
            SoftReference<Bitmap> bmpCacheEntry = mBitmapCacheContact
                .get(groupPosition);
            if (bmpCacheEntry != null) {
              photo = bmpCacheEntry.get();
            }
            if (photo == null) {
              // Get Group Avatar and set in Group cache if
              // present
              byte[] groupimageinbytes = obj.getAvatar();
              if (groupimageinbytes != null) {
                try {
                  photo = ImageUtils.getImageBitmap(groupimageinbytes);

                  /*
                   * We have a valid image don't forget to save it
                   * in the cache
                   */
                  mBitmapCacheContact.put(groupPosition,
                      new SoftReference<Bitmap>(photo));
                } catch (OutOfMemoryError error) {
                  photo = null;
                }
              }
            }

            if (photo != null) {
              holder.mPhoto.setImageBitmap(photo);
            } else {
              holder.mPhoto.setImageResource(R.drawable.avatar_none);
            }
          } else {
            holder.mPhoto.setVisibility(View.GONE);
          }

          // Same first-letter key as initIndexer, including " " for a null title; an empty title
          // throws and is caught at the outer handler.
          String headerText = null;
          if (title == null) {
            headerText = " ";
          } else {
            headerText = title.substring(0, 1);
          }
          EnumPresence presence = obj.getPresence();
          if (mIsIndexerEnabled) {

            try {

              // A header shows only on the row whose position equals its bucket's first position.
              // Example: available rows 0-4 and offline rows 5-9 give AVAILABLE→0 and OFFLINE→5,
              // so headers appear on rows 0 and 5.
              if (isSortingReq) {
                int pos = 0;
                if (presence == EnumPresence.ENUM_PRESENCE_AVAILABLE
                    || presence == EnumPresence.ENUM_PRESENCE_DND) {
                  pos = mPresenceIndexer
                      .get(EnumPresence.ENUM_PRESENCE_AVAILABLE);
                } else {
                  pos = mPresenceIndexer
                      .get(EnumPresence.ENUM_PRESENCE_OFFLINE);
                }

                if (groupPosition == pos) {

                  holder.mSectionHeader.setVisibility(View.VISIBLE);
                  if (presence == EnumPresence.ENUM_PRESENCE_AVAILABLE
                      || presence == EnumPresence.ENUM_PRESENCE_DND) {
                    holder.mSectionText.setText("AVAILABLE");
                  } else {
                    holder.mSectionText.setText("OFFLINE");
                  }
                } else {
                  holder.mSectionHeader.setVisibility(View.GONE);
                }
              } else {
                // A letter missing from the map makes unboxing throw; the catch below logs it and
                // the header keeps its previous visibility.
                int pos = mSectionsIndexer.get(headerText.toUpperCase());

                if (groupPosition == pos) {
                  holder.mSectionHeader.setVisibility(View.VISIBLE);
                  holder.mSectionText.setText(headerText.toUpperCase());
                } else {
                  holder.mSectionHeader.setVisibility(View.GONE);
                }
              }

            } catch (Exception ex) {

              Logger.d(TAG, ex);
            }

          } else {
            holder.mSectionHeader.setVisibility(View.GONE);
          }

          // DND shares the available header but gets its own icon.
          if (presence == EnumPresence.ENUM_PRESENCE_AVAILABLE) {
            holder.mPresenceIcon.setImageResource(R.drawable.presence_available);
          } else if (presence == EnumPresence.ENUM_PRESENCE_DND) {
            holder.mPresenceIcon.setImageResource(R.drawable.presence_dnd);
          } else {
            holder.mPresenceIcon.setImageResource(R.drawable.presence_offline);
          }

          final EnumColor color = obj.getColor();
          int bgResource = defaultBgResource;

          // Colour backgrounds apply only when enabled in settings; any colour other than the four
          // listed keeps the default selector.
          if (GlobalSettingsAgent.getSingletonObject().isGroupColorEnabled()) {
            switch (color) {
            case ENUM_GREEN:
              bgResource = R.drawable.group_collapse_green;

              break;

            case ENUM_PURPLE:
              bgResource = R.drawable.group_collapse_purple;
              break;

            case ENUM_BROWN:
              bgResource = R.drawable.group_collapse_brown;
              break;

            case ENUM_BLUE:
              bgResource = R.drawable.group_collapse_blue;
              break;

            default:
              bgResource = defaultBgResource;
              break;

            }
          }

          holder.mGroupLayout.setBackgroundResource(bgResource);

        } catch (NullPointerException nex) {
          nex.printStackTrace();
        }
      }

      // Tags are refreshed on every bind so the click listeners see this row's current position
      // after recycling.
      holder.mCheckBox.setTag(new Integer(groupPosition));
      holder.mPhoto.setTag(new Integer(groupPosition));
      // The checkbox state is taken from the grabber on each bind, so checks survive scrolling and
      // view reuse.
      if (mSelectionGrabber != null) {
        Object obj = mContactsCollection.getItemAt(groupPosition);
        boolean isSelected = mSelectionGrabber.isSelected(obj);
        holder.mCheckBox.setChecked(isSelected);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return convertView;
  }

  /**
   * This API will be used to mark selected entries Once all entries are clean
   * this needs to be called.
   * 
   * @param addr
   */
  public void markItemsAsSelected(IPoCContact addr, boolean isSingleSeletion) {
    // With isSingleSeletion set, selections are cleared even when addr is null. The contact is
    // matched by tel URI in the full source, the first match is selected, and nothing is redrawn,
    // so call redraw afterwards.
    try {
      if (isSingleSeletion) {
        this.mSelectionGrabber.clearSelections();
      }

      if (addr != null) {

        IPoCContact cInt = addr;
        String localURI = cInt.getTelUri();

        if (localURI != null) {
          for (int i = 0; i < this.mAllContacts.size(); i++) {
            IPoCContact objContact = (IPoCContact) mAllContacts.getItemAt(i);

            String nextURI = objContact.getTelUri();
            if (nextURI != null) {
              if (localURI.equals(nextURI)) {

                // The check avoids adding the same contact twice.
                if (!mSelectionGrabber.isSelected(objContact)) {
                  mSelectionGrabber.addSelection(objContact);
                }
                break;
              }
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Reports ids as stable although they equal positions, which change when the list is filtered or
   * sorted.
   */
  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * 
   * @param aListener
   */
  public void registerAdapterListener(IAdapterListener aListener) {
    this.mAdapterListener = aListener;
  }

  /**
   * 
   * @param cListener
   */
  public void registerCallListener(ICallListener cListener) {
    this.mCallListener = cListener;
  }

  private boolean mIsFavorites = false;
  float widthHere;
  int mScreenDensity;
  private String mAdapterType = null;

  /**
   * Same value as getGroupCount.
   */
  public int getCount() {
    return (mContactsCollection == null) ? 0 : mContactsCollection.size();
  }

  /**
   * Size of the full source, counting entries dropped by the presence restriction or a filter.
   */
  public int getOfflineCount() {
    return (mAllContacts == null) ? 0 : mAllContacts.size();
  }

  /**
   * Read by getGroupView, so the change shows on the next redraw.
   */
  public void setIndexerEnable(boolean isIndexerEnable) {
    mIsIndexerEnabled = isIndexerEnable;

  }

  /**
   * After this, expand/collapse on touch devices and quick-badge actions reach no listener.
   */
  public void unregisterCallListener() {
    this.mCallListener = null;

  }

}
