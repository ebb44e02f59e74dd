package com.quanevia.ptt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * The host's Activity.removeDialog (robolectric.properties names it for every run): as on Android it
 * dismisses the managed dialog before forgetting it; Robolectric's own only forgets it.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {

	@Implementation
	@Override
	protected void removeDialog(int id) {
		Dialog dialog = getDialogById(id);
		if (dialog != null) {
			dialog.dismiss();
		}
		super.removeDialog(id);
	}

	/**
	 * Robolectric runs the Activity shadow's methods on a TabActivity's shadow, so that one extends
	 * this and keeps Robolectric's tab host (a TabHost of its own). It is no ShadowTabActivity: a
	 * test takes shadowOf a TabActivity as an Activity.
	 */
	@Implements(TabActivity.class)
	public static class Tabs extends ShadowManagedDialogs {

		@RealObject
		private TabActivity mTabs;

		private TabHost mHost;

		@Implementation
		protected TabHost getTabHost() {
			if (mHost == null) {
				mHost = new TabHost(mTabs);
			}
			return mHost;
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return getTabHost().getTabWidget();
		}
	}
}
