package com.quanevia.ptt;

import android.app.ExpandableListActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListActivity whose adapter and list are visible to subclasses: the framework keeps its
 * own mAdapter/mList package-private to android.app, so this copy mirrors them in protected fields.
 * The content view must hold an ExpandableListView with the id @android:id/list.
 */
public class FixedExpandableListActivity extends ExpandableListActivity {

	/** The adapter last given to setListAdapter; null until then. */
	protected ExpandableListAdapter mAdapter;

	/** The @android:id/list view of the current content. */
	protected ExpandableListView mList;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mList = (ExpandableListView) findViewById(android.R.id.list);
	}

	@Override
	public void setListAdapter(ExpandableListAdapter adapter) {
		super.setListAdapter(adapter);
		mAdapter = adapter;
		mList = getExpandableListView();
	}
}
