package com.quanevia.ptt.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevia.ptt.R;

import java.util.ArrayList;

/**
 * A row of action icons in a PopupWindow anchored to a view, with an arrow pointing at the anchor.
 * It opens below the anchor, or above it when there is more room above. A tap on an item reports
 * (this, position, actionId) to the click listener and closes the bar.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

	public interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		public void onDismiss();
	}

	private Context mContext = null;
	private PopupWindow mWindow = null;
	private View mRootView = null;
	private ViewGroup mTrack = null;
	private ImageView mArrowUp = null;
	private ImageView mArrowDown = null;
	private LayoutInflater mInflater = null;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener = null;
	private OnDismissListener mDismissListener = null;

	public QuickAction(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);

		mRootView = mInflater.inflate(R.layout.quickaction, null);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);
		mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);

		mWindow = new PopupWindow(context);
		mWindow.setContentView(mRootView);
		mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A background is needed for an outside touch to dismiss the window.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setOnDismissListener(this);
	}

	public void addActionItem(ActionItem action) {
		mActionItems.add(action);

		View container = mInflater.inflate(R.layout.action_item, null);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		if (action.getIcon() != null) {
			img.setImageDrawable(action.getIcon());
		} else {
			img.setVisibility(View.GONE);
		}
		// An empty title shows the icon alone.
		String title = action.getTitle();
		if (title != null && title.length() > 0) {
			text.setText(title);
		} else {
			text.setVisibility(View.GONE);
		}

		final int pos = mActionItems.size() - 1;
		final int actionId = action.getActionId();
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				mWindow.dismiss();
			}
		});
		container.setFocusable(true);
		container.setClickable(true);

		mTrack.addView(container);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	/**
	 * Opens the bar next to the anchor: below it when the room under it is at least the room above.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int screenWidth = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int screenHeight = wm.getDefaultDisplay().getHeight();

		// Centred on the anchor, kept inside the screen.
		int xPos = anchorRect.centerX() - rootWidth / 2;
		if (xPos + rootWidth > screenWidth) {
			xPos = screenWidth - rootWidth;
		}
		if (xPos < 0) {
			xPos = 0;
		}

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;
		boolean onTop = dyTop > dyBottom;
		int yPos;
		if (onTop) {
			yPos = anchorRect.top - rootHeight;
			if (yPos < 0) {
				yPos = 0;
			}
		} else {
			yPos = anchorRect.bottom;
		}

		// Above the anchor the arrow points down, below it points up.
		showArrow(onTop ? mArrowDown : mArrowUp, anchorRect.centerX() - xPos);
		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		mWindow.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, xPos, yPos);
	}

	private void showArrow(ImageView arrow, int requestedX) {
		ImageView hideArrow = (arrow == mArrowUp) ? mArrowDown : mArrowUp;
		arrow.setVisibility(View.VISIBLE);
		hideArrow.setVisibility(View.INVISIBLE);

		int arrowWidth = arrow.getMeasuredWidth();
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
		param.leftMargin = Math.max(0, requestedX - arrowWidth / 2);
		arrow.setLayoutParams(param);
	}

	/**
	 * The bar grows out of the side of the screen the anchor is on.
	 */
	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		int third = screenWidth / 3;
		if (requestedX < third) {
			mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
		} else if (requestedX > screenWidth - third) {
			mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
		} else {
			mWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
		}
	}

	@Override
	public void onDismiss() {
		if (mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}
}
