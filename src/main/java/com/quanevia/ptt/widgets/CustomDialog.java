package com.quanevia.ptt.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevia.ptt.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The application's dialog: a title, a message (with an optional time stamp), up to two option
 * buttons and a dismiss control, in one of four styles. Setters work before show() and while
 * showing. Button and key listeners get the dialog and the callback data back; closing the dialog
 * is up to them.
 */
public class CustomDialog extends Dialog {

	/** "Please wait": spinner and message, usually no buttons; can count down (setProgressBar). */
	public static final int STYLE_PROGRESS = 161912;
	/** Title, message and option/dismiss buttons. */
	public static final int STYLE_CONFIRM = 161929;
	/** Information or alert: title, message, time stamp and buttons. */
	public static final int STYLE_ALERT = 161878;
	/** STYLE_CONFIRM plus the "Use Wi-Fi" check box. */
	public static final int STYLE_CONFIRM_USE_WIFI = 162048;

	public interface DismissButtonOnClickListner {
		void onClickDismissButton(CustomDialog dialog, Object cbData);
	}

	public interface OptionButtonOnClickListner {
		void onClickOptionButton(CustomDialog dialog, Object cbData);
	}

	public interface OptionButtonOnClickListnerPlusUseWifi {
		void onClickOptionButton(CustomDialog dialog, Object cbData, boolean useWifiChecked);
	}

	public interface OptionCheckBoxListner {
		void onClickOptionCheckBox(CustomDialog dialog, boolean checked);
	}

	/** Told of every key event (down and up); an installed observer consumes the keys. */
	public interface KeyEventObserver {
		void onKey(int keyCode, int keyAction, int keyRepeatCount);
	}

	/** Told the elapsed seconds once a second, from a timer thread. */
	public interface onProgressBarUpdateCB {
		void setProgressValue(int value);
	}

	private final TextView mTitle;
	private final View mTitleSeparator;
	private final TextView mTime;
	private final TextView mMessage;
	private final View mWifiLayout;
	private final CheckBox mWifiCheckBox;
	private final Button mOptionButton;
	private final Button mOptionButton2;
	private final ImageButton mDismissButton;
	private final ProgressBar mProgressBar;
	private final TextView mProgressMessage;
	private final ProgressBar mProgressSpinner;

	/** Countdown length in seconds for setProgressBar. */
	private final int mTimerValue;
	private Timer mProgressTimer = null;
	private KeyEventObserver mKeyEventObserver = null;

	public CustomDialog(Context context) {
		this(context, 0);
	}

	/**
	 * @param timerValue countdown length in seconds of a progress dialog (see setProgressBar)
	 */
	public CustomDialog(Context context, int timerValue) {
		super(context);
		mTimerValue = timerValue;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);

		mTitle = (TextView) findViewById(R.id.alert_title);
		mTitleSeparator = findViewById(R.id.alert_title_separator);
		mTime = (TextView) findViewById(R.id.alert_time);
		mMessage = (TextView) findViewById(R.id.alert_message);
		mWifiLayout = findViewById(R.id.wifi_settings_layout);
		mWifiCheckBox = (CheckBox) findViewById(R.id.wifi_settings);
		mOptionButton = (Button) findViewById(R.id.alert_button_ok);
		mOptionButton2 = (Button) findViewById(R.id.alert_button_cancel);
		mDismissButton = (ImageButton) findViewById(R.id.alert_dismiss_button);
		mProgressBar = (ProgressBar) findViewById(R.id.alert_progressbar);
		mProgressMessage = (TextView) findViewById(R.id.Alert_progress_message);
		mProgressSpinner = (ProgressBar) findViewById(R.id.alert_progress_spinner);

