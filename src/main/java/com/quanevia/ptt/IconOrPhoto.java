/*
 * Lets the user choose an avatar bitmap and hands it back to the activity that launched this one.
 * There are three sources: a grid of built-in drawables, a gallery image with crop extras, or a
 * camera capture. Grid taps and selections store the position in imageSelected and enable the save
 * button. Save, the D-pad center key and the Save menu item all call ChoiceIconOrPhoto, which
 * decodes the matching drawable. Gallery and camera results arrive in onActivityResult. Either way
 * the bitmap goes out as the "data" extra on getIntent() with RESULT_OK. The activity pushes
 * itself onto ActivityStack in onCreate and pops itself in onDestroy.
 */
package com.quanevia.ptt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

import com.quanevia.ptt.controller.DialogController;
import com.quanevia.ptt.util.ActivityStack;
import com.quanevia.ptt.util.GlobalSettingsAgent;
import com.quanevia.ptt.util.Logger;
import com.fenmezo.platform.DroidApiManager;
import com.fenmezo.platform.PTTDevices;

public class IconOrPhoto extends Activity {
	 private static String TAG = "com.quanevia.ptt.IconOrPhoto";
	 /**
	  * Assigned only in the ImageAdapter constructor, not in onCreate, so ChoiceIconOrPhoto
	  * depends on the adapter having been built before any save.
	  */
	 Context mContext;
	 private Button photogallery, camerabutton, discardButton, saveButton;
	 private TextView chooseButton;
	 /**
	  * Grid position of the current choice; it starts at 0 so the first tile is chosen by default.
	  * ChoiceIconOrPhoto handles only 0 through 25, and any other value returns no result and
	  * leaves the activity open.
	  */
	 int imageSelected = 0;
	 /**
	  * Request codes passed to startActivityForResult; onActivityResult accepts only these two.
	  */
	 private static final int PICK_GROUP_PICK_FROM_GALLERY = 2;
	 private static final int PICK_GROUP_PICK_FROM_CAMERA = 3;
	 
	 private LinearLayout mLayoutIconOrPhoto=null;
	 private LinearLayout mLayoutCamera = null;
	 private TextView iconorPhoto=null;
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
		    // True tells the framework this key was consumed here.
		    boolean result = true;

