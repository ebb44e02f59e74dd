/*
 * Lets the user pick a volume level for stream 0 with a slider in a dialog. The constructor reads
 * the stream's maximum volume from AudioManager and uses it as both the upper bound and the
 * default. onCreateDialogView loads the stored level into the slider, and each slider move updates
 * mCurrentValue and its label. Releasing the slider applies that level to the stream at once, but
 * only a positive close stores it.
 */
package com.quanevia.ptt.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanevia.ptt.R;

public final class SeekBarPreference extends DialogPreference
    implements SeekBar.OnSeekBarChangeListener
{
	// Stream type 0 is the voice call stream
	private Context mCxt = null;
	private static final int CALL_STREAM_TYPE = 0;
	
	/**
	 * Not final: every constructor call overwrites this and the current-value default with the
	 * stream maximum, and all instances share both.
	 */
	private static int DEFAULT_MAX_VALUE = 6;
	private static final int DEFAULT_MIN_VALUE = 0;
	private static int DEFAULT_CURRENT_VALUE = 5;

    private final int mMaxValue;
    private final int mMinValue;
    private final int mDefaultValue;

    private SeekBar mSeekBar;
    private TextView mValueText ;

    private int mCurrentValue;

    
    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mCxt = context;
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        DEFAULT_MAX_VALUE = am.getStreamMaxVolume(CALL_STREAM_TYPE);
        DEFAULT_CURRENT_VALUE =  DEFAULT_MAX_VALUE;
        
        mMaxValue = DEFAULT_MAX_VALUE;
        mMinValue = DEFAULT_MIN_VALUE;
        mDefaultValue = DEFAULT_CURRENT_VALUE;
       
    }

    @Override
    protected View onCreateDialogView() {
    	View view = null;
    	
		try {
	        // Falls back to mDefaultValue, which equals the stream maximum, so a preference that
	        // was never saved opens at full volume.
	        mCurrentValue = getPersistedInt(mDefaultValue);

	        LayoutInflater inflater = (LayoutInflater)getContext()
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        view = inflater.inflate(R.layout.dialog_slider, null);
		
	        ((TextView)view.findViewById(R.id.min_value)).setText(
	            Integer.toString(mMinValue));
	        
	        ((TextView)view.findViewById(R.id.max_value)).setText(
	            Integer.toString(mMaxValue));
	
	        mSeekBar = (SeekBar)view.findViewById(R.id.seek_bar);
	        // With mMinValue at 0, the slider runs from 0 to mMaxValue and its progress is the
	        // volume level itself; for example, a maximum of 7 and progress 4 give level 4.
	        mSeekBar.setMax(mMaxValue);
	        mSeekBar.setProgress(mCurrentValue );
	        mSeekBar.setOnSeekBarChangeListener(this);
	
	        mValueText = (TextView)view.findViewById(R.id.current_value);
	        mValueText.setText(Integer.toString(mCurrentValue));
	
        } catch (Exception e) {
			e.printStackTrace();
		}
        
        return view;
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
        
        	try {
	            if (shouldPersist()) {
	                // If shouldPersist() is false, nothing is stored, but listeners are still
	                // notified.
	                persistInt(mCurrentValue);
	            }
	
	            notifyChanged();
	            
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        
        try {
			mCurrentValue = mMinValue + value;
		    mValueText.setText(Integer.toString(mCurrentValue));
        } catch (Exception e) {
			e.printStackTrace();
		}
        
    }

    public void onStartTrackingTouch(SeekBar seek) {}

    public void onStopTrackingTouch(SeekBar seek) {
          // Apply the selected value to the call volume right away
          AudioManager am = (AudioManager)mCxt.getSystemService(Context.AUDIO_SERVICE);
              // Runs on every slider release, before the dialog closes, so cancelling the dialog
              // leaves the stream at the last released level while the stored value stays
              // unchanged.
              am.setStreamVolume(CALL_STREAM_TYPE, mCurrentValue, 
                          AudioManager.FLAG_PLAY_SOUND);

    }
}
