/*
 * Shows one note for adding or editing, and writes it to the notes table through TestAdapter. When
 * the launching intent carries both a title and a date extra, the screen is in edit mode: it loads
 * the body and id of the matching row, shows the delete button, and Save updates instead of
 * inserting. Every database action opens the adapter, runs its query and closes it again. Save and
 * delete both return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.brilarix.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import database.TestAdapter;

public class AddNoteActivity extends Activity {
	Context context=this;
	EditText etTitle,etBody;
	ImageButton ibSave,ibDelete;
	Intent i;
	/**
	 * universalId holds the row id read in edit mode, and the delete handler matches on it.
	 */
	String defaultString,universalId;
	private StartAppAd startAppAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_note);
		startAppAd = new StartAppAd(this);
		
		etTitle=(EditText)findViewById(R.id.etTitle);
		etBody=(EditText)findViewById(R.id.etBody);
		ibSave=(ImageButton)findViewById(R.id.btnSave);
		ibDelete=(ImageButton)findViewById(R.id.btnDelete);
		final TestAdapter testAdapter=new TestAdapter(context);
		
		i=getIntent();
		String updtitle,upddt;
		updtitle=i.getStringExtra("title");
		upddt=i.getStringExtra("date");
		// The date extra arrives as the list's display text, so everything up to and including the
		// first colon is cut off: "Date:X" becomes "X", and a value with no colon is kept whole
		// because indexOf gives -1 and the substring starts at 0.
		if(upddt!=null && updtitle!=null){
			ibDelete.setVisibility(View.VISIBLE);
			Log.v("updt",upddt.substring(upddt.indexOf(":")+1));
			Log.v("uptitle", updtitle);
			testAdapter.createDatabase();
			testAdapter.open();
			// single quotes are doubled so the title and date stay inside their SQL literals
			String sql="select body,id from notes where title='"+updtitle.replace("'", "''")+"' AND date='"+upddt.substring(upddt.indexOf(":")+1).replace("'", "''")+"'";
			Cursor c=testAdapter.common_select_query(sql);
			if(c.moveToFirst()){
				universalId=c.getString(1);
				etTitle.setText(updtitle);
				etBody.setText(c.getString(0));
			}
			c.close();
			testAdapter.close();
		}
		
		ibSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tit=etTitle.getText().toString(),body=etBody.getText().toString();
				// Both fields must be non-empty. Otherwise only a toast is shown, and the return
				// to MainActivity below still runs.
				if(!tit.equals("") && !body.equals("")){
					testAdapter.createDatabase();
					testAdapter.open();
					if(upddt==null || updtitle==null){
						long id=testAdapter.SaveNote(tit, body);
						// A non-zero id from SaveNote counts as a successful insert.
						if(id != 0)
							showToast("Note Added");
						else
							showToast("Error! Try again later.");
					}else{
						// The original date from the intent, not anything typed here, is passed to
						// pick the row to update.
						boolean b=testAdapter.updateNotes(tit, body, upddt.substring(upddt.indexOf(":")+1));
						if(b)
							showToast("Note Updated");
						else
							showToast("Error in Edit");
					}
					testAdapter.close();
				}else{
					showToast("Enter above details first.");
				}
				i=new Intent(AddNoteActivity.this,MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		ibDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(upddt!=null && updtitle!=null){
					testAdapter.createDatabase();
					testAdapter.open();
					testAdapter.deleteQuery("notes", "title='"+updtitle.replace("'", "''")+"' AND id='"+universalId+"'");
					testAdapter.close();
					
					i=new Intent(AddNoteActivity.this,MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
			
		});
	}
	
	/**
	 * runOnUiThread lets this be called from any thread, and on the UI thread the toast is shown
	 * at once.
	 */
	public void showToast(final String toast)
	{
	    runOnUiThread(new Runnable() {
	        public void run()
	        {
	            Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	        }
	    });
	}

    @Override
    public void onBackPressed() {
        // The ad SDK sees the back press before the default handling finishes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
	
}
