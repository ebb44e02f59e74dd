/*
 * Lets the user pick a phone (native) contact and open the PTT contact-creation screen prefilled
 * with it. onCreate shows a loading dialog and reads all native contacts on a background thread.
 * It then installs the adapter and hides the dialog on the UI thread. Text typed in the search box
 * reapplies the adapter's filter. Tapping a group starts CreateContactActivity with request code
 * 2, and a RESULT_OK back from it finishes this picker with RESULT_OK. The single visible button
 * asks for confirmation before leaving with RESULT_CANCELED. The activity registers itself in
 * ActivityStack and ActivityReference while alive and removes itself from both in onDestroy.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevia.ptt.adapter.NativeContactAdapter;
import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.controller.DialogEventDispatcher;
import com.quanevia.ptt.controller.UIController;
import com.quanevia.ptt.db.NativeContactsReader;
import com.quanevia.ptt.interfaces.IDialogWatcher;
import com.quanevia.ptt.interfaces.INativeContact;
import com.quanevia.ptt.util.ActivityReference;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.Logger;
import com.quanevia.ptt.util.POCMisc;
import com.quanevia.ptt.widgets.CustomDialog;
import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

import java.util.Vector;

public class NativeContactPicker extends FixedExpandableListActivity implements ExpandableListView.OnGroupClickListener
{
    private EditText mSearchText = null;
    private ImageView mSearchImage = null;
    private View mSearchView = null;
    private boolean mSearchMode = false;
    private TextView mNoItems = null;
    /**
     * Written by the loader thread and read on the UI thread; it stays 0 when loading returns
     * null, which shows the "no native contact" message.
     */
    private int mTotalNativeContactCount = 0;
    private LinearLayout mLayoutFooter = null;

    /**
     * Refilters on every edit using the box's full current text rather than the changed span.
     * Edits made before the loader has built the adapter are ignored.
     */
    private TextWatcher mSearchTextWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            try
            {
                String keyText = null;
                try
                {
                    keyText = mSearchText.getText().toString();
                }
                catch(NullPointerException ne)
                {
                    ne.printStackTrace();
                }
                if(mNativeContactsAdpater != null)
                {
                    // When nothing matches, the empty-view text changes to the no-match message.
                    // It is not reset here when matches reappear, since the list itself is then
                    // shown.
                    mNativeContactsAdpater.applyFilter(keyText);
                    if(mNativeContactsAdpater.getGroupCount() == 0)
                    {
                        mNoItems.setText(R.string.str_no_match);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // do nothing
        }

    };

    /**
     * Removes a dialog when the dialog dispatcher reports it cancelled, so the next showDialog
     * with that id builds it anew. The save listener registers it for the add-contact progress
     * dialog.
     */
    private IDialogWatcher mDlgWatcher = new IDialogWatcher()
    {
        @Override
        public void dialogCancelled(int dlgId)
        {
            try
            {
                NativeContactPicker.this.removeDialog(dlgId);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Ids for the add-contact progress, loading progress and cancel confirmation dialogs, each
     * built by the matching case in onCreateDialog.
     */
    private static final int ID_DLG_ADD_CONTACT = 1;
    private static final int ID_DLG_LOADING_CONTACTS = 2;
    private static final int ID_DLG_CANCEL_OPERATION = 3;

    /**
     * Null until the loader thread finishes, and stays null if no contacts could be loaded; the
     * search watcher checks for this.
     */
    private NativeContactAdapter mNativeContactsAdpater = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_picker);

        // Pushed here and popped in onDestroy, keeping the shared activity stack paired with this
        // activity's lifetime.
        ActivityStack.getSingletonInstance().push(this);
        POCMisc.getInstance().setPwState(false);
        
        getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // onGroupClick later uses this static reference as the context for its intent, so it must
        // be set before the list can be tapped.
        ActivityReference.NATIVE_CONTACT_PICKER_ACTIVITY = this;

        initSearchWidgets();


        final Context cxt = this.getApplicationContext();

        // For faster scrolling
        getExpandableListView().setFastScrollEnabled(true);
        // The null group indicator removes the expand arrow, since onGroupClick always consumes
        // the click and groups never expand.
        getExpandableListView().setGroupIndicator(null);
        getExpandableListView().setOnGroupClickListener(this);
        registerForContextMenu(getExpandableListView());

        mLayoutFooter = (LinearLayout) findViewById(R.id.contact_picker_footer);
        // Devices without touch support get no footer; the search box gets focus instead in
        // initSearchWidgets.
        if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
        {
            mLayoutFooter.setVisibility(View.GONE);
        }
        // The save button is relabelled "back" and opens the cancel confirmation, while the second
        // button is hidden but still takes its layout space.
        Button saveBtn = (Button) findViewById(R.id.save_contact_button);
        saveBtn.setText(R.string.str_button_back);
        saveBtn.setOnClickListener(mCancelButtonListener);
        Button cancelBtn = (Button)findViewById(R.id.cancel_button);
        cancelBtn.setVisibility(View.INVISIBLE);

        // The loading dialog must be showing before the thread starts, because the thread's UI
        // callback removes it.
        showDialog(ID_DLG_LOADING_CONTACTS);

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // Contacts are read off the UI thread. The adapter and count are set before the
                // runnable is posted, so the UI thread sees them when it runs.
                NativeContactsReader reader = NativeContactsReader.getSingletonObject(cxt);
                ICollection allContacts = reader.loadAllContacts();
                if(allContacts != null)
                {
                    mTotalNativeContactCount = allContacts.size();
                    mNativeContactsAdpater = new NativeContactAdapter(cxt, allContacts);
                }
                NativeContactPicker.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mNoItems.setText("");
                        // Clears the empty text first and then sets the adapter, which may be
                        // null, so the no-contact message only appears when the count is 0.
                        setListAdapter(mNativeContactsAdpater);
                        NativeContactPicker.this.removeDialog(ID_DLG_LOADING_CONTACTS);
                        if(mTotalNativeContactCount == 0)
                        {
                            mNoItems.setText(R.string.str_no_native_contact);
                        }
                    }
                });
            }
        };

        thread.start();

    }

    private void initSearchWidgets()
    {
        mNoItems = (TextView) this.findViewById(android.R.id.empty);
        mSearchView = this.findViewById(R.id.search_contact_layout_id);
        mSearchText = (EditText) mSearchView.findViewById(R.id.search_editview);

        // Tapping the search box pads the empty-view text from the bottom, using 480 pixels for
        // the named model and 160 for all others.
        mSearchText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(DroidApiManager.getInstance().getModel().trim().contains("SAMSUNG-SGH-I337"))
                {
                    mNoItems.setPadding(30, 0, 30, 480);
                }
                else
                {
                    mNoItems.setPadding(30, 0, 30, 160);
                }

            }
        });
        mSearchText.addTextChangedListener(mSearchTextWatcher);

        if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
        {
            mSearchText.requestFocus();
        }

        mSearchImage = (ImageView) mSearchView.findViewById(R.id.search_imageview);
        mSearchImage.setImageResource(R.drawable.btn_search);

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                // With search mode on, Back clears the query, hides the search bar and removes the
                // filter instead of leaving; it reports the key handled only in that case.
                if(mSearchMode)
                {
                    mSearchMode = false;
                    mSearchText.setText("");
                    mSearchView.setVisibility(View.GONE);
                    mNativeContactsAdpater.applyFilter("");
                    handled = true;
                }
                else
                {
                    finish();
                }
            }
            break;

            default:
            break;
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items.
        return true;
    }

    @Override
    public void onDestroy()
    {
        Logger.d(getClass().getName(), "NativeContactPicker: onDestroy()");
        super.onDestroy();

        // Clears the static reference so onGroupClick cannot be reached with a destroyed activity.
        // It also cancels any dialog the dispatcher is tracking.
        ActivityReference.NATIVE_CONTACT_PICKER_ACTIVITY = null;

        DialogEventDispatcher.getSingletonObject().cancelCurrentDlg();
        ActivityStack.getSingletonInstance().pop(this);
    }

    /**
     * Opens the contact editor empty with the same request code 2 as a group tap, so its RESULT_OK
     * also finishes this picker.
     */
    private View.OnClickListener mNewContactAddViewListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Open phone's Contact Entry Screen in editable mode
            Context cxt = NativeContactPicker.this.getApplicationContext();
            Intent intent = new Intent(cxt, CreateContactActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 2);
        }
    };

    private View.OnClickListener mSaveButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // Shows the add-contact progress dialog and registers the watcher before handing
                // the selected entries to UIController, so a cancel from the dispatcher can remove
                // that dialog.
                Vector selectedContactsList = mNativeContactsAdpater.getSelectedEntries();
                DialogEventDispatcher.getSingletonObject().dispatchToMe(mDlgWatcher, ID_DLG_ADD_CONTACT);
                NativeContactPicker.this.showDialog(ID_DLG_ADD_CONTACT);
                UIController controller = UIController.getSingletonObject();
                controller.addContacts(selectedContactsList);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener mCancelButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            NativeContactPicker.this.showDialog(ID_DLG_CANCEL_OPERATION);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Unknown ids, and any exception while building, return null.
        CustomDialog dlg = null;

        try
        {
            switch(id)
            {
                case ID_DLG_ADD_CONTACT:
                {
                    dlg = new CustomDialog(this);
                    // The key observer swallows every key, so with setCancelable(false) the
                    // progress dialog stays until the dispatcher cancels it.
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
                    {

                        @Override
                        public void onKey(int keyCode, int keyAction, int keyRepeatCount)
                        {
                        }
                    });
                    dlg.setCancelable(false);
                    int nDlgStyle = CustomDialog.STYLE_PROGRESS;
                    String msg = this.getResources().getString(R.string.str_adding_contact);
                    dlg.setDialogParameter(nDlgStyle, null, msg, null);
                }
                break;
                case ID_DLG_LOADING_CONTACTS:
                {
                    dlg = new CustomDialog(this);
                    dlg.setCancelable(false);
                    int nDlgStyle = CustomDialog.STYLE_PROGRESS;
                    String msg = this.getResources().getString(R.string.str_loading_pls_wait);
                    dlg.setDialogParameter(nDlgStyle, null, msg, null);
                }
                break;
                case ID_DLG_CANCEL_OPERATION:
                {
                    dlg = new CustomDialog(this);
                    dlg.setCancelable(false);
                    String title = this.getResources().getString(R.string.str_confirm);
                    String msg = this.getResources().getString(R.string.str_cancel_add_contact);
                    dlg.setDialogParameter(CustomDialog.STYLE_CONFIRM, title, msg, null);
                    dlg.setOptionButton(this.getResources().getString(R.string.str_ok), null, new CustomDialog.OptionButtonOnClickListner()
                    {

                        @Override
                        public void onClickOptionButton(CustomDialog dialog, Object obj)
                        {
                            // Confirming closes the picker with RESULT_CANCELED and no data.
                            NativeContactPicker.this.setResult(Activity.RESULT_CANCELED, null);
                            NativeContactPicker.this.finish();
                        }
                    });

                    dlg.setDismissButton(new CustomDialog.DismissButtonOnClickListner()
                    {
                        @Override
                        public void onClickDismissButton(CustomDialog dialog, Object obj)
                        {
                            // removeDialog rather than dismiss, so the confirmation is rebuilt on
                            // its next show; the Back key does the same below.
                            NativeContactPicker.this.removeDialog(ID_DLG_CANCEL_OPERATION);
                        }
                    }, null);
                    dlg.setKeyEventObserver(new CustomDialog.KeyEventObserver()
                    {
                        @Override
                        public void onKey(int keyCode, int keyAction, int keyRepeatCount)
                        {
                            switch(keyCode)
                            {
                                case KeyEvent.KEYCODE_BACK:
                                {
                                    NativeContactPicker.this.removeDialog(ID_DLG_CANCEL_OPERATION);
                                }
                                break;
                            }
                        }
                    });
                }
                break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }

        return dlg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK with request code 2 from the contact editor is handled: the picker passes
        // RESULT_OK on and finishes. Cancelled or other results leave it open.
        switch(resultCode)
        {
            case Activity.RESULT_OK:
            {
                if(requestCode == 2)
                {
                    Logger.d(getClass().getName(), "onActivityResult: ID_CREATE_CONTACT_ACTIVITY");
                    this.setResult(Activity.RESULT_OK);
                    this.finish();
                }
            }
            break;
            default:
            {
            }
            break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        // Always returns true, so the list never expands or collapses the group itself.
        if(v != null)
        {
            INativeContact contact = mNativeContactsAdpater.getGroup(groupPosition);
            String strname;
            // Names over 30 characters are cut to their first 30, with a toast to say so; a
            // 35-character name passes only characters 0 to 29.
            if(contact.getName().length() > 30)
            {
                DialogController.getSingletonObject().displayToast(R.string.str_contact_name_30_plus);
                strname = contact.getName().substring(0,30);
            }
            else
            {
                strname = contact.getName();
            }
            // Passes name, number and avatar as extras, and uses request code 2 so
            // onActivityResult can close the picker once the contact is saved.
            Intent create_contact = new Intent(ActivityReference.NATIVE_CONTACT_PICKER_ACTIVITY, CreateContactActivity.class);
            create_contact.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            create_contact.putExtra("CONTACT_NAME", strname);
            create_contact.putExtra("CONTACT_NUMBER", contact.getNumber());
            create_contact.putExtra("AVATAR", contact.getAvatar());
            startActivityForResult(create_contact, 2);
        }
        return true;
    }

}
