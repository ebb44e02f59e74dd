/*
 * Shows the detail records of one call-history thread, fetched by thread id from the calls manager
 * at construction and again on each notifyDataSetChanged. getView fills a recycled row through a
 * RecordHolder. A row holds a day-and-clock label, a bubble aligned right for dialled calls and
 * left otherwise, and an icon chosen by type and direction. It also shows the call kind, the
 * originator for group calls that were not dialled, and a minutes:seconds duration. The day label
 * reuses the date buckets and formatting of ConversationListViewAdapter, and the incoming bubble
 * colour comes from the cached group or contact whose id equals the thread id.
 */
package com.quanevia.ptt.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevia.ptt.R;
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
import com.fenmezo.api.interfaces.IPocCallDetailRecord;

import java.util.Calendar;

/**
 * The records of one call-history thread (IPocCallDetailRecord) as chat bubbles: received and
 * missed calls on the left in the thread's colour, dialled ones on the right. Each shows the call
 * type, the caller for received group calls and the duration. notifyDataSetChanged re-reads the
 * records, so a caller that deleted one sees the new getCount().
 */
public class CallDetailRecordAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Key passed to getCallDetailRecords and to the cache lookups in getIncomingBubble.
	 */
	private String mThreadId = null;
	private String mThreadName = null;
	/**
	 * Display density, used to turn the 40-unit side margin of a bubble into pixels.
	 */
	private float mDensity = 1.0f;
	/**
	 * Null when the calls manager is missing or the fetch throws; getCount then reports 0.
	 */
	private ICollection mRecords = null;

	private static class RecordHolder {
		TextView mRecordTime;
		LinearLayout mMainView;
		View mBubble;
		ImageView mEventImage;
		TextView mCallType;
		TextView mName;
		TextView mDuration;
	}

	public CallDetailRecordAdapter(Context cxt, String threadId, String threadName, float displayDensity) {
		mContext = cxt;
		mInflater = LayoutInflater.from(cxt);
		mThreadId = threadId;
		mThreadName = threadName;
		mDensity = displayDensity;
		loadRecords();
	}

	/**
	 * Cleared first, so a failed fetch leaves an empty list rather than the records read before.
	 */
	private void loadRecords() {
		mRecords = null;
		try {
			ICallsManager callsMgr = (ICallsManager) AppInterfaceFactory.getSingletonFactory()
					.getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
			if (callsMgr != null) {
				mRecords = callsMgr.getCallDetailRecords(mThreadId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Reload before notifying, so the views asked for next already see the new count.
		loadRecords();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mRecords != null) ? mRecords.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mRecords.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder = null;
		try {
			if (convertView == null) {
				// Inflated only when no view is recycled; the holder stored as the tag saves the
				// findViewById calls on reuse.
				convertView = mInflater.inflate(R.layout.conv_list_leveltwo, null);
				holder = new RecordHolder();
				holder.mRecordTime = (TextView) convertView.findViewById(R.id.record_time);
				holder.mMainView = (LinearLayout) convertView.findViewById(R.id.detail_main_view);
				holder.mBubble = convertView.findViewById(R.id.bubble_view);
				holder.mEventImage = (ImageView) convertView.findViewById(R.id.event_image);
				holder.mCallType = (TextView) convertView.findViewById(R.id.txt_callType);
				holder.mName = (TextView) convertView.findViewById(R.id.name_view);
				holder.mDuration = (TextView) convertView.findViewById(R.id.duration_view);
				convertView.setTag(holder);
			} else {
				holder = (RecordHolder) convertView.getTag();
			}

			IPocCallDetailRecord record = (IPocCallDetailRecord) mRecords.getItemAt(position);
			EnumCallType type = record.getCallType();
			EnumCallDirection direction = record.getCallDirection();
			boolean outgoing = direction == EnumCallDirection.ENUM_DIALLED;
			boolean group = type == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL
					|| type == EnumCallType.ENUM_ADHOC_GROUP_CALL;

			long time = record.getTimeStamp();
			// Today and yesterday get their words, and any older bucket gets formatTime's week day
			// or month and day; the clock time is appended in every case.
			int bucket = ConversationListViewAdapter.getBucket(time, Calendar.getInstance());
			String day = (bucket == ConversationListViewAdapter.BUCKET_TODAY) ? mContext.getString(R.string.str_today)
					: (bucket == ConversationListViewAdapter.BUCKET_YESTERDAY) ? mContext.getString(R.string.str_yesterday)
					: ConversationListViewAdapter.formatTime(mContext, time, bucket);
			holder.mRecordTime.setText(day + " " + DateUtil.getClockTime(time));

			// Dialled calls on the right, the others on the left; the other side keeps a margin.
			int indent = (int) (40 * mDensity);
			// With density 1.5 the margin is 60 px, set as left padding on dialled rows and as
			// right padding on all others.
			holder.mMainView.setGravity(outgoing ? Gravity.RIGHT : Gravity.LEFT);
			holder.mMainView.setPadding(outgoing ? indent : 0, 0, outgoing ? 0 : indent, 0);
			holder.mBubble.setBackgroundResource(outgoing ? R.drawable.outgoing_bubble : getIncomingBubble());

			holder.mEventImage.setImageResource(getEventIcon(type, direction));
			if (type == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {
				holder.mCallType.setText(R.string.str_ipa);
			} else if (group) {
				holder.mCallType.setText(R.string.str_group_call);
			} else {
				holder.mCallType.setText(R.string.str_private_call);
			}

			// Who called, for group calls received from one of the members.
			String name = record.getOriginator();
			if (name == null && !group) {
				name = mThreadName;
			}
			// Shown only for group records that were not dialled and carry a name; every other row
			// hides the view explicitly, since a recycled row keeps its old visibility.
			if (!outgoing && group && name != null) {
				holder.mName.setVisibility(View.VISIBLE);
				holder.mName.setText(name);
			} else {
				holder.mName.setVisibility(View.GONE);
			}

			long duration = record.getDuration();
			// Split into minutes and seconds, so 125 gives "02:05" and 6000 gives "100:00"; zero
			// durations and alerts hide the field.
			if (duration > 0 && type != EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {
				holder.mDuration.setVisibility(View.VISIBLE);
				holder.mDuration.setText(mContext.getString(R.string.str_duration) + " "
						+ String.format("%02d:%02d", duration / 60, duration % 60));
			} else {
				holder.mDuration.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any failure while binding leaves the row as far as it got, and the row is still
			// returned.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Alerts have only dialled and incoming icons, while group and private records add a missed
	 * icon; any direction other than dialled or missed falls to incoming.
	 */
	private static int getEventIcon(EnumCallType type, EnumCallDirection direction) {
		if (type == EnumCallType.ENUM_INSTANT_PERSONAL_ALERT) {
			return (direction == EnumCallDirection.ENUM_DIALLED) ? R.drawable.second_ipa_outgoing
					: R.drawable.second_ipa_incoming;
		}
		if (type == EnumCallType.ENUM_PRE_ARRANGED_GROUP_CALL || type == EnumCallType.ENUM_ADHOC_GROUP_CALL) {
			if (direction == EnumCallDirection.ENUM_DIALLED) {
				return R.drawable.second_group_call_outgoing;
			}
			return (direction == EnumCallDirection.ENUM_MISSED) ? R.drawable.second_group_missed
					: R.drawable.second_group_call_incoming;
		}
		if (direction == EnumCallDirection.ENUM_DIALLED) {
			return R.drawable.second_private_outgoing;
		}
		return (direction == EnumCallDirection.ENUM_MISSED) ? R.drawable.second_private_missed
				: R.drawable.second_private_incoming;
	}

	/** The received bubble takes the thread's colour when the colour setting is on. */
	private int getIncomingBubble() {
		// Colour off, no cache manager, no matching entry, or a colour other than the four below
		// all give the plain bubble.
		if (!GlobalSettingsAgent.getSingletonObject().isGroupColorEnabled()) {
			return R.drawable.incoming_bubble;
		}
		ICacheManager cacheMgr = (ICacheManager) AppInterfaceFactory.getSingletonFactory()
				.getInterfaceObject(EnumAppInterface.ENUM_CACHE_INTERFACE);
		if (cacheMgr == null) {
			return R.drawable.incoming_bubble;
		}
		// The thread id is a group id or a contact's tel URI.
		IPoCAddressBookEntry entry = cacheMgr.getGroup(mThreadId);
		// The group lookup is tried first, and the contact lookup only when no group has this id.
		if (entry == null) {
			entry = cacheMgr.getContact(mThreadId);
		}
		EnumColor color = (entry != null) ? entry.getColor() : null;
		if (color == EnumColor.ENUM_BLUE) {
			return R.drawable.incoming_bubble_blue;
		} else if (color == EnumColor.ENUM_BROWN) {
			return R.drawable.incoming_bubble_brown;
		} else if (color == EnumColor.ENUM_GREEN) {
			return R.drawable.incoming_bubble_green;
		} else if (color == EnumColor.ENUM_PURPLE) {
			return R.drawable.incoming_bubble_purple;
		}
		return R.drawable.incoming_bubble;
	}
}
