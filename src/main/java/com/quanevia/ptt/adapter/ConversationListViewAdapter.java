/*
 * Builds the call-history list in two stages. loadEntries fetches every thread from the calls
 * manager into mAllEntries, and filterEntries copies the ones that match a text filter into
 * mEntries, which getCount, getItem and getView read. applyFilter refilters the held history
 * without fetching, while notifyDataSetChanged fetches again and clears the filter. getView binds
 * a recycled row with a section header when its date bucket differs from the row above, plus a
 * title, an optional number, a type icon, a time, and a background coloured after the cached group
 * or contact. getBucket and formatTime are static and package-visible, so CallDetailRecordAdapter
 * labels its records the same way.
 */
package com.quanevia.ptt.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevia.ptt.R;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.util.DateUtil;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumCallDirection;
import com.fenmezo.api.EnumCallType;
import com.fenmezo.api.EnumColor;
import com.fenmezo.api.interfaces.ICacheManager;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPocCallEntry;

import java.util.Calendar;
import java.util.Vector;

/**
 * The call history: one row per conversation thread (IPocCallEntry), newest first, as the calls
 * manager returns them. Positions map straight to entries, so the date sections (today, yesterday,
 * this week, last week, older) are a header inside the first row of each bucket. The arrow of a
 * row opens the thread's details through ICallListener.handlePrivateCall(position).
 * notifyDataSetChanged re-reads the history and drops the filter.
 */
public class ConversationListViewAdapter extends BaseAdapter {

	/**
	 * The values double as indexes into BUCKET_TITLES and run from newest to oldest, so their
	 * order must match that array.
	 */
	static final int BUCKET_TODAY = 0;
	static final int BUCKET_YESTERDAY = 1;
	static final int BUCKET_THIS_WEEK = 2;
	static final int BUCKET_LAST_WEEK = 3;
	static final int BUCKET_OLDER = 4;

	private static final int[] BUCKET_TITLES = { R.string.str_today, R.string.str_yesterday,
			R.string.str_this_week, R.string.str_last_week, R.string.str_older };

	/**
	 * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December.
	 */
	private static final int[] MONTHS = { R.string.str_jan, R.string.str_feb, R.string.str_mar,
			R.string.str_apr, R.string.str_may, R.string.str_jun, R.string.str_jul, R.string.str_aug,
			R.string.str_sept, R.string.str_oct, R.string.str_nov, R.string.str_dec };

	/** Indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first). */
	private static final int[] WEEK_DAYS = { R.string.str_sunday, R.string.str_monday,
			R.string.str_tuesday, R.string.str_wednesday, R.string.str_thursday, R.string.str_friday,
			R.string.str_saturday };

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private float mDensity = 1.0f;
	private ICallListener mCallListener = null;
	/**
	 * The full history as last fetched; null when the calls manager is missing or the fetch
	 * throws.
	 */
	private ICollection mAllEntries = null;
	/**
	 * The rows shown, a filtered copy of mAllEntries; list positions index this vector.
	 */
	private Vector<IPocCallEntry> mEntries = new Vector<IPocCallEntry>();

	private static class ConvHolder {
		TextView mSectionHeader;
		View mLevelOne;
		TextView mTitle;
		ImageView mCallTypeImage;
		TextView mSummary;
		TextView mTime;
		ImageView mArrow;
	}

	public ConversationListViewAdapter(Context cxt, float displayDensity) {
		mContext = cxt;
		mInflater = LayoutInflater.from(cxt);
		mDensity = displayDensity;
		// Fetch, then take all entries, so the list is full before any filter is applied.
		loadEntries();
		filterEntries(null);
	}

	/**
	 * Only one listener is held: a later call replaces it, and null makes the arrows do nothing.
	 */
	public void registerCallListener(ICallListener listener) {
		mCallListener = listener;
	}

