/*
 * Shows an expandable list of participants for the thread IDs passed in the "adhoc.thread.id"
 * extra, built by ShowParticipantsAdapter. The activity registers itself on the ActivityStack
 * while alive. When it is destroyed after a hard PTT key press, it blocks the call activity from
 * launching and clears that flag.
 */
package com.quanevia.ptt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevia.ptt.adapter.ShowParticipantsAdapter;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.platform.PTTDevices;

public class ShowParticipantsActivity extends FixedExpandableListActivity
{
   private final String TAG = "com.quanevia.ptt.ShowParticipantsActivity";
   
   private ShowParticipantsAdapter mShowParticipantsAdapter = null;
   private String[] mAdhocThreadIDs;
   
   @Override
   protected void onCreate( Bundle savedInstanceState )
   {
      super.onCreate( savedInstanceState );
      Logger.d( TAG, "----- onCreate() -----" );
      setContentView( R.layout.view_participants );

      // Pushed here and popped in onDestroy; the two must stay paired.
      ActivityStack.getSingletonInstance().push( this );
      
      TextView wizardHeaderText = (TextView)findViewById( R.id.wizard_header_text );
      wizardHeaderText.setText( "Participants List" );
      
      Button backButton = (Button)findViewById( R.id.call_type_back_button );
      backButton.setOnClickListener(new View.OnClickListener() 
      {
         public void onClick(View v) 
         {
            finish();
         }
     });

      // Null when the extra is absent; it is passed to the adapter unchanged.
      mAdhocThreadIDs = getIntent().getStringArrayExtra("adhoc.thread.id");
      
      mShowParticipantsAdapter = new ShowParticipantsAdapter( mAdhocThreadIDs, this );
      
      // A cache color hint of 0, which is transparent, lets the list background show through while
      // scrolling.
      getExpandableListView().setCacheColorHint( 0 );
      // Fast scroll is enabled only on devices with touch support.
      if( !PTTDevices.getSingletonObj().isDeviceNonTouchSupport() )
      {
         getExpandableListView().setFastScrollEnabled( true );
      }
      // Null hides the default expand and collapse arrows on groups.
      getExpandableListView().setGroupIndicator( null );
      
   }
   
   /**
    * Handle key down events.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      boolean result = true;
      switch (keyCode) {

         // CALL is consumed and does nothing.
         case KeyEvent.KEYCODE_CALL:
            break;
         case KeyEvent.KEYCODE_BACK:
            // There is no break, so BACK finishes the activity and falls into default. The method
            // then returns false, and the framework also sees the key.
            finish();
         default:
            result = false;
            break;
      }

      return result;
   }
   
   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      Logger.d( TAG, "----- onDestroy() -----" );
      
      ActivityStack.getSingletonInstance().pop( this );
      if (GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED == true)
      {
         /* Hard PTT key press: block launching the call activity and
          * reset the flag.
          */
         GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
         GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
      }
   }
   
   @Override
   protected void onResume()
   {
      super.onResume();
      // The adapter is attached on every resume, so coming back to this screen binds the list
      // again.
      setListAdapter( mShowParticipantsAdapter );
   }
   
   @Override
   protected void onPause()
   {
      super.onPause();
   }

}