		if (mTimerValue > 0) {
			mProgressBar.setMax(mTimerValue);
		}
	}

	/**
	 * @param style one of the STYLE_ constants
	 * @param title null for none
	 * @param message the text
	 * @param timeStamp shown under the title, null for none
	 */
	public void setDialogParameter(int style, String title, String message, String timeStamp) {
		boolean progress = (style == STYLE_PROGRESS);

		mTitle.setText(title);
		mTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
		mTitleSeparator.setVisibility(title != null ? View.VISIBLE : View.GONE);
		mTime.setText(timeStamp);
		mTime.setVisibility(timeStamp != null ? View.VISIBLE : View.GONE);

		mProgressSpinner.setVisibility(progress ? View.VISIBLE : View.GONE);
		mProgressMessage.setVisibility(progress ? View.VISIBLE : View.GONE);
		mMessage.setVisibility(progress ? View.GONE : View.VISIBLE);
		mWifiLayout.setVisibility(style == STYLE_CONFIRM_USE_WIFI ? View.VISIBLE : View.GONE);

		setDialogMessageContents(message, style);
	}

	/** Replaces the message, e.g. each tick of a countdown. */
	public void setDialogMessageContents(String message, int style) {
		if (style == STYLE_PROGRESS) {
			mProgressMessage.setText(message);
		} else {
			mMessage.setText(message);
		}
	}

	/** Gravity of the title, e.g. Gravity.LEFT. */
	public void setTitleAlignment(int gravity) {
		mTitle.setGravity(gravity);
	}

	/** Gravity of the message, e.g. Gravity.LEFT. */
	public void setMessageAlignment(int gravity) {
		mMessage.setGravity(gravity);
	}

	public void setOptionButton(String label, final Object cbData, final OptionButtonOnClickListner listener) {
		mOptionButton.setText(label);
		mOptionButton.setVisibility(View.VISIBLE);
		mOptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickOptionButton(CustomDialog.this, cbData);
			}
		});
	}

	/** The second option button. */
	public void setOptionButton2(String label, final Object cbData, final OptionButtonOnClickListner listener) {
		mOptionButton2.setText(label);
		mOptionButton2.setVisibility(View.VISIBLE);
		mOptionButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickOptionButton(CustomDialog.this, cbData);
			}
		});
	}

	/** The second option button; the listener also gets the "Use Wi-Fi" check box state. */
	public void setOptionButtonUseWifi(String label, final Object cbData,
			final OptionButtonOnClickListnerPlusUseWifi listener) {
		mOptionButton2.setText(label);
		mOptionButton2.setVisibility(View.VISIBLE);
		mOptionButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickOptionButton(CustomDialog.this, cbData, mWifiCheckBox.isChecked());
			}
		});
	}

	public void setDismissButton(final DismissButtonOnClickListner listener, final Object cbData) {
		mDismissButton.setVisibility(View.VISIBLE);
		mDismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickDismissButton(CustomDialog.this, cbData);
			}
		});
	}

	public void setOptionCheckBox(final OptionCheckBoxListner listener) {
		mWifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onClickOptionCheckBox(CustomDialog.this, isChecked);
			}
		});
	}

	/** Initial state of the "Use Wi-Fi" check box. */
	public void setUseWifiState(boolean checked) {
		mWifiCheckBox.setChecked(checked);
	}

	public void setKeyEventObserver(KeyEventObserver observer) {
		mKeyEventObserver = observer;
	}

	/**
	 * Shows the countdown bar and (re)starts the ticks: cb gets 1, 2, ... up to the timer value,
	 * one a second, until cancelProgressBar() or dismiss.
	 */
	public synchronized void setProgressBar(final onProgressBarUpdateCB cb) {
		cancelProgressBar();
		mProgressBar.setVisibility(View.VISIBLE);
		final Timer timer = new Timer("CustomDialogProgress", true);
		timer.scheduleAtFixedRate(new TimerTask() {
			private int mElapsed = 0;

			@Override
			public void run() {
				mElapsed++;
				if (mElapsed >= mTimerValue) {
					timer.cancel();
				}
				cb.setProgressValue(mElapsed);
			}
		}, 1000, 1000);
		mProgressTimer = timer;
	}

	public void setProgress(int value) {
		mProgressBar.setProgress(value);
	}

	/** Stops the countdown ticks. */
	public synchronized void cancelProgressBar() {
		if (mProgressTimer != null) {
			mProgressTimer.cancel();
			mProgressTimer = null;
		}
	}

	@Override
	protected void onStop() {
		cancelProgressBar();
		super.onStop();
	}

	/**
	 * The observer sees every key; it consumes them except the focus and click keys, which still
	 * move between and press the buttons.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mKeyEventObserver != null) {
			mKeyEventObserver.onKey(event.getKeyCode(), event.getAction(), event.getRepeatCount());
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				break;
			default:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