	private void loadEntries() {
		mAllEntries = null;
		try {
			ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory()
					.getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
			if (callsMgr != null) {
				mAllEntries = callsMgr.getCallhistory(EnumCallType.ENUM_ANY_CALL_TYPE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the threads whose name, number or participants contain the text (case ignored); null
	 * or "" keeps all. Returns the number of rows left.
	 */
	public int applyFilter(String filter) {
		int count = filterEntries(filter);
		// Invalidated rather than changed, so the list rebuilds from the new rows without going
		// through notifyDataSetChanged, which would refetch and drop this filter.
		notifyDataSetInvalidated();
		return count;
	}

	private int filterEntries(String filter) {
		// The filter is lowered once here and each field is lowered in contains, so "ANN" matches
		// "Joanne".
		mEntries.clear();
		if (filter != null) {
			filter = filter.toLowerCase();
		}
		if (mAllEntries != null) {
			for (int i = 0; i < mAllEntries.size(); i++) {
				IPocCallEntry entry = (IPocCallEntry) mAllEntries.getItemAt(i);
				// Null entries are skipped even with no filter, so getCount can be smaller than
				// the fetched size.
				if (entry == null) {
					continue;
				}
				if (filter == null || filter.length() == 0 || matches(entry, filter)) {
					mEntries.add(entry);
				}
			}
		}
		return mEntries.size();
	}

	private boolean matches(IPocCallEntry entry, String filter) {
		// Checks the displayed title, then the phone number, then each participant, and stops at
		// the first hit.
		if (contains(getTitle(entry), filter) || contains(entry.getPhoneNumber(), filter)) {
			return true;
		}
		String[] participants = entry.getParticipants();
		if (participants != null) {
			for (int i = 0; i < participants.length; i++) {
				if (contains(participants[i], filter)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean contains(String text, String lowerFilter) {
		return text != null && text.toLowerCase().contains(lowerFilter);
	}

	/** Group name, participants, or the other party's name, as HomeActivity names threads. */
	private String getTitle(IPocCallEntry entry) {
		String title = null;
		EnumCallType type = entry.getCallType();
		boolean dialled = entry.getCallDirection() == EnumCallDirection.ENUM_DIALLED;
		// Pre-arranged groups use the group name, and ad hoc groups, only when dialled, join the
		// participants as "Ann, Bob". Every other record uses the called party when dialled and
		// the originator otherwise. An empty result falls back to the phone number, which may
		// still be null.
		if (type == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
			title = entry.getGroupname();
		} else if (type == EnumCallType.ENUM_ADHOC_GROUP_CALL && dialled) {
			String[] participants = entry.getParticipants();
			if (participants != null && participants.length > 0) {
				title = TextUtils.join(", ", participants);
			}
		} else {
			title = dialled ? entry.getCalledParty() : entry.getOriginator();
		}
		if (title == null || title.length() == 0) {
			title = entry.getPhoneNumber();
		}
		return title;
	}

	@Override
	public void notifyDataSetChanged() {
		// Refetch and clear the filter before notifying, so a filtered view shows the whole
		// history again after any data change.
		loadEntries();
		filterEntries(null);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntries.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConvHolder holder = null;
		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.conv_list_levelone, null);
				holder = new ConvHolder();
				holder.mSectionHeader = (TextView) convertView.findViewById(R.id.conv_section_header);
				holder.mLevelOne = convertView.findViewById(R.id.conv_levelone);
				holder.mTitle = (TextView) convertView.findViewById(R.id.conv_title);
				holder.mCallTypeImage = (ImageView) convertView.findViewById(R.id.call_type_image);
				holder.mSummary = (TextView) convertView.findViewById(R.id.conv_gsms_summary);
				holder.mTime = (TextView) convertView.findViewById(R.id.conv_time);
				holder.mArrow = (ImageView) convertView.findViewById(R.id.arrow_view);
				// One listener per inflated view; it reads the position from the arrow's tag at
				// click time, so a recycled row reports the position it shows now.
				holder.mArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCallListener != null) {
							mCallListener.handlePrivateCall(((Integer) v.getTag()).intValue());
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ConvHolder) convertView.getTag();
			}
			// Set on every bind, for fresh and recycled views alike, since the click listener
			// depends on it.
			holder.mArrow.setTag(Integer.valueOf(position));

			IPocCallEntry entry = mEntries.elementAt(position);
			Calendar now = Calendar.getInstance();

			// Section header on the first row of each date bucket only.
			int bucket = getBucket(entry.getTimeStamp(), now);
			// Compares with the previous row of the filtered list: rows dated today, today and
			// yesterday show headers at positions 0 and 2 only. This relies on the entries coming
			// newest first.
			if (position == 0 || bucket != getBucket(mEntries.elementAt(position - 1).getTimeStamp(), now)) {
				holder.mSectionHeader.setVisibility(View.VISIBLE);
				holder.mSectionHeader.setText(BUCKET_TITLES[bucket]);
			} else {
				holder.mSectionHeader.setVisibility(View.GONE);
			}

			EnumCallType type = entry.getCallType();
			EnumCallDirection direction = entry.getCallDirection();

			String title = getTitle(entry);
			if (title == null) {
				title = mContext.getString(R.string.str_unknown_conver);
			} else if (type == EnumCallType.ENUM_ADHOC_GROUP_CALL
					&& direction == EnumCallDirection.ENUM_DIALLED) {
				// Only dialled ad hoc titles are shortened. On a 480 px wide screen at density 1.5
				// the room is 480 - 180 = 300 px, and commaEllipsize drops trailing names to fit,
				// ending with "(+1)" or, when two or more are dropped, "(+n)".
				TextPaint paint = holder.mTitle.getPaint();
				float avail = mContext.getResources().getDisplayMetrics().widthPixels - 120 * mDensity;
				title = TextUtils.commaEllipsize(title, paint, avail, "(+1)", "(+%d)").toString();
			}
			holder.mTitle.setText(title);
			// Missed threads use a separate text colour list, and every other direction uses the
			// normal one.
			if (direction == EnumCallDirection.ENUM_MISSED) {
				holder.mTitle.setTextColor(mContext.getResources().getColorStateList(
						R.drawable.missed_call_text_color));
			} else {
				holder.mTitle.setTextColor(mContext.getResources().getColorStateList(
						R.drawable.history_text_selected_color));
			}

			// The number under the name of private calls and alerts.
			String summary = null;
			if (type == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL
					|| type == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {
				summary = entry.getPhoneNumber();
			}
			// Hidden when the title already is the number, which happens when getTitle fell back
			// to it.
			if (summary != null && !summary.equals(title)) {
				holder.mSummary.setVisibility(View.VISIBLE);
				holder.mSummary.setText(summary);
			} else {
				holder.mSummary.setVisibility(View.GONE);
			}

			holder.mCallTypeImage.setImageResource(getCallTypeIcon(type, direction));
			holder.mTime.setText(formatTime(mContext, entry.getTimeStamp(), bucket));
			holder.mLevelOne.setBackgroundResource(getBackground(entry));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private static int getCallTypeIcon(EnumCallType type, EnumCallDirection direction) {
		// Missed and received calls share the incoming icon; only dialled ones differ.
		boolean outgoing = direction == EnumCallDirection.ENUM_DIALLED;
		if (type == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL
				|| type == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
			return outgoing ? R.drawable.group_outgoing_selector : R.drawable.group_incoming_selector;
		} else if (type == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {
			return outgoing ? R.drawable.ipa_outgoing_selector : R.drawable.ipa_incoming_selector;
		}
		return outgoing ? R.drawable.private_outgoing_selector : R.drawable.private_incoming_selector;
	}

	/** The row takes the colour of its contact or group when the colour setting is on. */
	private static int getBackground(IPocCallEntry entry) {
		// Colour off, no cache manager, an ad hoc group thread, or an uncoloured entry all keep
		// the plain selector.
		int bg = R.drawable.history_contact_selector;
		if (!GlobalSettingsAgent.getSingletonObject().isGroupColorEnabled()) {
			return bg;
		}
		ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
		if (cacheMgr == null) {
			return bg;
		}
		IPoCAddressBookEntry abEntry = null;
		EnumCallType type = entry.getCallType();
		if (type == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL) {
			// The thread id is looked up as a group id for pre-arranged groups and as a contact id
			// for private calls and alerts; other types do no lookup.
			abEntry = cacheMgr.getGroup(entry.getThreadId());
		} else if (type == EnumCallType.ENUM_ONE_TO_ONE_PRIVATE_CALL
				|| type == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {
			abEntry = cacheMgr.getContact(entry.getThreadId());
		}
		EnumColor color = (abEntry != null) ? abEntry.getColor() : null;
		if (color != null) {
			switch (color) {
			case ENUM_BLUE:
				bg = R.drawable.history_contact_blue_selector;
				break;
			case ENUM_BROWN:
				bg = R.drawable.history_contact_brown_selector;
				break;
			case ENUM_GREEN:
				bg = R.drawable.history_contact_green_selector;
				break;
			case ENUM_PURPLE:
				bg = R.drawable.history_contact_purple_selector;
				break;
			default:
				break;
			}
		}
		return bg;
	}

	/** Date bucket of a time: calendar days and weeks of the device's locale. */
	static int getBucket(long time, Calendar now) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// Midnight of today is taken on a clone, so the caller's now is not moved and both
		// getBucket calls in one getView share it.
		Calendar startOfToday = (Calendar) now.clone();
		startOfToday.set(Calendar.HOUR_OF_DAY, 0);
		startOfToday.set(Calendar.MINUTE, 0);
		startOfToday.set(Calendar.SECOND, 0);
		startOfToday.set(Calendar.MILLISECOND, 0);
		// Anything at or after midnight counts as today, including times in the future.
		if (!then.before(startOfToday)) {
			return BUCKET_TODAY;
		}
		Calendar startOfYesterday = (Calendar) startOfToday.clone();
		startOfYesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (!then.before(startOfYesterday)) {
			return BUCKET_YESTERDAY;
		}
		Calendar startOfWeek = (Calendar) startOfToday.clone();
		// The week starts on the locale's first day, moved back a week if setting that day lands
		// after today. With Sunday first and today Wednesday, Tuesday is already yesterday, Monday
		// and Sunday are this week, and the Thursday before is last week.
		startOfWeek.set(Calendar.DAY_OF_WEEK, startOfWeek.getFirstDayOfWeek());
		if (startOfWeek.after(startOfToday)) {
			startOfWeek.add(Calendar.WEEK_OF_YEAR, -1);
		}
		if (!then.before(startOfWeek)) {
			return BUCKET_THIS_WEEK;
		}
		Calendar startOfLastWeek = (Calendar) startOfWeek.clone();
		startOfLastWeek.add(Calendar.WEEK_OF_YEAR, -1);
		if (!then.before(startOfLastWeek)) {
			return BUCKET_LAST_WEEK;
		}
		return BUCKET_OLDER;
	}

	/** Clock time for today and yesterday, the week day within two weeks, else "Mon d". */
	static String formatTime(Context cxt, long time, int bucket) {
		if (bucket == BUCKET_TODAY || bucket == BUCKET_YESTERDAY) {
			return DateUtil.getClockTime(time);
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (bucket == BUCKET_THIS_WEEK || bucket == BUCKET_LAST_WEEK) {
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes WEEK_DAYS.
			return cxt.getString(WEEK_DAYS[then.get(Calendar.DAY_OF_WEEK) - 1]);
		}
		// Older times show the month name and the day, such as the str_mar text followed by " 5"
		// for March 5.
		return cxt.getString(MONTHS[then.get(Calendar.MONTH)]) + " " + then.get(Calendar.DAY_OF_MONTH);
	}
}
