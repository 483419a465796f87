/*
 * Shows the drawings stored in the SandDraw folder on external storage as a grid and lets the user
 * open, share or delete one. onCreate lists the folder once into files and hands that list to
 * GalleryAdapter, and the grid's item views carry their position as an Integer tag. A long press
 * builds the context menu, which records that tag in selectedPosition. The chosen action then
 * reads files at that index, so the menu must be built before any action runs. Back always returns
 * to the main screen instead of the previous one.
 */
package com.sun.draw.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.sun.draw.game.util.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;

public class Galeria_Activity extends Anuncios {

	LinearLayout bannerLayout;
	private GridView gridView = null; 
	private ArrayList<File> files;
	private String folderPath;
	private GalleryAdapter adapter;
	/**
	 * Index into files of the item whose menu is open. It is written by onCreateContextMenu or
	 * setSelectedPosition and read by viewImage, doShare and confirmDelete.
	 */
	private int selectedPosition;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.galeria_layout);
	
		gridView = (GridView) findViewById(R.id.gvGaleria);
		 
		bannerLayout = (LinearLayout) findViewById(R.id.hueco_banner);
		showBanner(bannerLayout);
		showInterstitial(this);

		// Looks inside the /SandDraw folder and load all files
		folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SandDraw/";

		File f = new File(folderPath);		
		File[] contents = f.listFiles();
		files = new ArrayList<File>();
		// Subfolders are skipped. Only plain files enter the list, so list indices match the
		// adapter positions used as view tags. A missing folder (null listing) lists nothing.
		for(int i = 0; contents != null && i < contents.length; i++){
			try {
				if(contents[i].isFile()){
					files.add(contents[i]);
				}
			}catch(Exception e){} 
		}

		adapter = new GalleryAdapter(Galeria_Activity.this, files);
		gridView.setAdapter(adapter);
		
	} 
  	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo) {
	    menu.setHeaderTitle("Choose Action");
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	
	    // The tag must be an Integer. A null tag fails on unboxing and a tag of any other type
	    // fails the cast, both before the menu is shown.
	    selectedPosition = (Integer)v.getTag();
	    super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    boolean result = true;
	    // Handled options return true to end menu processing, and unknown ids go to the
	    // superclass.
	    switch (item.getItemId()) {
	        case R.id.opc1:	//See file
	            viewImage();
	            break;
	        case R.id.opc2:	//Share
	            doShare();
	            break;
	        case R.id.opc4:	//Delete
	            confirmDelete();
	            break;
	        default:
	            result = super.onContextItemSelected(item);
	            break;        
	    }
	    return result;
	}

	//--Share
	private void doShare(){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(selectedPosition)));
		sendIntent.setType("image/*");
		startActivity(Intent.createChooser(sendIntent, "Send..."));
	}
	
	// - View
	private void viewImage(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(files.get(selectedPosition)), "image/*");
		startActivity(intent);
	}
	
	
	// OPCION 4 - Delete
	public void confirmDelete(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Remove...");
	    builder.setMessage("Do you want remove this file?");
	    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which){
				// The file is fetched before remove shifts later entries down. The adapter is then
				// told to redraw, so the grid stays aligned with the indices in files.
				files.get(selectedPosition).delete();
				files.remove(selectedPosition);
				adapter.notifyDataSetChanged();
	        }
	    });
	    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which){
	            dialog.dismiss();
	        }
	    });
	    builder.show();
	}

 
    public void setSelectedPosition(int pos){
  	  selectedPosition = pos;
    } 
    
   
    @Override
	public void onBackPressed() {
		// Starts the main screen and finishes this one with no transition animation, so the
		// gallery is not left behind it.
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
