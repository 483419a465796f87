/*
 * Runs the sand-drawing screen: the arena extra picks a background, ClasePintar takes finger
 * strokes, and picture items are placed over it. Adding an item pushes a ZoomRotateView onto
 * itemsLayer and a PaintItem with the same tag into items, then swaps the main toolbar for an
 * accept/discard panel. doOk_add commits the item and records it for undo, and doOk_no removes it
 * again. Saving snapshots itemsLayer into a PNG in SandDraw under the name chosen in onCreate, and
 * sharing sends that file only after a successful save. Back and the arena button leave the screen
 * by finishing it.
 */
package com.sun.draw.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.sun.draw.game.util.ClasePintar;
import com.sun.draw.game.util.ViewSnapshot;
import com.sun.draw.game.util.ZoomRotateView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Drawing screen. Strokes go to ClasePintar, and added pictures become ZoomRotateView children of
 * itemsLayer. actionHistory is read by undo: 1 means a paint stroke, 2 means the newest item
 * layer. Being static, it is shared by all instances, so onCreate clears it for each new drawing.
 */
public class Pintar_Activity extends Anuncios implements ClasePintar.SizeListener {
    
	/**
	 * Loops over its children start at index 1, so the child at index 0 is never hidden or
	 * disabled by them. Added items are appended after it.
	 */
	public static FrameLayout itemsLayer;
	/**
	 * Holds one PaintItem per placed view, kept in the same order as the views and paired with
	 * them by tag.
	 */
	public static ArrayList<PaintItem> items;
	public static ArrayList<Integer> actionHistory = new ArrayList<Integer>();
	LinearLayout bannerLayout, adLayout;
	LinearLayout interfacePanel, secondaryPanel, mainLayout; 
	LinearLayout brushPanel,objects1Panel,objects2Panel,objects3Panel;  
	ImageView iv_pincel,iv_objeto1,iv_objeto2,iv_objeto3;  
	ImageView animView ;
	AnimationDrawable animation ;
	ClasePintar paintView;
	Bitmap background,snapshot ;
	ViewSnapshot capturer ;
	String fileName;
	/**
	 * Source of the item tags "1", "2" and so on. It only grows during this screen, so a tag is
	 * never reused, even after items are removed.
	 */
	int itemCounter = 0;
	/**
	 * Arena number from the launching intent. It chooses the background and the arena-specific
	 * print and castle pictures.
	 */
	public int arena;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pintar_layout) ;
		
		brushPanel = (LinearLayout) findViewById(R.id.l_desp_pincel) ;
		objects1Panel = (LinearLayout) findViewById(R.id.l_desp_objetos1) ;
		objects2Panel = (LinearLayout) findViewById(R.id.l_desp_objetos2) ;
		objects3Panel = (LinearLayout) findViewById(R.id.l_desp_objetos3) ;
		bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner) ;
		mainLayout = (LinearLayout) findViewById(R.id.l_general);
		interfacePanel = (LinearLayout) findViewById(R.id.l_interfaz);
		secondaryPanel = (LinearLayout) findViewById(R.id.l_interfaz2);
		itemsLayer = (FrameLayout) findViewById(R.id.f_items);   
		iv_pincel = (ImageView) findViewById(R.id.iv_pincel) ;
		iv_objeto1 = (ImageView) findViewById(R.id.iv_objeto1) ;
		iv_objeto2 = (ImageView) findViewById(R.id.iv_objeto2) ;
		iv_objeto3 = (ImageView) findViewById(R.id.iv_objeto3) ; 
		paintView = (ClasePintar)findViewById(R.id.clasePintar1);
		// Same view as bannerLayout, since both look up hueco_banner.
		adLayout = (LinearLayout) findViewById(R.id.hueco_banner) ;
		
		showBanner(adLayout);
		
		paintView.setListener(this);
		paintView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		 
		//Array to save items
		items = new ArrayList<PaintItem>();
		actionHistory.clear();

		//Loads selected background
		loadBackground();
		
		//Hide all panels
		hidePanels();
		
		//Generates a timestamp-based name for the image file
		generateFileName();
	}
 	
	//Loads selected background and converts it to Bitmap
	private void loadBackground(){
	    Drawable bgDrawable = null;
	    Intent data = getIntent();
	    // A missing extra gives 1. A value outside 1 to 4 matches no case, which leaves bgDrawable
	    // null and makes the cast below throw a NullPointerException.
	    arena = data.getIntExtra("arena", 1);  
	    
	    switch (arena) {
	    case 1:
	    	bgDrawable = getResources().getDrawable(R.drawable.fondo1);
	    	// The layout shows the picture directly, while the bitmap kept below is what paintView
	    	// receives.
	    	mainLayout.setBackgroundResource(R.drawable.fondo1);
	    	break;
	        case 2:
	        	bgDrawable = getResources().getDrawable(R.drawable.fondo2);
	        	mainLayout.setBackgroundResource(R.drawable.fondo2);
	            break;
	        case 3:
	        	bgDrawable = getResources().getDrawable(R.drawable.fondo3);
	        	mainLayout.setBackgroundResource(R.drawable.fondo3);
	            break;
	        case 4:
	        	bgDrawable = getResources().getDrawable(R.drawable.fondo4);
	        	mainLayout.setBackgroundResource(R.drawable.fondo4);
	            break;
	    }
	    
	    // The cast requires each fondo drawable to be a bitmap. The bitmap is kept for
	    // onResize.
	    background = ((BitmapDrawable)bgDrawable).getBitmap();
	}

	
	/**
	 * Every panel toggle calls this first, so at most one of the four panels is open and only its
	 * button shows the active image.
	 */
	private void hidePanels(){
		brushPanel.setVisibility(View.INVISIBLE);
		objects1Panel.setVisibility(View.INVISIBLE);
		objects2Panel.setVisibility(View.INVISIBLE);
		objects3Panel.setVisibility(View.INVISIBLE);
		iv_pincel.setImageResource(R.drawable.boton_pincel_reposo);
		iv_objeto1.setImageResource(R.drawable.boton_objetos1_reposo);
		iv_objeto2.setImageResource(R.drawable.boton_objetos2_reposo);
		iv_objeto3.setImageResource(R.drawable.boton_objetos3_reposo);
	}
	
	//--Close open panel 
	public void doCloseDesp(View v){ 
	    hidePanels();
	}
	
	//Delete paintings
	public void doBorrar(View v){ 
		animView = (ImageView) findViewById(R.id.iv_anim2);
		// The resource must be an animation list, since the drawable it yields is cast to
		// AnimationDrawable below.
		animView.setImageResource(R.anim.anim);
		animView.setVisibility(View.VISIBLE); 

	    animation = (AnimationDrawable) animView.getDrawable();
	    animation.start();
	    
	    // After 800 ms, midway through the animation, added items are set GONE rather than
	    // removed, so they stay children of itemsLayer but stop drawing. Items, strokes and
	    // history are then emptied, so undo cannot reach those items.
	    new Handler().postDelayed(new Runnable() {
	        public void run() {	
	    		for (int i = 1; i < itemsLayer.getChildCount(); i++) {
		    		itemsLayer.getChildAt(i).setVisibility(View.GONE);
				}	
	    		
				items.clear();
				paintView.clear();
				actionHistory.clear();
	        }
	    }, 800);

	    // Stops the animation at 2500 ms. The image view stays visible.
	    new Handler().postDelayed(new Runnable() {
	        public void run() {
	        	animation.stop();
	        	
	        }
	    }, 2500);
	}
	
	//Undo previous action
	public void doDeshacer(View v){ 
		// Only the newest history entry is undone per tap. For 2, the topmost child of itemsLayer
		// is removed with its PaintItem, which is the item accepted last.
		if(actionHistory.size() > 0){
			 
			// For example, history [1, 2, 1] undoes the newest stroke on the first tap, the item
			// on the second tap and the earlier stroke on the third.
			int last = actionHistory.size()-1;
			if(actionHistory.get(last) == 1){			
	    		paintView.undo();
	    		actionHistory.remove(last);
			}else if(actionHistory.get(last) == 2){
				int numObjetos = items.size();
				int numChilds = itemsLayer.getChildCount();
				itemsLayer.removeViewAt(numChilds-1);
				items.remove(numObjetos-1);
				actionHistory.remove(last);
			}
		}
	} 

	//Go to Arena
	public void doArena(View v){ 
		// Opens the arena screen and finishes this one. Nothing here saves the drawing first.
		Intent i = new Intent(Pintar_Activity.this, Arena_Activity.class);    
	    startActivity(i);
	    overridePendingTransition(0,0);
	    finish();
	}
	
	// Show brush tools
	public void doPincel(View v){ 
		// Works as a toggle: a hidden panel is opened after the others are closed, and tapping the
		// button of the open panel closes all panels.
		if(brushPanel.getVisibility() == View.INVISIBLE){
			hidePanels();
			iv_pincel.setImageResource(R.drawable.boton_pincel_activo);
			brushPanel.setVisibility(View.VISIBLE);
		}
		else{
			hidePanels();
		}
	}
		
	// Select brush size
	public void doPincel1(View v){ //Smallest size
		// Buttons 1 to 5 set sizes 2 to 6, which ClasePintar interprets.
		paintView.setBrushSize(2);
		hidePanels();
	}
	
	public void doPincel2(View v){
		paintView.setBrushSize(3);
		hidePanels();
	}

	public void doPincel3(View v){
		paintView.setBrushSize(4);
		hidePanels();
	}

	public void doPincel4(View v){
		paintView.setBrushSize(5);
		hidePanels();
	} 
	
	public void doPincel5(View v){
		paintView.setBrushSize(6);
		hidePanels();
	}
	
	public void doObjetos1(View v){
		if(objects1Panel.getVisibility() == View.INVISIBLE){
			hidePanels();
			iv_objeto1.setImageResource(R.drawable.boton_objetos1_activo);
			objects1Panel.setVisibility(View.VISIBLE);
		}
		else{
			hidePanels();
		}
	}
	
	public void doObjetos2(View v){
		if(objects2Panel.getVisibility() == View.INVISIBLE){
			hidePanels();
			iv_objeto2.setImageResource(R.drawable.boton_objetos2_activo);
			objects2Panel.setVisibility(View.VISIBLE);
		}
		else{
			hidePanels();
		}
	}

	public void doObjetos3(View v){
		if(objects3Panel.getVisibility() == View.INVISIBLE){
			hidePanels();
			iv_objeto3.setImageResource(R.drawable.boton_objetos3_activo);
			objects3Panel.setVisibility(View.VISIBLE);
		}
		else{
			hidePanels();
		}
	}
	
	
	/// Add items to canvas
	public void doAddItem1(View v){ //Nivel 1 objetos
		hidePanels(); 
		// Placement mode: the main toolbar is gone, and the secondary panel stays until doOk_add
		// or doOk_no restores it.
		interfacePanel.setVisibility(View.GONE);
		secondaryPanel.setVisibility(View.VISIBLE);	
		
		// The button tag must be a String holding a number, or parseInt throws. Tags outside 1 to
		// 5 leave resId at 0.
		int tag = Integer.parseInt((String)v.getTag());
		int resId = 0;
		
		switch(tag){
			case 1:
				resId = getResources().getIdentifier("concha", "drawable", getPackageName());
				break;
			case 2:
				resId = getResources().getIdentifier("caracola", "drawable", getPackageName());
				break;
			case 3:
				resId = getResources().getIdentifier("piedra", "drawable", getPackageName());
				break;
			case 4:
				resId = getResources().getIdentifier("algas", "drawable", getPackageName());
				break;
			case 5:
				resId = getResources().getIdentifier("coral", "drawable", getPackageName());
				break;
		}
		
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
	    // Each item view fills the whole layer and is aligned to its top.
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    params.gravity = Gravity.TOP;

	    ZoomRotateView zoomRotateView = new ZoomRotateView(this, bmp);

	    itemCounter++;
	    // The view tag equals newItem.tag below, which is how doOk_no finds the PaintItem for a
	    // view.
	    zoomRotateView.setTag(String.valueOf(itemCounter));
	    
	    // The view is appended last, so it is the topmost child. doOk_no and undo both take the
	    // last child as the newest item.
	    itemsLayer.addView(zoomRotateView,params);
	    PaintItem newItem = new PaintItem();
	    newItem.alpha = 255;
	    newItem.tag = String.valueOf(itemCounter);
	    newItem.view = zoomRotateView;
	    
	 
	    items.add(newItem);
	}
 
	
	public void doAddItem2(View v){ //Nivel 2 objetos
		hidePanels();	
		interfacePanel.setVisibility(View.GONE);
		secondaryPanel.setVisibility(View.VISIBLE);	
		
		int tag = Integer.parseInt((String)v.getTag());
		int resId = 0;
		
		switch(tag){
			case 1:
				resId = getResources().getIdentifier("estrella", "drawable", getPackageName());
				break;
			case 2:
				resId = getResources().getIdentifier("medusa", "drawable", getPackageName());
				break;
			case 3:
				resId = getResources().getIdentifier("cangrejo", "drawable", getPackageName());
				break;
			
			// Print pictures come in one variant per arena: for example, arena 3 with tag 4 loads
			// mano_fondo3. An arena outside 1 to 4 leaves resId at 0.
			case 4: if (arena == 1){
						resId = getResources().getIdentifier("mano_fondo1", "drawable", getPackageName());
						}
					else if (arena == 2){
						resId = getResources().getIdentifier("mano_fondo2", "drawable", getPackageName());
					}
					else if (arena == 3){
						resId = getResources().getIdentifier("mano_fondo3", "drawable", getPackageName());
					}
					else if (arena == 4){
						resId = getResources().getIdentifier("mano_fondo4", "drawable", getPackageName());
					}
				break;
			
			case 5:	if (arena == 1){
						resId = getResources().getIdentifier("pie_fondo1", "drawable", getPackageName());
					}
					else if (arena == 2){
						resId = getResources().getIdentifier("pie_fondo2", "drawable", getPackageName());
					}
					else if (arena == 3){
						resId = getResources().getIdentifier("pie_fondo3", "drawable", getPackageName());
					}
					else if (arena == 4){
						resId = getResources().getIdentifier("pie_fondo4", "drawable", getPackageName());
					}
				break;	
		}
		
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    params.gravity = Gravity.TOP; 
 
	    ZoomRotateView zoomRotateView = new ZoomRotateView(this, bmp);
	    itemCounter++;
	    zoomRotateView.setTag(String.valueOf(itemCounter));
	    
	    itemsLayer.addView(zoomRotateView,params);
	    PaintItem newItem = new PaintItem();
	    newItem.alpha = 255;
	    newItem.tag = String.valueOf(itemCounter);
	    newItem.view = zoomRotateView;
	    
	 
	    items.add(newItem);
	}

	public void doAddItem3(View v){ //Nivel 3 objetos
		hidePanels();
		interfacePanel.setVisibility(View.GONE);
		secondaryPanel.setVisibility(View.VISIBLE);	
		
		int tag = Integer.parseInt((String)v.getTag());
		int resId = 0;
		
		switch(tag){
			case 1:
				resId = getResources().getIdentifier("balon_playa", "drawable", getPackageName());
				break;
			case 2:
				resId = getResources().getIdentifier("toalla", "drawable", getPackageName());
				break;
			case 3:
				resId = getResources().getIdentifier("chanclas", "drawable", getPackageName());
				break;
			case 4:
				resId = getResources().getIdentifier("cubo", "drawable", getPackageName());
				break;
			case 5:
				// Like the prints, the castle picture follows the arena number: for example, arena
				// 2 loads castillo_fondo2.
				if (arena == 1){
					resId = getResources().getIdentifier("castillo_fondo1", "drawable", getPackageName());
					}
				else if (arena == 2){
					resId = getResources().getIdentifier("castillo_fondo2", "drawable", getPackageName());
				}
				else if (arena == 3){
					resId = getResources().getIdentifier("castillo_fondo3", "drawable", getPackageName());
				}
				else if (arena == 4){
					resId = getResources().getIdentifier("castillo_fondo4", "drawable", getPackageName());
				}
				break;
		}
		
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    params.gravity = Gravity.TOP;

	    ZoomRotateView zoomRotateView = new ZoomRotateView(this, bmp);
	    itemCounter++;
	    zoomRotateView.setTag(String.valueOf(itemCounter));
	    
	    itemsLayer.addView(zoomRotateView,params);
	    PaintItem newItem = new PaintItem();
	    newItem.alpha = 255;
	    newItem.tag = String.valueOf(itemCounter);
	    newItem.view = zoomRotateView;
	    
	    items.add(newItem);
	}

	// Accept object
	public void doOk_add(View v){
		interfacePanel.setVisibility(View.VISIBLE);	
		secondaryPanel.setVisibility(View.GONE);	
		// Disables the layer and every added item from index 1 on, including items accepted
		// earlier. A 2 is then pushed, so the next undo removes this view.
		itemsLayer.setEnabled(false);
		
		for (int i = 1; i < itemsLayer.getChildCount(); i++) {
			itemsLayer.getChildAt(i).setEnabled(false);
		}	
		
		actionHistory.add(2) ;
	}
	
	// Discard object
	public void doOk_no(View v){
		interfacePanel.setVisibility(View.VISIBLE);	
		secondaryPanel.setVisibility(View.GONE);	

		// The topmost child is taken to be the pending item, and the cast needs it to be a
		// ZoomRotateView. The view and its PaintItem are removed only when a PaintItem with the
		// same tag exists.
		int numChilds = itemsLayer.getChildCount();

		if(numChilds > 0){
			ZoomRotateView zv = (ZoomRotateView)itemsLayer.getChildAt(numChilds-1);

			for (int i = 0; i < items.size(); i++) {
				if(zv.getTag().equals(items.get(i).getTag())){
					items.remove(i);
					itemsLayer.removeViewAt(numChilds-1);
					break;
				}
			}
		}
	}
