package com.quanevia.ptt;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.interfaces.IGroupsObserver;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.PoCAlertQueue;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPocGroup;
import com.fenmezo.util.accesory.interfaces.EnumEventAck;
import com.fenmezo.util.accesory.interfaces.EnumEventAckStatus;
import com.fenmezo.util.accesory.interfaces.ITransportManager;
import com.fenmezo.util.accessory.AccessoryUtils;

/**
 * Favorites screen showing either favourite contacts or favourite groups, switched by two filter
 * buttons. It also turns accessory PTT and jog-dial events into list selection or a call, and
 * acknowledges each handled event to the transport manager.
 */
public class FavoritesActivity extends FixedExpandableListActivity implements
		IAdapterListener, ICallListener, View.OnTouchListener
{
	private static String TAG = "com.quanevia.ptt.FavoritesActivity";

	private TextView mNoItems;

	/**
	 * Index of the selected list row for jog-dial navigation. It starts at -1 so the first
	 * jog-dial down lands on row 0 (-1 + 1 = 0).
	 */
	private int mPosition = -1;
	private ContactSearchAdapter mFavContactsAdapter = null;
	private GroupSearchAdapter mFavGroupsAdapter = null;

	private Button mContactFilter = null;

	private Button mGroupsFilter = null;

	private IPoCAddressBookEntry mobjTemp = null;

	private ContextMenu mContextMenu = null;
	private Menu mMenu = null;
	private Dialog mCurrentDialogInstance = null;

	/** Creating enum to keep track of current adapter type */
	private enum EnumCurrentAdapter
	{
		EnumContactsAdapter, // Contact Address Book selected
		EnumGroupsAdapter // Groups selected
	}
	/**
	 * Chooses which adapter jog-dial selection acts on. It starts on contacts.
	 */
	private EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;

	/** Group Observer interface to receive Group related call backs */
	private IGroupsObserver mGroupsObserver = new IGroupsObserver()
	{
		// A new group refreshes the groups list only when the group is a favourite and the current
		// tab index is not 3. The refresh is posted to the UI thread because adapter notifications
		// must run there.
		public synchronized void groupAddResponse(final IPocGroup groupObj,
				EnumErrorType errorFailureType)
		{
			try
			{
				Logger.d(TAG, "-- FavoritesActivity;groupAddResponse() -------------");
				if (groupObj != null && errorFailureType == EnumErrorType.ENUM_SUCCESS && GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() != 3)
				{
					if (groupObj.isFavourite())
					{
						Thread thread = new Thread()
						{
							@Override
							public void run()
							{
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										if (mFavGroupsAdapter != null)
										{
											mFavGroupsAdapter
													.notifyDataSetChanged();
											mFavGroupsAdapter
													.notifyDataSetInvalidated();
										}
									}
								});
							}
						};
						thread.start();
					}
				}
			} catch (Exception ex)
			{
				Logger.d(TAG, ex);
			}
		}

		public void groupUpdateResponse(IPocGroup charGroup,
				EnumErrorType errorFailureType)
		{
			// A null group is ignored entirely, with no broadcast and no toast.
			if (charGroup != null)
			{
				try
				{
					Logger.d(TAG, "-- FavoritesActivity;groupUpdateResponse() -------------");
					if (errorFailureType == EnumErrorType.ENUM_SUCCESS)
					{
						/*
						 * To avoid unnecessary broadcasts
						 */
						if (GlobalSettingsAgent.getSingletonObject()
								.getCurrentTabIndex() == 3)
						{
							Intent updateHistoryIntent = new Intent(
									"poc.history.updated");
							FavoritesActivity.this
									.sendBroadcast(updateHistoryIntent);

							Intent intent = new Intent(
									"poc.update_group.success");
							FavoritesActivity.this.sendBroadcast(intent);
							/** Adding or removing the group in the favourites table */
							String favouritesGroupId = charGroup.getId();
							boolean isFavGroupStatus = charGroup.isFavourite();

							IFavoritesManager iFavoritesManager = (IFavoritesManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_FAVORITES_INTERFACE);

							// The favourites table follows the group's current flag, so each
							// update either adds or removes the group's id.
							if (isFavGroupStatus)
							{
								iFavoritesManager.addFavorite(favouritesGroupId,
										IFavoritesManager.EnumFavType.EnumFavIsGroup);
							} else
							{
								iFavoritesManager.removeFavorite(
										favouritesGroupId,
										IFavoritesManager.EnumFavType.EnumFavIsGroup);
							}
							DialogController.getSingletonObject()
									.displayToast(
											R.string.str_group_update_success);
						}
						Thread thread = new Thread()
						{
							@Override
							public void run()
							{
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										if (mFavGroupsAdapter != null)
										{
											mFavGroupsAdapter
													.notifyDataSetChanged();
											mFavGroupsAdapter
													.notifyDataSetInvalidated();
										}

									}
								});
							}
						};
						thread.start();
					} else
					{
						/* To avoid unnecessary broadcasts */
						if (GlobalSettingsAgent.getSingletonObject()
								.getCurrentTabIndex() == 3)
						{
							// The error type goes out as its toString() text under
							// "poc.error_type".
							Intent intent = new Intent(
									"poc.update_group.failed");
							intent.putExtra(
									"poc.error_type",
									errorFailureType.toString());
							FavoritesActivity.this.sendBroadcast(intent);
						}
					}

				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		public void groupDeleteResponse(final String deleteGroup,
				final EnumErrorType errorFailureType)
		{
			try
			{
				// Broadcasts, dialog removal and toasts are limited to tab index 3. The adapter
				// refresh on success runs on every tab.
				boolean isRefreshRequired = true;
				/* To avoid unnecessary broadcasts */
				if (GlobalSettingsAgent.getSingletonObject()
						.getCurrentTabIndex() != 3)
				{
					isRefreshRequired = false;
				}
				if (errorFailureType == EnumErrorType.ENUM_SUCCESS)
				{
					// A successful delete with a null id does nothing at all.
					if (deleteGroup != null)
					{
						if (isRefreshRequired)
						{
							Intent intent = new Intent(
									"poc.delete_group.success");
							FavoritesActivity.this.sendBroadcast(intent);
						}
						// A final copy is needed because the anonymous Runnable cannot capture
						// isRefreshRequired, which is reassigned above.
						final boolean isTemp = isRefreshRequired;
						FavoritesActivity.this.runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (isTemp)
								{
									try
									{
										FavoritesActivity.this
												.removeDialog(7);
										mobjTemp = null;
									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								if (mFavGroupsAdapter != null)
								{
									mFavGroupsAdapter.notifyDataSetChanged();
									mFavGroupsAdapter.notifyDataSetInvalidated();
								}
								if (isTemp)
								{
									DialogController.getSingletonObject()
											.displayToast(R.string.str_group_delete_success);
								}
								// The empty-list text is shown when no groups adapter exists or it
								// has no rows left after the delete.
								if (mFavGroupsAdapter == null
										|| mFavGroupsAdapter.getCount() == 0)
								{
									mNoItems.setText(R.string.str_no_favs);
								}
							}
						});
					}
				} else
				{
					if (isRefreshRequired)
					{
						Intent intent = new Intent(
								"poc.delete_group.failed");
						FavoritesActivity.this.sendBroadcast(intent);
						final boolean isTemp = isRefreshRequired;
						FavoritesActivity.this.runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (isTemp)
								{
									try
									{
										FavoritesActivity.this
												.removeDialog(7);
										mobjTemp = null;
									} catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								// A network error gets its own toast. Every other failure shows
								// the generic delete-failed message.
								if (errorFailureType == EnumErrorType.ENUM_NETWORK_ERROR)
								{
									DialogController.getSingletonObject()
											.displayToast(
													R.string.str_nw_unavailable);
								} else
								{
									DialogController.getSingletonObject()
											.displayToast(
													R.string.str_group_delete_failed);
								}
							}
						});
					}
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		public void TempMethodForPresenceRelatedRefresh()
		{
			// Presence changes redraw the list only while groups are the current adapter.
			if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
			{
				FavoritesActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (mFavGroupsAdapter != null)
						{
							mFavGroupsAdapter.redraw();
						}
					}
				});
			}
		}

		public void groupMemberUpdateResponse(IPocGroup pocGroup, EnumErrorType errorType)
		{
			boolean isRefreshRequired = false;
			/* To avoid unnecessary broadcasts */
			if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() == 3)
			{
				isRefreshRequired = true;
			}
			// On success the adapter refreshes on every tab. Broadcasts below go out only on tab
			// index 3.
			if (errorType == EnumErrorType.ENUM_SUCCESS)
			{
				FavoritesActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (mFavGroupsAdapter != null)
						{
							mFavGroupsAdapter.notifyDataSetChanged();
							mFavGroupsAdapter.redraw();
						}
					}
				});
			}
			if (isRefreshRequired)
			{
				// Error types other than ENUM_FAILURE and ENUM_SUCCESS send no broadcast.
				if (errorType == EnumErrorType.ENUM_FAILURE)
				{
					Intent intent = new Intent(
							"poc.group_member_update.fail");
					FavoritesActivity.this.sendBroadcast(intent);
				} else if (errorType == EnumErrorType.ENUM_SUCCESS)
				{
					Intent intent = new Intent(
							"poc.group_member_update.success");
					FavoritesActivity.this.sendBroadcast(intent);
				}
			}
		}
	};

	/** To know the focus change amongst the dynamic buttons */
	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener()
	{
		public void onFocusChange(View focusedView, boolean hasFocus)
		{
			try
			{
				Logger.d(TAG, "-----onFocusChangeCalled--------");
				if (focusedView != null)
				{
					/** If Contact List Filter button changed focus */
					if (focusedView.getId() == mContactFilter.getId())
					{
						// Losing focus is ignored. Only gaining focus switches the adapter.
						if (hasFocus && mCurrentAdapter != null)
						{
							setAdapter(EnumCurrentAdapter.EnumContactsAdapter);
						}
					}

					else if (focusedView.getId() == mGroupsFilter.getId())
					{
						if (hasFocus && mCurrentAdapter != null)
						{
							setAdapter(EnumCurrentAdapter.EnumGroupsAdapter);
						}
					}
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};

	/** Listen to intents sent by Accessory framework */
	private BroadcastReceiver mFenmezoAccessoryCmdReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			// Branch order matters. An open options menu or context menu takes the event first: it
			// is closed and the event is refused. Only after that is the list acted on. If no
			// branch matches, no acknowledgement is sent at all.
			String action = intent.getAction();
			try
			{
				if (mMenu != null && mMenu.hasVisibleItems())
				{
					mMenu.close();
					mMenu = null;
					ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					transportMgr.sendAck(AccessoryUtils.getInstance().getEnumAck(action),
							EnumEventAckStatus.ENUM_EVENT_FAILURE);
					Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
							+ AccessoryUtils.getInstance().getEnumAck(action) + "EnumEventAckStatus "
							+ EnumEventAckStatus.ENUM_EVENT_FAILURE);

				} else if (mContextMenu != null
						&& mContextMenu.hasVisibleItems())
				{
					mContextMenu.close();
					mContextMenu = null;
					ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					transportMgr.sendAck(AccessoryUtils.getInstance().getEnumAck(action),
							EnumEventAckStatus.ENUM_EVENT_FAILURE);
					Logger.d(TAG, "Fenmezo Accessory Cmd Receiver: EnumEventAck "
							+ AccessoryUtils.getInstance().getEnumAck(action) + "EnumEventAckStatus "
							+ EnumEventAckStatus.ENUM_EVENT_FAILURE);
				} else if (GlobalSettingsAgent.getSingletonObject().getCurrentTabIndex() == 3
						&& !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
						&& PoCAlertQueue.getSingletonObject().size() == 0)
				{
					if (action != null)
					{

						if (action.equals("poc.event.ptt_key_down")
								&& GlobalSettingsAgent.getSingletonObject().isLaunchCallActivityAllowed())
						{
							// PTT is refused when nothing is selected in either adapter. Otherwise
							// the call screen is launched before the success acknowledgement goes
							// out.
							if (mFavContactsAdapter
									.getNumberOfSelectedEntries() == 0
									&& mFavGroupsAdapter
											.getNumberOfSelectedMembers() == 0)
							{
								Logger.d(TAG,
										"Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
										EnumEventAckStatus.ENUM_EVENT_FAILURE);
							} else
							{
								Logger.d(TAG,
										"ACTION_FLOOR_REQUESTED mFenmezoAccessoryCmdReceiver");

								launchCallScreen(3002);

								Logger.d(TAG,
										"Sending acknowledgement for: ACTION_PTT_KEY_DOWN");
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_PTT_KEY_DOWN_ACK,
										EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							}
						} else if (action
								.equals("poc.event.ptt_jog_dial_down"))
						{
							// An open dialog blocks jog-dial movement, and the event is refused.
							if (mCurrentDialogInstance != null
									&& mCurrentDialogInstance.isShowing() == true)
							{
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_DOWN_ACK,
										EnumEventAckStatus.ENUM_EVENT_FAILURE);
							} else
							{

								Logger.d(TAG,
										"ACCESSORY_ACTION_PTT_JOG_DIAL_DOWN mFenmezoAccessoryCmdReceiver");
								// A position stored in GlobalSettingsAgent overrides the local one
								// once and is then reset to -1, so it is consumed by a single
								// event.
								if (GlobalSettingsAgent.mJoggerPosition != -1)
								{
									mPosition = GlobalSettingsAgent.mJoggerPosition;
									GlobalSettingsAgent.mJoggerPosition = -1;
								}
								mPosition = mPosition + 1;
								// Clamps to the last row. With 5 rows, moving down from row 4
								// gives 5, which is reset to 4.
								if (mPosition >= getExpandableListAdapter()
										.getGroupCount() - 1)
								{
									mPosition = getExpandableListAdapter()
											.getGroupCount() - 1;
								}

								if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
								{
									mFavContactsAdapter
											.markItemsAsSelected(
													mFavContactsAdapter
															.getGroup(mPosition),
													true);
									mFavContactsAdapter
											.notifyDataSetInvalidated();

								} else if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
								{
									mFavGroupsAdapter.markItemsAsSelected(
											mFavGroupsAdapter
													.getGroup(mPosition), true);
									mFavGroupsAdapter.notifyDataSetInvalidated();
								}
								// Selection is drawn by marking the item in the adapter and also
								// by moving the list view's selected group to the same row.
								getExpandableListView().setSelectedGroup(
										mPosition);

								Logger.d(TAG,
										"Sending acknowledgement for: ACTION_PTT_JOG_DIAL_DOWN");
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_DOWN_ACK,
										EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							}
						} else if (action
								.equals("poc.event.ptt_jog_dial_up"))
						{
							if (mCurrentDialogInstance != null
									&& mCurrentDialogInstance.isShowing() == true)
							{
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_UP_ACK,
										EnumEventAckStatus.ENUM_EVENT_FAILURE);

							} else
							{
								Logger.d(TAG,
										"ACCESSORY_ACTION_PTT_JOG_DIAL_UP mFenmezoAccessoryCmdReceiver");
								if (GlobalSettingsAgent.mJoggerPosition != -1)
								{
									mPosition = GlobalSettingsAgent.mJoggerPosition;
									GlobalSettingsAgent.mJoggerPosition = -1;
								}
								mPosition = mPosition - 1;

								// A position at or beyond the row count is pulled back by 2 more.
								// With 3 rows and a position of 5, the -1 gives 4, then 2, which
								// is the last row.
								if (mPosition >= getExpandableListAdapter()
										.getGroupCount())
								{
									mPosition = mPosition - 2;
								}

								// Moving up from row 0 stays at row 0.
								if (mPosition < 0)
								{
									mPosition = 0;
								}

								if (mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter)
								{
									mFavContactsAdapter
											.markItemsAsSelected(
													mFavContactsAdapter
															.getGroup(mPosition),
													true);
									mFavContactsAdapter
											.notifyDataSetInvalidated();
								} else if (mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter)
								{

									mFavGroupsAdapter.markItemsAsSelected(
											mFavGroupsAdapter
													.getGroup(mPosition), true);
									mFavGroupsAdapter.notifyDataSetInvalidated();
								}

								getExpandableListView().setSelectedGroup(
										mPosition);

								Logger.d(TAG,
										"Sending acknowledgement for: ACTION_PTT_JOG_DIAL_UP");
								ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
										.getSingletonFactory()
										.getInterfaceObject(
												EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
								transportMgr.sendAck(EnumEventAck.ENUM_EVENT_JOG_DIAL_UP_ACK,
										EnumEventAckStatus.ENUM_EVENT_SUCCESS);
							}
						} else if (action.equals("poc.event.ptt_key_up"))
						{

							Logger.d(TAG, "Sending acknowledgement for: "
									+ AccessoryUtils.getInstance().getEnumAck(action));
							ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							// Key-up and end-call are acknowledged as not applicable. They change
							// nothing on this screen.
							transportMgr.sendAck(
									AccessoryUtils.getInstance().getEnumAck(action),
									EnumEventAckStatus.ENUM_NOT_APPLICABLE);
						} else if (action.equals("poc.event.ptt_end_call"))
						{
							Logger.d(TAG, "Sending acknowledgement for: "
									+ AccessoryUtils.getInstance().getEnumAck(action));
							ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
									.getSingletonFactory().getInterfaceObject(
											EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
							transportMgr.sendAck(
									AccessoryUtils.getInstance().getEnumAck(action),
									EnumEventAckStatus.ENUM_NOT_APPLICABLE);
						}
					}
				} else if (GlobalSettingsAgent.getSingletonObject()
						.getCurrentTabIndex() == 3
						&& !GlobalSettingsAgent.IS_CALL_ACTIVITY_LAUNCHED
						&& PoCAlertQueue.getSingletonObject().size() != 0)
				{
					/* Alerts are pending, so manual input is expected */
					Logger.d(TAG, "Sending acknowledgement for: "
							+ AccessoryUtils.getInstance().getEnumAck(action));
					ITransportManager transportMgr = (ITransportManager) AppInterfaceFactory
							.getSingletonFactory().getInterfaceObject(
									EnumAppInterface.ENUM_TRANSPORT_INTERFACE);
					transportMgr.sendAck(AccessoryUtils.getInstance().getEnumAck(action),
							EnumEventAckStatus.ENUM_MANUAL_INPUT);
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
}
