package com.quanevia.ptt;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ContactSearchAdapter;
import com.quanevia.ptt.adapter.GroupSearchAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.interfaces.IAdapterListener;
import com.quanevia.ptt.interfaces.ICallListener;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.AppInterfaceFactory;
import com.fenmezo.api.EnumAddressBookEntryType;
import com.fenmezo.api.EnumAppInterface;
import com.fenmezo.api.EnumErrorType;
import com.fenmezo.api.interfaces.ICallsManager;
import com.fenmezo.api.interfaces.IFavoritesManager;
import com.fenmezo.api.interfaces.IPoCAddressBookEntry;
import com.fenmezo.api.interfaces.IPoCContact;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

/**
 * Favorites screen with a contacts list and a groups list. Its confirmation and error dialogs are
 * built by id in showCustomOptionDialog.
 */
@SuppressWarnings("deprecation")
public class FavoritesActivity extends FixedExpandableListActivity implements IAdapterListener, ICallListener, View.OnTouchListener {
	private static String TAG = "com.quanevia.ptt.FavoritesActivity";
	private TextView mNoItems;
	/**
	 * Name used as the dialog title by the call and alert error cases and by single-entry removal.
	 */
	private String mName = null;
	private ContactSearchAdapter mFavContactsAdapter = null;
	private GroupSearchAdapter mFavGroupsAdapter = null;
	private Button mContactFilter = null;
	private Button mGroupsFilter = null;
	/**
	 * Entry the delete and remove dialogs act on. It is cleared when the user declines a delete.
	 */
	private IPoCAddressBookEntry mobjTemp = null;
	/**
	 * Count of selected entries. It chooses between the plural message with a count and the
	 * singular one.
	 */
	private int mSize = 0;
	private Dialog mCurrentDialogInstance = null;
    /**
     * Which list is shown. It picks the adapter refreshed after a removal and the wording of cases
     * 40 and 52.
     */
    private static enum EnumCurrentAdapter
    {
    	EnumContactsAdapter,
        EnumGroupsAdapter
    }

    private EnumCurrentAdapter mCurrentAdapter = EnumCurrentAdapter.EnumContactsAdapter;

	/**
	 * Removes a dialog when the dispatcher reports it cancelled. It is registered per id before
	 * that dialog is shown.
	 */
	private IDialogWatcher mDlgWatcher = new IDialogWatcher() {
		@Override
		public void dialogCancelled(int dlgId) {
			removeDialog(dlgId);
		}
	};

