/*
 * Robolectric tests that use the notepad's screens as a user would, by clicking rows, buttons and
 * dialog buttons, then checking list rows, toasts and the intents each screen asks to start.
 * Robolectric only records an activity launch as an intent, so helpers such as addNote and openRow
 * take the next recorded intent and start that activity by hand. Each activity goes through start,
 * which keeps its controller so closeActivities can end it after the test. Notes live in the app's
 * SQLite database, and sync writes files into the "drive" folder under the app's files dir, which
 * the sync tests read directly.
 */
package com.brilarix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotepadSyncTest {
	/**
	 * The application context, used for the launch intent and for the files dir that holds the
	 * drive folder.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers in start order; longPressAsksThenDeletes reads the last one to reach the list
	 * that was started most recently.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	/**
	 * Runs after each test and takes every started activity through pause, stop and destroy, so
	 * none stays resumed.
	 */
	@After
	public void closeActivities() {
		for (ActivityController<?> controller : controllers)
			controller.pause().stop().destroy();
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start and resume, so the views are laid out and listeners are set
		// before the test touches them; a null intent gives a default intent for the class.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/**
	 * Each call builds a new MainActivity whose list reflects the database at that moment, while
	 * older instances keep their own rows.
	 */
	private MainActivity list() {
		return start(MainActivity.class, null);
	}

	private Intent nextStarted(Activity activity) {
		// Removes and returns the oldest recorded launch, or null when nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of row i of the list: title, then the line below it. */
	private String row(MainActivity main, int i) {
		ListView listView = main.findViewById(R.id.list);
		// A null convertView makes the adapter inflate a fresh row from its data for position i,
		// whatever is on screen.
		View row = listView.getAdapter().getView(i, null, listView);
		// The two texts are joined with "|", so one string such as "first|Date:..." checks both
		// lines of a row.
		return ((TextView) row.findViewById(R.id.tvName)).getText() + "|" + ((TextView) row.findViewById(R.id.tvPrice)).getText();
	}

	/** Adds a note the way a user does: + on the list, then the add screen's Save. */
	private void addNote(String title, String body) {
		MainActivity main = list();
		main.findViewById(R.id.btnNewNote).performClick();
		// The + click only records an intent, and starting AddNoteActivity from that intent stands
		// in for the screen the user would see.
		AddNoteActivity add = start(AddNoteActivity.class, nextStarted(main));
		((TextView) add.findViewById(R.id.etTitle)).setText(title);
		((TextView) add.findViewById(R.id.etBody)).setText(body);
		add.findViewById(R.id.btnSave).performClick();
		// Save goes back to the list even when the note is refused, as
		// emptyTitleOrBodySavesNothing relies on.
		assertEquals(MainActivity.class.getName(), nextStarted(add).getComponent().getClassName());
	}

	private AddNoteActivity openRow(MainActivity main, int i) {
		// Clicking through the shadow runs the list's item click listener as a tap would.
		shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(i);
		return start(AddNoteActivity.class, nextStarted(main));
	}

	private void longPressRow(MainActivity main, int i) {
		ListView listView = main.findViewById(R.id.list);
		// The listener is called directly with a null view and the position as the id, so it must
		// not need the row view.
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, i, i);
	}

	/** Presses a button of the dialog on screen; its listener runs from the main looper. */
	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the queued button listener and the dismissal before the
		// caller checks toasts or isShowing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherShowsPlaceholderUntilNotesAreAdded() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Starts whichever activity the manifest marks as the launcher; asSubclass throws if it is
		// not a MainActivity.
		MainActivity main = start(Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch);
		// An empty database gives one placeholder row, not an empty list.
		assertEquals("No items yet|Click on + button to add new Note.", row(main, 0));
		shadowOf((ListView) main.findViewById(R.id.list)).performItemClick(0);
		assertEquals("No items yet", ShadowToast.getTextOfLatestToast());
		// Tapping the placeholder only shows a toast and starts nothing.
		assertEquals(null, nextStarted(main));
	}

	@Test
	public void addedNotesAreListedNewestFirst() {
		addNote("first", "one");
		assertEquals("Note Added", ShadowToast.getTextOfLatestToast());
		addNote("second", "two");
		MainActivity main = list();
		assertEquals(2, ((ListView) main.findViewById(R.id.list)).getCount());
		// Row 0 must be the newer note and carry a stamp of the form yyyy-MM-dd HH:mm:ss; the
		// trailing .* allows the milliseconds SaveNote adds.
		assertTrue(row(main, 0), row(main, 0).matches("second\\|Date:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));
		assertTrue(row(main, 1).startsWith("first|Date:"));
	}

	@Test
	public void emptyTitleOrBodySavesNothing() {
		// An empty body alone is enough to refuse the save, so the list still holds only the
		// placeholder.
		addNote("title only", "");
		assertEquals("Enter above details first.", ShadowToast.getTextOfLatestToast());
		assertEquals("No items yet|Click on + button to add new Note.", row(list(), 0));
	}

	@Test
	public void tappedNoteOpensForEditAndSaves() {
		addNote("Bob's list", "milk");
		AddNoteActivity edit = openRow(list(), 0);
		assertEquals("Bob's list", ((TextView) edit.findViewById(R.id.etTitle)).getText().toString());
		TextView body = edit.findViewById(R.id.etBody);
		assertEquals("milk", body.getText().toString());
		// A visible Delete button marks the edit mode; in add mode it is GONE, as
		// backKeyClosesTheAddScreen checks.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.btnDelete).getVisibility());
		body.setText("milk, eggs");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Note Updated", ShadowToast.getTextOfLatestToast());
		// Reopening from a new list reads the body back from the database, which shows the update
		// was stored and not only displayed.
		assertEquals("milk, eggs", ((TextView) openRow(list(), 0).findViewById(R.id.etBody)).getText().toString());
	}

	@Test
	public void editOfAMissingNoteReportsAnError() {
		// The date extra keeps the "Date:" prefix the list shows, but no stored note has this
		// date, so the body starts empty.
		Intent intent = new Intent(app, AddNoteActivity.class).putExtra("title", "gone").putExtra("date", "Date:2000-01-01 00:00:00.000");
		AddNoteActivity edit = start(AddNoteActivity.class, intent);
		TextView body = edit.findViewById(R.id.etBody);
		assertEquals("", body.getText().toString());
		((TextView) edit.findViewById(R.id.etTitle)).setText("gone");
		body.setText("text");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Error in Edit", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteOnTheEditScreenRemovesTheNote() {
		addNote("Bob's list", "milk");
		AddNoteActivity edit = openRow(list(), 0);
		edit.findViewById(R.id.btnDelete).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
		assertEquals("No items yet|Click on + button to add new Note.", row(list(), 0));
	}

	@Test
	public void longPressAsksThenDeletes() {
		addNote("Bob's list", "milk");
		// The list in older is opened before the delete and keeps its rows, while main takes the
		// long presses.
		MainActivity older = list();
		MainActivity main = list();
		// This is main's own controller; after the delete its activity must show the placeholder,
		// so the list refreshes in place.
		ActivityController<?> shown = controllers.get(controllers.size() - 1);
		longPressRow(main, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete", shadowOf(dialog).getTitle().toString());
		assertEquals("Do you want to delete this note?", shadowOf(dialog).getMessage().toString());
		// Cancel only closes the dialog, and the note stays.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertTrue(row(list(), 0).startsWith("Bob's list|"));

		longPressRow(main, 0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("delete Successfully!", ShadowToast.getTextOfLatestToast());
		assertEquals("No items yet|Click on + button to add new Note.", row((MainActivity) shown.get(), 0));
		// a list opened before the delete still shows the note, but no row matches it any more
		longPressRow(older, 0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Error!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void syncUploadsEveryNoteAsANewDriveFile() throws Exception {
		addNote("first", "one");
		addNote("second", "two");
		MainActivity main = list();
		main.findViewById(R.id.btnSync).performClick();
		// The sync stores one file titled Notepad_Sync in the drive folder, and the test reads it
		// straight from disk.
		String text = new String(Files.readAllBytes(new File(app.getFilesDir(), "drive/Notepad_Sync").toPath()));
		// Each note's date line, matched loosely, followed by 30 dashes and a signature.
		String date = "Date: \\d{4}-[-\\d :.]+\n\n-{30}By NotepadSync";
		// Notes are numbered from 1 and listed newest first, followed by a fixed footer.
		assertTrue(text, text.matches("\n1: Title: second\nBody: two\n" + date + "\n2: Title: first\nBody: one\n" + date
				+ "\n\n\n\n\\*\\*\\* Uploaded by Notepad Sync Android App\nFacebook Page:https://social.example/notepad-maker-page"));
		// The create-file request comes back as an IntentSender, which the activity starts for
		// result with request code 2.
		IntentForResult created = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, created.requestCode);
		assertEquals("text/plain", created.intent.getType());
		shadowOf(main).receiveResult(created.intent, Activity.RESULT_OK, null);
		assertEquals("File saved. It will take some time to reflect on your drive account.", ShadowToast.getTextOfLatestToast());

		// A second sync never overwrites the first file: the builder tries n = 1, 2, ..., so this
		// file is "Notepad_Sync (1)" and the folder holds exactly 2 files.
		main.findViewById(R.id.btnSync).performClick();
		assertTrue(new File(app.getFilesDir(), "drive/Notepad_Sync (1)").isFile());
		assertEquals(2, new File(app.getFilesDir(), "drive").list().length);
	}

	@Test
	public void syncWithNoNotesUploadsNothing() {
		MainActivity main = list();
		main.findViewById(R.id.btnSync).performClick();
		// One toast shows that no error was raised; the folder exists because connect created it,
		// yet with no notes it stays empty and nothing is started for result.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Sync File", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new File(app.getFilesDir(), "drive").list().length);
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void failedConnectionsAreReported() throws Exception {
		// A plain file named "drive" blocks the folder, since isDirectory is false and mkdirs
		// fails, so connect reports a failure that has no resolution.
		assertTrue(new File(app.getFilesDir(), "drive").createNewFile());
		MainActivity main = list();
		main.findViewById(R.id.btnSync).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: try again after sometime."));

		// This failure does have a resolution, and the activity must start it for result with
		// request code 3.
		PendingIntent signIn = PendingIntent.getActivity(main, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
		main.onConnectionFailed(new ConnectionResult("sign-in required", signIn));
		IntentForResult resolution = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, resolution.requestCode);
		shadowOf(main).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Error, Contact developer.", ShadowToast.getTextOfLatestToast());

		// With the file removed, the folder can be created, and RESULT_OK for code 3 leads to the
		// same "Sync File" toast as a sync with no notes.
		assertTrue(new File(app.getFilesDir(), "drive").delete());
		main.onConnectionFailed(new ConnectionResult("sign-in required", signIn));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("Sync File", ShadowToast.getTextOfLatestToast());

		main.onConnectionSuspended(1);
		// The toast text is compared exactly as the activity spells it.
		assertEquals("Conntection Suspeded, Try after sometime.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpOpensFeedbackWhoseItemsStartTheirApps() {
		MainActivity main = list();
		main.findViewById(R.id.btnAbout).performClick();
		FeedbackActivity feedback = start(FeedbackActivity.class, nextStarted(main));
		ListView items = feedback.getListView();

		// Items are matched by position: 0 email, 1 page, 2 website, 3 share.
		items.performItemClick(null, 0, 0);
		Intent email = nextStarted(feedback);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:feedback@notepad-maker.example", email.getDataString());
		assertEquals("[Android Note Drive V1.3 Feedback / Suggestions]", email.getStringExtra(Intent.EXTRA_SUBJECT));
		items.performItemClick(null, 1, 1);
		assertEquals("https://social.example/notepad-maker-page", nextStarted(feedback).getDataString());
		items.performItemClick(null, 2, 2);
		Intent website = nextStarted(feedback);
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("http://notepad-maker-blog.example", website.getDataString());

		items.performItemClick(null, 3, 3);
		// Share wraps a text/plain intent in a chooser, and the test reads the inner intent from
		// EXTRA_INTENT.
		Intent chooser = nextStarted(feedback);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Link: \nhttp://notepad-maker-blog.example"));
	}

	@Test
	public void backKeyClosesTheAddScreen() {
		// With no extras the screen is in add mode, so Delete is GONE, and the back key finishes
		// it.
		AddNoteActivity add = start(AddNoteActivity.class, null);
		add.onBackPressed();
		assertTrue(add.isFinishing());
		assertEquals(View.GONE, add.findViewById(R.id.btnDelete).getVisibility());
	}
}
