/*
 * Working replacement for Google Drive, a server that can't be reached here: Drive is kept as
 * the folder "drive" in the app's files dir, and each created file is stored there.
 */
package com.google.android.gms.drive;

import android.content.Context;

import java.io.File;

public final class Drive {
	public static final String API = "drive";
	public static final String SCOPE_FILE = "drive.file";
	public static final DriveApi DriveApi = new DriveApi();

	public static File folder(Context context) {
		return new File(context.getFilesDir(), "drive");
	}
}