    /**
     * Builds the dialog for the given id and wires its button and key handlers.
     */
    private Dialog showCustomOptionDialog(final int _id){
		String title = "";
		String dlgMsg =  "";

    	try {
    		CustomDialog dlg = new CustomDialog(FavoritesActivity.this);
    		// This holds the dialog created first for every case.
    		mCurrentDialogInstance = (Dialog)dlg;

            switch(_id){
	           case 5:
				{
					 title = "";
					 dlgMsg =  "";

				    // Without an entry, the title and message stay empty.
				    if(mobjTemp != null){
				    	title = mobjTemp.getName();

				    	if(mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT){
							if(mobjTemp.isFavourite()){
			        			// The entry name replaces "%s" in the favourite-specific message.
			        			String strMessage = getResources().getString(R.string.str_cntct_delete_fav_msg).replace("%s", title);
			        			dlgMsg =  strMessage;
			        		} else{
		        				dlgMsg = getResources().getString(R.string.str_cntct_delete_msg);
			        		}

				    	}else if(mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP){
			        		if (mobjTemp.isFavourite())
			        		{
			        			String strMessage = getResources().getString(R.string.str_group_delete_fav_msg).replace("%s", title);
			        			dlgMsg =  strMessage;
			        		} else {
		        				dlgMsg = getResources().getString(R.string.str_group_delete_msg);
			        		}
			        	}
				    }

					// The same first argument is passed for every dialog built in this method.
					dlg.setDialogParameter(161929, title, dlgMsg, null);

					dlg.setOptionButton(getResources().getString(R.string.str_alert_button_title), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							// removeDialog drops the activity's cached instance for this id as
							// well as hiding it, so the next showDialog with the same id builds a
							// new dialog from the current mobjTemp and mName instead of reusing
							// stale text.
							removeDialog(_id);

							 if(mobjTemp.getType() ==  EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT){
								 // The watcher is registered before showDialog so a cancel
								 // reported by the dispatcher for dialog 6 or 7 removes that
								 // dialog as well.
								 DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher , 6);
							     showDialog(6);
							 } else if(mobjTemp.getType() ==  EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP){
							     DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher , 7);
							     showDialog(7);
							 }
							 // The delete runs off the UI thread. The thread reads the mobjTemp
							 // field when it runs, not when the button was pressed, so the field
							 // must still hold the entry at that point.
							 Thread thread = new Thread(){
									@Override
									public void run() {
									   UIController.getSingletonObject().delete(mobjTemp);
								    }
						    };
							thread.start();

						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

							@Override
							public void onClickDismissButton(CustomDialog dialog, Object object) {
							    removeDialog(_id);
							    // Clearing the pending entry keeps a later dialog from acting on
							    // an entry the user declined to delete.
							    mobjTemp = null;
							}
					}, null);

					// The dialog is not cancelable, so back reaches the key observer below. That
					// observer also clears mobjTemp, which a plain cancel would not do.
					dlg.setCancelable(false);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
	                            case KeyEvent.KEYCODE_BACK:
								{
                                    removeDialog(_id);
		    					    mobjTemp = null;
									break;
								}
								default:
								    break;
						    }
                        }
					});
					return dlg;
				}
				case 9:
				{
					 // The tone is played once, when the dialog is built.
					 DroidApiManager.getInstance().playTone(3L);
					 title = mName;
				   	 dlgMsg = getString(R.string.str_call_unavailable_user);
				   	 dlg.setDialogParameter(161929, title, dlgMsg, null);

					 dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner() {

							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
								removeDialog(_id);
							}
						});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

							@Override
							public void onClickDismissButton(CustomDialog dialog, Object object) {
								removeDialog(_id);
							}
						},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				case 35:
				{
					 DroidApiManager.getInstance().playTone(3L);
					 title = mName;
				   	 dlgMsg = getString(R.string.str_call_for_DND_user);
				   	 dlg.setDialogParameter(161929, title, dlgMsg, null);

					 dlg.setOptionButton(getString(R.string.str_ok), null,new CustomDialog.OptionButtonOnClickListner() {

							@Override
							public void onClickOptionButton(CustomDialog dialog, Object object) {
                                removeDialog(_id);
							}
						});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

							@Override
							public void onClickDismissButton(CustomDialog dialog, Object object) {
							  removeDialog(_id);
							}
						},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				case 36:
				{
					 DroidApiManager.getInstance().playTone(3L);
					 title = mName;
				   	 dlgMsg = getString(R.string.str_call_non_poc_subscriber);
				   	 dlg.setDialogParameter(161929, title, dlgMsg, null);
					 dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				case 37:
				{
					 DroidApiManager.getInstance().playTone(3L);
					 title = mName;
				   	 dlgMsg = getString(R.string.str_public_user_call_corporate);
				   	 dlg.setDialogParameter(161929, title, dlgMsg, null);
					 dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				case 39:
				{
					title = "";
					dlgMsg =  "";
					// The title stays empty when there is no entry or it has no name.
					if(mobjTemp != null){
						    if(mobjTemp.getName() != null){
								title =mobjTemp.getName();
						    }
					}
					if(mobjTemp.getType() ==  EnumAddressBookEntryType.ENUM_ADDR_BOOK_CONTACT){
						// This builds the single-entry wording from the plural template: "%d" is
						// dropped and "contacts" becomes "contact". For example, a template "%d
						// contacts" becomes " contact".
						dlgMsg = getString(R.string.str_cntct_fav_remove_msg).replace("%d", "").replace("contacts", "contact");
					}else if(mobjTemp.getType() ==  EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP){
						dlgMsg = getResources().getString(R.string.str_group_fav_remove_msg).replace("%d", "").replace("groups", "group");
	    			}

				    dlg.setDialogParameter(161929, title, dlgMsg, null);

					dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
                            // The dialog is removed before the removal call, so it closes whatever
                            // the result.
                            removeDialog(_id);

							EnumErrorType errType = EnumErrorType.ENUM_FAILURE;
							IFavoritesManager favMgr = (IFavoritesManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_FAVORITES_INTERFACE);

							// With no favorites manager, errType stays ENUM_FAILURE and nothing
							// below runs: no refresh, no broadcast, no toast.
							if (favMgr != null)
							{
								if (mobjTemp.getType() == EnumAddressBookEntryType.ENUM_ADDR_BOOK_GROUP)
								{
									errType = favMgr.removeFavorite(mobjTemp.getId(), IFavoritesManager.EnumFavType.EnumFavIsGroup);
								} else
								{
									// Contacts are removed by tel URI and groups by id. Any entry
									// that is not a group must therefore be an IPoCContact, or
									// this cast throws.
									errType = favMgr.removeFavorite(((IPoCContact)mobjTemp).getTelUri(), IFavoritesManager.EnumFavType.EnumFavIsContact);
								}
							}

							// If the remove operation was successful...
							if(errType == EnumErrorType.ENUM_SUCCESS){
								// The list refreshed depends on the tab being shown, not on the
								// type of the removed entry.
								if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter){
									// ...tell the adapter to refresh itself
									mFavContactsAdapter.notifyDataSetChanged();
									// Both notifications are sent so the expandable list redraws
									// from the adapter's current contents.
									mFavContactsAdapter.notifyDataSetInvalidated();
									// On devices without touch support an emptied list leaves
									// nothing to focus, so focus moves to the filter button and
									// the empty-list text is shown.
									if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
										if((mFavContactsAdapter != null) && (mFavContactsAdapter.getCount() == 0)){
											mContactFilter.requestFocus();
											 mNoItems.setText(R.string.str_no_favs);
										}
									}
                                    // The broadcast lets other components react to the removal.
                                    // Groups use a separate action.
                                    Intent favIntent = new Intent("poc.contact.fav_deleted");
                                    sendBroadcast(favIntent);

									// ...and display post operation informational message
									DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_removed);
								}else{
									// ...tell the adapter to refresh itself
									mFavGroupsAdapter.notifyDataSetChanged();
									mFavGroupsAdapter.notifyDataSetInvalidated();
									if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport()){
										if((mFavGroupsAdapter != null) && (mFavGroupsAdapter.getCount() == 0)){
											mGroupsFilter.requestFocus();
											 mNoItems.setText(R.string.str_no_favs);
										}
									}
                                    Intent favIntent = new Intent("poc.group.fav_deleted");
                                    sendBroadcast(favIntent);

									// ...and display post operation informational message
									DialogController.getSingletonObject().displayToast(R.string.str_fav_successfully_removed);
								}
                            }
						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
              		          removeDialog(_id);
						}
					},null);


					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				case 40:
				{
					title = "";
					dlgMsg =  "";

					// The messages stay empty if neither tab is current.
					if( mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter){
						// With more than one selected entry, the count fills "%d" and the title is
						// generic. For example, mSize = 3 turns "%d" into "3". Otherwise the
						// singular wording is used with mName as the title.
						if(mSize > 1 ){
							title = getString(R.string.str_info);
							dlgMsg = getString(R.string.str_cntct_fav_remove_msg);
							dlgMsg = dlgMsg.replace("%d", ""+mSize );
						}else{
							title = mName;
							dlgMsg = getString(R.string.str_cntct_fav_remove_msg).replace("%d", "").replace("contacts", "contact");
						}
					} else if( mCurrentAdapter == EnumCurrentAdapter.EnumGroupsAdapter){
						if(mSize > 1 ){
							title = getString(R.string.str_info);
							dlgMsg = getString(R.string.str_group_fav_remove_msg);
							dlgMsg = dlgMsg.replace("%d", ""+mSize );
						}else{
					        title = mName;
						    dlgMsg = getResources().getString(R.string.str_group_fav_remove_msg).replace("%d", "").replace("groups", "group");
						}
	         		 }

                    dlg.setDialogParameter(161929, title, dlgMsg, null);

					dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
	                        removeDialog(_id);

							// The confirmed removal is delegated to removeFavorite(), unlike case
							// 39, which removes the single entry inline.
							removeFavorite();
						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
		                    removeDialog(_id);
			            }
					}, null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
				case 41:
				{
					DroidApiManager.getInstance().playTone(3L);
					title = getString(R.string.str_error);
					dlgMsg = getString(R.string.str_send_alert_from_DND_user);
					dlg.setDialogParameter(161929, title, dlgMsg, null);

					dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					});

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
							removeDialog(_id);
						}
					},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}

				case 48:
				{
					DroidApiManager.getInstance().playTone(3L);
					title = mName;
					dlgMsg = getString(R.string.str_send_alert_for_offline_user);
					dlg.setDialogParameter(161929, title, dlgMsg, null);
					dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							// Remove this dialog
							removeDialog(_id);
						}

					});
					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
							// Remove this dialog
		                    removeDialog(_id);
	                   }
	                },null);
					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}

				case 49:
				{
					 // This case and cases 50 and 52 have no option button. Only dismiss and back
					 // close them.
					 title = mName;
					 dlgMsg = getResources().getString(R.string.str_ipa_success);
					 dlg.setDialogParameter(161929, title, dlgMsg, null);

					 dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

  						@Override
  						public void onClickDismissButton(CustomDialog dialog, Object object) {
                              removeDialog(_id);
						}
					}, null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});

					return dlg;
				}
                 case 50:
				{
					 title = getString(R.string.str_error);
					 dlgMsg = getResources().getString(R.string.str_ipa_fail);
					 dlg.setDialogParameter(161929, title, dlgMsg, null);
					 dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

  						@Override
  						public void onClickDismissButton(CustomDialog dialog, Object object) {
                              removeDialog(_id);
						}
					}, null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});

					return dlg;
				}
               case 51:
   			   {
					 title = getString(R.string.str_error);
                     DroidApiManager.getInstance().playTone(3L);

					 dlgMsg =  getString(R.string.str_adhoc_call_err_msg);
					 dlg.setDialogParameter(161929, title, dlgMsg, null);

				     dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {
		                @Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							// Remove this dialog
                            removeDialog(_id);
						}
					 });

					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
                             removeDialog(_id);
						}
					},null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}
                case 52:
				{
					 // Without an entry, the title falls back to the error string.
					 if(mobjTemp != null){
					    title =mobjTemp.getName();
					 }else{
					    title = getString(R.string.str_error);
					 }

				    // Any tab other than contacts gets the group wording.
				    if(mCurrentAdapter == EnumCurrentAdapter.EnumContactsAdapter){
					    dlgMsg = getResources().getString(R.string.str_contact_history_not_found);
					 } else{
					    dlgMsg = getResources().getString(R.string.str_grp_history_not_found);
					 }

				    dlg.setDialogParameter(161929, title, dlgMsg, null);
					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

  						@Override
  						public void onClickDismissButton(CustomDialog dialog, Object object) {
                              removeDialog(_id);
						}
					}, null);

					dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
						@Override
						public void onKey(int keyCode, int keyAction, int keyRepeatCount) {
							switch (keyCode)
                            {
		                       case KeyEvent.KEYCODE_BACK:
								{
                                   removeDialog(_id);
									break;
								}

							   default:
								  break;
					       }
                        }
					});
					return dlg;
				}

				case 68:
   			   {
                     // Play error tone
                     DroidApiManager.getInstance().playTone(3L);

	    		     ICallsManager callsMgr = (ICallsManager)AppInterfaceFactory.getSingletonFactory().getInterfaceObject(EnumAppInterface.ENUM_CALLS_INTERFACE);
    	    		 // The limit is read each time the dialog is built. Because every close path
    	    		 // calls removeDialog, a changed limit shows on the next display. For example,
    	    		 // a limit of 10 turns "%d" into "10".
    	    		 int maxAdhocLimit = callsMgr.getMaxNoOfAllowedParticipantsForQuickGroupCall();

				     title = getString(R.string.str_error);
				     dlgMsg = getString(R.string.str_max_adhoc);
				     dlgMsg = dlgMsg.replace("%d", ""+maxAdhocLimit);

				     dlg.setDialogParameter(161929, title, dlgMsg, null);
				     dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {
                     @Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							// Remove this dialog
                            removeDialog(_id);
						}
					});
					// This case sets no key observer, so back is not routed through removeDialog
					// here.
					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
                        removeDialog(_id);
						}
					},null);
					return dlg;
				}
                case 69:
    		    {
	            	 Logger.d(TAG,"-----------onCreateDialog----- About to display Dailog --------- DialogID ---- " + _id);
					 title = getString(R.string.str_error);
					 dlgMsg = getString(R.string.str_group_not_exist);
		             // This case builds a second CustomDialog and returns it, so the dialog
		             // assigned to mCurrentDialogInstance above is not the one shown here.
		             dlg = new CustomDialog(FavoritesActivity.this);
		             dlg.setCancelable(false);

		             dlg.setDialogParameter(161929, title, dlgMsg, null);
		             dlg.setOptionButton(getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner() {

						@Override
						public void onClickOptionButton(CustomDialog dialog, Object object) {
							try
                             {
                                   // The id is written literally here, and it equals _id for this
                                   // case. Exceptions from the removal are logged and not
                                   // propagated.
                                   removeDialog(69);
							 }
							      catch (Exception e) { Logger.d(TAG, e); }
						}
					});
					dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner() {

						@Override
						public void onClickDismissButton(CustomDialog dialog, Object object) {
							try
                             {
                                   removeDialog(69);
							 }
							 catch (Exception e) { Logger.d(TAG, e); }

					    }
					},null);

    				dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver() {
    					@Override
    					public void onKey(int keyCode, int KeyAction, int keyRepeatCount) {
    						switch (keyCode)
    						{
    							   case KeyEvent.KEYCODE_BACK:
    							   {
                                        removeDialog(69);
    								    break;
    							   }

    							   default:
    								   break;
    						}
                        }
    				});
    		        return dlg;
    		     }
		     default:
            	 break;
       }
  }  catch (Exception e) {

    // Any exception while building a dialog is printed and the method falls through to return
    // null, so the caller gets no dialog for that id.
    e.printStackTrace();
  }

    // Ids without a case also reach this line and get no dialog.
    return null;
}
}