		   switch (keyCode) 
		   {

	            // Call and search keys are swallowed: nothing happens, yet result stays true.
	            case KeyEvent.KEYCODE_CALL:
	            case KeyEvent.KEYCODE_SEARCH:
	            		break;
		            
		            // The center key commits the current grid choice, the same as the save button.
		            case KeyEvent.KEYCODE_DPAD_CENTER:
		            	ChoiceIconOrPhoto();
		            break;
		            
		            case KeyEvent.KEYCODE_BACK:
		            	// No setResult call precedes this finish, so the caller receives
		            	// RESULT_CANCELED, the Activity default.
		            	finish();
		            	result = false;
		            	break;

		            default:
		            	// Any other key is reported as unhandled.
		            	result = false;
		            	break;
		        }
		        return result;
		    }
	 
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.iconorphoto);
	        // Balanced by the pop in onDestroy.
	        ActivityStack.getSingletonInstance().push(this);
	        mLayoutCamera = (LinearLayout) findViewById(R.id.camera_footer);
	    	mLayoutIconOrPhoto = (LinearLayout) findViewById(R.id.iconorphoton_footer);
	    	// Non-touch devices lose the on-screen footer; onPrepareOptionsMenu gives them Save
	    	// and Back menu items instead.
	    	if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
	    	{
	    		mLayoutIconOrPhoto.setVisibility(View.GONE);
	    	}
	    	photogallery = (Button)findViewById(R.id.photogallery);	        	                 
            camerabutton = (Button)findViewById(R.id.camerabutton); 
         
          	discardButton = (Button)findViewById(R.id.discardButtonIcon);
        	saveButton = (Button)findViewById(R.id.doneButton);	
        	// Stays disabled until a grid item is selected or clicked. The key and menu paths are
        	// not gated by it and can commit the default position 0.
        	saveButton.setEnabled(false);
        	  chooseButton = (TextView)findViewById(R.id.choose_photo);
        	  iconorPhoto  = (TextView)findViewById(R.id.icon_or_photo);
        	  // Wi-Fi-only devices hide the camera footer and both labels. Otherwise, models whose
        	  // name lacks "s02" get the image_button background on the two source buttons.
        	  if(GlobalSettingsAgent.getSingletonObject().isWifiOnlyDevice()){
        		  mLayoutCamera.setVisibility(View.GONE);
        		  chooseButton.setVisibility (View.GONE);
        		  iconorPhoto.setVisibility (View.GONE);
        	  } else if (!DroidApiManager.getInstance().getModel().contains("s02")) {
        	        	   photogallery.setBackgroundResource(R.drawable.image_button);
        	        	   camerabutton.setBackgroundResource(R.drawable.image_button);
        	             }
        	  
        	 GridView listView = (GridView) findViewById(R.id.grid);
        	 // The adapter constructor also sets the outer mContext.
        	 listView.setAdapter(new ImageAdapter(this));       
        	 listView.setGravity(android.view.Gravity.CENTER);
        	 listView.setSelector (R.drawable.container_on);
        	 // Fires on focus moves from the D-pad or trackball, which non-touch devices rely on.
        	 // The click listener below handles taps, and both record the same position.
        	 listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						  saveButton.setEnabled(true);
						  saveButton.setFocusable (true);
						  
						  view.requestFocusFromTouch();
						  imageSelected  = position;
					}

					// Losing the selection entirely cancels and closes the activity.
					public void onNothingSelected(AdapterView<?> parent) {
						IconOrPhoto.this.setResult(RESULT_CANCELED);
	                	IconOrPhoto.this.finish();
					}
				});
        	 
        	 
        	 
        	 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
						    View v, int position, long id) {
						saveButton.setEnabled(true);
						saveButton.setFocusable (true);
						v.requestFocusFromTouch();
						imageSelected = position;
					
						
					}
				});
        	 
         
		        photogallery.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
					   
				       // Asks a picker for a square crop of 96 by 96 returned inline.
				       // onActivityResult also falls back to a content URI when no inline bitmap
				       // comes back.
				       Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					   intent.setType("image/*");
                       intent.putExtra("crop", "true");
                       intent.putExtra("aspectX", 1);
                       intent.putExtra("aspectY", 1);
                       intent.putExtra("outputX",96);
                       intent.putExtra("outputY",96);
                       intent.putExtra("return-data", true);
                       startActivityForResult(intent, PICK_GROUP_PICK_FROM_GALLERY);
					
					}
		        });
		        
		        camerabutton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
					      // If no app handles image capture, startActivityForResult throws
					      // ActivityNotFoundException; the catch logs it and shows a toast, and
					      // the activity stays open.
					      Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
					      intent.putExtra ("return-data", true);
					      try {
					      startActivityForResult(intent, PICK_GROUP_PICK_FROM_CAMERA);}
					      catch (Exception ee) {
					    	  Logger.e(TAG, "Camera not supperted. Activity not found exception.");
					    	  DialogController.getSingletonObject().displayToast(R.string.str_camera_not_supported);
					      }
					}
		        
		        });
		        
		        discardButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						
						IconOrPhoto.this.setResult(RESULT_CANCELED);
						IconOrPhoto.this.finish();
						
					}
		        
		        });
		        
		        saveButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
					  ChoiceIconOrPhoto();
					}
		        
		        });
		       
		        
		        listView.setFocusable(true);
		        listView.setFocusableInTouchMode(true);
		        // Highlights the first tile, matching the default imageSelected of 0.
		        listView.setSelection(0);
		       
	        
	    }
	    /**
	     * Serves mThumbIds as square ImageViews; each item and item id is simply its position.
	     */
	    public class ImageAdapter extends BaseAdapter {
	        public ImageAdapter(Context c) {
	            mContext = c;
	        }

	        public int getCount() {
	            return mThumbIds.length;
	        }

	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	            ImageView imageView;
	            // Sizing and scale type are set only on new views; recycled views already carry
	            // them.
	            if (convertView == null) {  // if it's not recycled, initialize some attributes
	                imageView = new ImageView(mContext);
	                if(PTTDevices.getSingletonObj().isDeviceNonTouchSupport())
				 {
				    // Sizes are raw pixels. Non-touch devices use 50; touch devices use 150 at
				    // densityDpi 480 and 100 at every other density.
				    imageView.setLayoutParams(new AbsListView.LayoutParams(50, 50));
				 }
				 else
				 {
					 DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						 switch (dm.densityDpi) { 
						 case 480: 
				        imageView.setLayoutParams(new AbsListView.LayoutParams(150, 150));
				        break;
						 default:
							 imageView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
						 break;
				 
				 }
				 }
	                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            } else {
	                imageView = (ImageView) convertView;
	            }

	            // Set on every call because a recycled view still shows the drawable of an earlier
	            // position.
	            imageView.setImageResource(mThumbIds[position]);
	            return imageView;
	        }

	        // references to our images
	        private Integer[] mThumbIds = { R.drawable.avatar_none_default,
	        		R.drawable.avatar_telephone,
					R.drawable.avatar_ptt_phone,
					R.drawable.avatar_dispatcher,
					R.drawable.avatar_car,
					R.drawable.avatar_truck,
					R.drawable.avatar_airplane,
					R.drawable.avatar_driver,
					R.drawable.avatar_security,
					R.drawable.avatar_medical,
					R.drawable.avatar_worker,
					R.drawable.avatar_supervisor,
					R.drawable.avatar_delivery,
					R.drawable.avatar_warehouse,
					R.drawable.avatar_construction,
					R.drawable.avatar_field_service,
					R.drawable.avatar_front_desk,
					R.drawable.avatar_room_service,
					R.drawable.avatar_housekeeping,
					R.drawable.avatar_flower,
					R.drawable.avatar_tree,
					R.drawable.avatar_book,
					R.drawable.avatar_notepad,
					R.drawable.avatar_envelope,
					R.drawable.avatar_desktop_pc,
					R.drawable.avatar_laptop_pc
	        };
	        
	        
	        
	    }
	    
	    
       /**
        * Decodes the "_sel" drawable for imageSelected, attaches it to the launching intent as
        * "data", sets RESULT_OK and finishes. For example, position 4 yields avatar_car_sel. The
        * cases must stay in the same order as mThumbIds, so adding a thumbnail needs a matching
        * case here.
        */
       protected void ChoiceIconOrPhoto(){
	    		// The launching intent is reused as the result, so its existing extras travel back
	    		// to the caller alongside "data".
	    		Intent data = getIntent();
	    		Bitmap yourSelectedImage;
				switch(imageSelected){
					// Position 0 returns avatar_none, not the avatar_none_default drawable shown
					// in the grid.
					case 0:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_none);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 1:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_telephone_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 2:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_ptt_phone_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 3:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_dispatcher_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 4:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_car_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 5:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_truck_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 6:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_airplane_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 7:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_driver_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 8:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_security_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 9:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_medical_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 10:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_worker_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
			    		finish();
						break;
					case 11: 
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        		R.drawable.avatar_supervisor_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
						finish();
						break;

					case 12:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
				        	   R.drawable.avatar_delivery_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
						finish();
						break;
					case 13:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
							        R.drawable.avatar_warehouse_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
						finish();
						break;
					case 14:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(), 
							   R.drawable.avatar_construction_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
						finish();
						break;
					case 15:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
				        	    R.drawable.avatar_field_service_sel);
						data.putExtra("data", yourSelectedImage);
						setResult(RESULT_OK, data);
						finish();
						break;
					case 16:
							yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
					        	    R.drawable.avatar_front_desk_sel);
							data.putExtra("data", yourSelectedImage);
							setResult(RESULT_OK, data);
							finish();
							break;
					case 17:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
						        R.drawable.avatar_room_service_sel);
						data.putExtra("data", yourSelectedImage);
			    		setResult(RESULT_OK, data);
			    		finish();
			    		break;
					case 18:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
						        R.drawable.avatar_housekeeping_sel);
						data.putExtra("data", yourSelectedImage);
			    		setResult(RESULT_OK, data);
			    		finish();
						break;
					case 19:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
					        	R.drawable.avatar_flower_sel);
						data.putExtra("data", yourSelectedImage);
			    		setResult(RESULT_OK, data);
			    		finish();
			    		break;
					case 20:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
						        R.drawable.avatar_tree_sel);
						data.putExtra("data", yourSelectedImage);
			    		setResult(RESULT_OK, data);
			    		finish();
						break;
					case 21:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
					        	R.drawable.avatar_book_sel);
						data.putExtra("data", yourSelectedImage);
			    		setResult(RESULT_OK, data);
			    		finish();
			    		break;
					case 22:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
						        R.drawable.avatar_notepad_sel);
						data.putExtra("data", yourSelectedImage);
			    		setResult(RESULT_OK, data);
			    		finish();
						break;
					case 23:
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
					        	R.drawable.avatar_envelope_sel);
						data.putExtra("data", yourSelectedImage);
			    		setResult(RESULT_OK, data);
			    		finish();
			    		break;
					case 24: 
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.avatar_desktop_pc_sel);
						data.putExtra("data", yourSelectedImage);
			    		setResult(RESULT_OK, data);
			    		finish();
						break;
					case 25: 
						yourSelectedImage = BitmapFactory.decodeResource(mContext.getResources(),
				        R.drawable.avatar_laptop_pc_sel);
						data.putExtra("data", yourSelectedImage);
			    		setResult(RESULT_OK, data);
			    		finish();
						break;
				}
			
       }
       
       
       
       @Override
       public void onDestroy(){
      	  super.onDestroy();

          // Must run on every destroy, or ActivityStack keeps a reference to the finished
          // activity.
          ActivityStack.getSingletonInstance().pop(this);
          // IS_HARD_PTT_KEY_PRESSED is a static flag shared across the app. When it is set,
          // leaving this screen also turns off permission to launch the call activity and clears
          // the flag.
          if(GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED == true)
	      {
	      	GlobalSettingsAgent.getSingletonObject().setIsLaunchCallActivityAllowed(false);
	      	GlobalSettingsAgent.IS_HARD_PTT_KEY_PRESSED = false;
	      }
     }
       @Override
   	public boolean onPrepareOptionsMenu(Menu menu) {

   		boolean result = false;
   		try {
   			// onPrepareOptionsMenu runs each time the menu opens, so the items added last time are
   			// removed first to avoid duplicates.
   			menu.removeGroup(Menu.NONE);

   			if (PTTDevices.getSingletonObj().isDeviceNonTouchSupport()) {
   				menu.add(Menu.NONE, R.id.item_id_save, Menu.NONE,
   						R.string.str_button_save).setIcon(
   						android.R.drawable.ic_menu_save);
   				menu.add(Menu.NONE, R.id.item_id_back, Menu.NONE,
   						R.string.str_button_back).setIcon(
   						android.R.drawable.ic_menu_close_clear_cancel);
   				// Only non-touch devices get menu items; returning false elsewhere keeps the menu
   				// from showing.
   				result = true;
   			}
   		} catch (Exception e) {
   			Logger.d(TAG, e);
   		}
   		return result;
   	}
       @Override
   	public boolean onOptionsItemSelected(MenuItem item) {
   		boolean result = false;

   		try {
   			switch (item.getItemId()) {
   			case R.id.item_id_save: {
   				ChoiceIconOrPhoto();
   				break;
   			}
   			// Back cancels explicitly, like the discard button.
   			case R.id.item_id_back: {
   			 setResult(RESULT_CANCELED);
             finish();
   				break;
   			}
   			}
   			// Reports every item as handled, including ids not matched above, unless an exception
   			// was caught.
   			result = true;
   		} catch (Exception e) {
   			Logger.d(TAG, e);
   		}
   		return result;
   	}
   	
       

      @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
       // A cancelled or failed pick is ignored and the activity stays open so the user can choose
       // again.
       if (resultCode == RESULT_OK) {

       	
    	   if (requestCode == PICK_GROUP_PICK_FROM_GALLERY || requestCode == PICK_GROUP_PICK_FROM_CAMERA) {
    		   	if(resultCode == RESULT_OK && data != null){
    	            // Both the gallery and the camera result are read from the inline "data" extra,
    	            // or from the returned content URI when no inline bitmap is present, and
    	            // forwarded under the same key. This uses the launching intent, as
    	            // ChoiceIconOrPhoto does.
    	            Bitmap yourSelectedImage = (Bitmap) data.getParcelableExtra("data");
    	            if (yourSelectedImage == null && data.getData() != null) {
    	            	yourSelectedImage = loadPickedImage(data.getData());
    	            }
    	            // When neither an inline bitmap nor a decodable URI arrived, nothing is
    	            // returned and the grid stays usable.
    	            if (yourSelectedImage == null) {
    	            	return;
    	            }
    	            data = getIntent();
    	            data.putExtra("data", yourSelectedImage);
    		    	setResult(RESULT_OK, data);
    		    	finish ();
    	        } 
       		    
       	}
       }
      }

      /**
       * Decodes in two passes, reopening the stream for the second. The first pass reads only the
       * dimensions. The second decodes with a sample size, and the result is then scaled to
       * exactly 96 by 96, the same size the gallery crop asks for.
       */
      private Bitmap loadPickedImage(Uri uri) {
    	  try {
    		  // A full-size photo may not fit in the heap, so it is decoded scaled down first.
    		  BitmapFactory.Options options = new BitmapFactory.Options();
    		  options.inJustDecodeBounds = true;
    		  InputStream in = getContentResolver().openInputStream(uri);
    		  BitmapFactory.decodeStream(in, null, options);
    		  in.close();
    		  // The shorter side divided by 96, at least 1. For a 3000 by 4000 photo, 3000 / 96 =
    		  // 31; BitmapFactory rounds this down to a power of two, 16, decoding about 187 by
    		  // 250. For an 80 by 80 image, 80 / 96 = 0, so the max gives 1.
    		  options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 96);
    		  options.inJustDecodeBounds = false;
    		  in = getContentResolver().openInputStream(uri);
    		  Bitmap picked = BitmapFactory.decodeStream(in, null, options);
    		  in.close();
    		  // Sources that are not square are stretched to 96 by 96, because the aspect ratio is
    		  // not preserved.
    		  return picked == null ? null : Bitmap.createScaledBitmap(picked, 96, 96, true);
    	  } catch (Exception e) {
    		  // Any failure, such as an unreadable URI or a stream error, yields null, and
    		  // onActivityResult then returns without a result.
    		  Logger.e(TAG, "Unable to load picked image.");
    		  return null;
    	  }
      }
    
    
    
}