//--------------------------------------------------------------------//
	
	/// Create, save and share an image  

	public void doShare(View v) {
		// Nothing is shared unless saving wrote the file. The share path is built the same way as
		// in saveImage.
		if (!saveImage()) {
			return;
		}
		// Share the saved image
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		// The path and name match saveImage, so this is the file just written.
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SandDraw/" + fileName)));
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}

	public void doSave(View v){
		// Shows an interstitial, then saves. The only success feedback is the toast from
		// saveImage.
		showInterstitial(this);
		saveImage();
	}
	
	//Generates a name from the current time
	private void generateFileName() {
		// This is called once in onCreate, so every save during one visit writes the same file,
		// each save replacing the last.
		fileName = "Sand" + System.currentTimeMillis() + ".png";
	}
 
	//Save image to SDCARD. Returns whether the file was written.
	private boolean saveImage(){  
		boolean saved = false;
		// The toolbar is hidden while the layer is captured and shown again before returning, on
		// success or failure.
		interfacePanel.setVisibility(View.INVISIBLE) ;
		capturer = new ViewSnapshot(this, itemsLayer);
		snapshot = capturer.capture();

		//SD card is mounted into the device
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File localDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SandDraw/");
			// mkdirs creates the folder if needed. If the file still cannot be opened, the
			// FileNotFoundException is caught and saved stays false.
			localDirectory.mkdirs();
			File fileDirectory = new File(localDirectory, fileName);
			try {
				FileOutputStream out = new FileOutputStream(fileDirectory);
				// PNG is lossless, so the quality of 100 has no effect. saved becomes true only
				// when compress succeeds and close does not throw.
				boolean written = snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				saved = written;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
					   
			// Turns the layer's drawing cache off and frees it after the write. This runs only
			// when storage is mounted.
			itemsLayer.destroyDrawingCache();
			itemsLayer.setDrawingCacheEnabled(false);

			if (saved) {
				// A failed save shows no toast; the error only reaches the stack trace.
				Toast.makeText(this, "Image saved in /sdcard/SandDraw/", Toast.LENGTH_SHORT).show();
			}
		}
		interfacePanel.setVisibility(View.VISIBLE) ;
		return saved;
	}  
  
	/**
	 * Pairs a placed view with its tag. doOk_no reads the tag through getTag.
	 */
	public class PaintItem{
		  private String tag;
		  private int alpha;
		  private ZoomRotateView view;
		  public String getTag(){return tag;} 
	}

	@Override
	public void onResize() {
		// ClasePintar calls this through SizeListener. It passes the bitmap from loadBackground
		// and the arena number.
		paintView.setBackground(background, arena);
	}

	@Override
	public void onBackPressed() {
		// Returns to the main screen with no transition and finishes this one. The drawing is not
		// saved.
		Intent intent = new Intent(this, Principal_Activity.class);
		startActivity(intent);
		overridePendingTransition(0,0);
		finish(); 
	}
	
	// Google Analytics
	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}
}
