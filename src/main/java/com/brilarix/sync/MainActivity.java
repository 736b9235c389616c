/*
 * Lists saved notes and uploads all of them to Google Drive as one text file. onCreate reads
 * titles and dates from the notes table into a SimpleAdapter list, falling back to a single
 * placeholder row when the table is empty. Tapping a row opens AddNoteActivity for editing, and a
 * long press offers deletion. The sync button starts a chain: initGoogleClient connects,
 * onConnected calls syncFiles, which builds the text and hands it to initDriveSync, and the Drive
 * create-file screen reports back through onActivityResult. Connection problems that have a
 * resolution go through a resolution screen and reconnect on success.
 */
package com.brilarix.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.MetadataChangeSet;
import com.startapp.android.publish.StartAppSDK;

import database.TestAdapter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
	Context context=this;
	
	ImageButton ibAdd,ibSync,ibHelp;
	ArrayList<String> dateArray=new ArrayList<String>();
	Intent i;
	
	/**
	 * defaultString is the footer appended after all notes in the uploaded text.
	 */
	String defaultString;
	private static final String TAG = "drive-quickstart";
	/**
	 * onActivityResult uses these request codes to tell the Drive create-file result apart from
	 * the connection-resolution result.
	 */
	private static final int REQUEST_CODE_CREATOR = 2;
	private static final int REQUEST_CODE_RESOLUTION = 3;
	/**
	 * The client is created on the first sync and reused after that, and onPause disconnects it.
	 */
	private GoogleApiClient mGoogleApiClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		defaultString="\n\n*** Uploaded by Notepad Sync Android App\nFacebook Page:https://social.example/notepad-maker-page";
		ListView listView=(ListView)findViewById(R.id.list);
		ibAdd=(ImageButton)findViewById(R.id.btnNewNote);
		ibSync=(ImageButton)findViewById(R.id.btnSync);
		ibHelp=(ImageButton)findViewById(R.id.btnAbout);
		
		ibAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i=new Intent(MainActivity.this,AddNoteActivity.class);
				startActivity(i);
			}
		});
		ibSync.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initGoogleClient();
			}
		});
		ibHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i=new Intent(MainActivity.this,FeedbackActivity.class);
				startActivity(i);
			}
		});
		
		List<HashMap<String,String>> aList = new ArrayList<HashMap<String,String>>();
		final TestAdapter testAdapter=new TestAdapter(context);
		testAdapter.createDatabase();
		testAdapter.open();
		// Rows come newest first and the list keeps that order, so a list position indexes aList
		// directly.
		String sql="select title,date from notes order by date desc";
		Cursor cursor=testAdapter.common_select_query(sql);
		if(cursor.getCount()!=0){
			if (cursor.moveToFirst()) {
				do {
						dateArray.add(cursor.getString(1));
						HashMap<String, String> hm = new HashMap<String,String>();
						hm.put("title", cursor.getString(0));
						// The "Date:" prefix is only for display. AddNoteActivity and the delete
						// dialog strip everything up to the first colon to get back the stored
						// date.
						hm.put("date", "Date:"+cursor.getString(1));
						aList.add(hm);
					} 
					while (cursor.moveToNext());
					
			}
			cursor.close();
			testAdapter.close();
		}else{
			HashMap<String, String> hm = new HashMap<String,String>();
			hm.put("title", "No items yet");
			hm.put("date", "Click on + button to add new Note.");
			aList.add(hm);
					
			cursor.close();
			testAdapter.close();
			
		}
		String[] from = { "title", "date" };
		// Keys map to views by position: title goes to tvName and date to tvPrice.
		int[] to={R.id.tvName, R.id.tvPrice};
		SimpleAdapter adapter=new SimpleAdapter(getBaseContext(), aList,R.layout.applist_layout, from, to);
			        
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if(aList.get(position).get("title").equals("No items yet")){
					showToast("No items yet");
				}else{
					i=new Intent(MainActivity.this,AddNoteActivity.class);
					// Setting both extras is what puts AddNoteActivity in edit mode, and the date
					// keeps its "Date:" prefix.
					i.putExtra("title", aList.get(position).get("title"));
					i.putExtra("date", aList.get(position).get("date"));
					startActivity(i);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Returning true consumes the long press, so a normal click does not also fire.
				customDialog(aList.get(position).get("title"),aList.get(position).get("date"));
		        return true;
			}
		});
		
	}
	public void showToast(final String toast)
	{
	    runOnUiThread(new Runnable() {
	        public void run()
	        {
	            Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	        }
	    });
	}
	/**
	 * Asks before deleting the note with this title and display date. The row is matched on title
	 * and stored date, so two notes that share both are deleted together.
	 */
	public void customDialog(final String title,final String date){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to delete this note?");
		builder.setTitle("Delete");
		builder.setIcon(R.drawable.ic_launcher);

		//...then below displays the prompts for action when the button is triggered
		builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

		    public void onClick(DialogInterface dialog, int which) {
		    	// A fresh adapter is opened here because the one from onCreate was closed after
		    	// the list was built.
		    	TestAdapter ta=new TestAdapter(context);
		    	ta.createDatabase();
		    	ta.open();
		    	// single quotes are doubled so the title and date stay inside their SQL literals
		    	boolean b=ta.deleteQuery("notes", "title='"+title.replace("'", "''")+"' AND date='"+date.substring(date.indexOf(":")+1).replace("'", "''")+"'");
		    	if(b)
		    		showToast("delete Successfully!");
		    	else
		    		showToast("Error!");
		    	ta.close();
		    	// onCreate builds the list again without the deleted note
		    	recreate();
		    }
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

		    public void onClick(DialogInterface dialog, int which) {
		        //Cancel only dismisses the dialog
		    }
		});

		//Then this will create the dialogue.
		final AlertDialog al=builder.create();
		al.show();
	}
	
	
	
	/**
	 * Builds the client only once, asking for Drive with file scope and this activity as both
	 * callback listeners. Each call then connects, and the result arrives in onConnected or
	 * onConnectionFailed.
	 */
	private void initGoogleClient(){
		
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addApi(Drive.API)
					.addScope(Drive.SCOPE_FILE)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		}
		mGoogleApiClient.connect();
		
	
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The client is null until the first sync press, so pausing before then does nothing here.
		// Disconnecting here also means that leaving for the resolution screen drops the
		// connection, which is why a successful resolution calls initGoogleClient again.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CREATOR:
			// Called after a file is saved to Drive.
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "File successfully saved.");
				// The toast is shown only for RESULT_OK, so a cancelled save passes silently.
				showToast("File saved. It will take some time to reflect on your drive account.");
				
			}
			break;
		case REQUEST_CODE_RESOLUTION:
			if (resultCode == RESULT_OK) {
				
				initGoogleClient();
			}else{
				showToast("Error, Contact developer.");
			}
			break;
			
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i(TAG, "GoogleApiClient connection failed: " + result.toString());
		// Without a resolution no screen can be started, so only the error is shown.
		if (!result.hasResolution()) {
			// show the error as a toast.
			showToast("Error: try again after sometime."+result.toString());
			return;
		}
		try {
			// The resolution screen returns to onActivityResult with REQUEST_CODE_RESOLUTION.
			result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, "Exception while starting resolution activity", e);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "API client connected.");
		syncFiles();
		
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// This only shows a toast and logs; nothing reconnects here, so the user must press sync
		// again.
		showToast("Conntection Suspeded, Try after sometime.");
		Log.i(TAG, "GoogleApiClient connection suspended");
	}
	private void syncFiles(){
		Toast.makeText(context, "Sync File", Toast.LENGTH_SHORT).show();
		TestAdapter testAdapter=new TestAdapter(context);
		testAdapter.createDatabase();
		testAdapter.open();
		// The select * result is read by position below: column 1 is written as the title, 2 as
		// the body and 3 as the date, so the table's column order must match.
		String sql="select * from notes order by date desc";
		Cursor cursor=testAdapter.common_select_query(sql);
		// With no notes nothing is uploaded, only the "Sync File" toast appears, and the cursor is
		// still closed below.
		if(cursor.getCount()!=0){
			if (cursor.moveToFirst()) {
				StringBuffer sb=new StringBuffer();
				// Notes are numbered from 1 in query order. With two notes the text holds "1:
				// Title: ..." and then "2: Title: ...", each followed by a separator line.
				int cont=1;
				do {
					sb.append("\n");
					sb.append(cont+": Title: "+cursor.getString(1)+"\n");
					sb.append("Body: "+cursor.getString(2)+"\n");
					sb.append("Date: "+cursor.getString(3)+"\n\n");
					sb.append("------------------------------By NotepadSync");
					cont++;
				} 
				while (cursor.moveToNext());
				sb.append("\n\n"+defaultString);
				initDriveSync(sb.toString());
				
			}
		}
		cursor.close();
		testAdapter.close();
	}
	private void initDriveSync(final String contentDescription){
		// newDriveContents is asynchronous, and the upload text reaches the callback through the
		// final parameter.
		Drive.DriveApi.newDriveContents(mGoogleApiClient)
	    .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
	        @Override
	        public void onResult(DriveApi.DriveContentsResult result) {
	          if (!result.getStatus().isSuccess()) {
					Log.i(TAG, "Failed to create new contents.");
					return;
				}
				Log.i(TAG, "New contents created.");
				OutputStream outputStream = result.getDriveContents().getOutputStream();
				try {
				    // getBytes uses the platform default charset. If the write fails, the failure
				    // is only logged and the create-file screen still opens with whatever the
				    // contents hold.
				    outputStream.write(contentDescription.getBytes());
				} catch (IOException e) {
				    Log.i(TAG, "Unable to write file contents.");
				}
				MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
						.setTitle("Notepad_Sync")
						.setMimeType("text/plain")
						.build();
				// The builder opens a Drive screen where the user confirms the file, prefilled
				// with the title Notepad_Sync, the text/plain type and the written contents. The
				// outcome comes back under REQUEST_CODE_CREATOR.
				IntentSender intentSender = Drive.DriveApi
						.newCreateFileActivityBuilder()
						.setInitialMetadata(metadataChangeSet)
						.setInitialDriveContents(result.getDriveContents())
						.build(mGoogleApiClient);
				try {
					startIntentSenderForResult(
							intentSender, REQUEST_CODE_CREATOR, null, 0, 0, 0);
				} catch (IntentSender.SendIntentException e) {
					Log.i(TAG, "Failed to launch file chooser.");
				}
	        }

	     
	    });
	}
	
}
