/*
 * Part of the working replacement for Google Drive (see Drive): new contents collect bytes in
 * memory, and the create-file builder stores them as a new file in the Drive folder.
 */
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class DriveApi {
	public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
		Status status = new Status(Drive.folder(client.getContext()).isDirectory());
		return new PendingResult<>(new DriveContentsResult(status, new DriveContents()));
	}

	public CreateFileActivityBuilder newCreateFileActivityBuilder() {
		return new CreateFileActivityBuilder();
	}

	public static class DriveContentsResult {
		private final Status status;
		private final DriveContents contents;

		DriveContentsResult(Status status, DriveContents contents) {
			this.status = status;
			this.contents = contents;
		}

		public Status getStatus() {
			return status;
		}

		public DriveContents getDriveContents() {
			return contents;
		}
	}

	public static class DriveContents {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		public OutputStream getOutputStream() {
			return bytes;
		}
	}

	public static class CreateFileActivityBuilder {
		private MetadataChangeSet metadata;
		private DriveContents contents;

		public CreateFileActivityBuilder setInitialMetadata(MetadataChangeSet metadata) {
			this.metadata = metadata;
			return this;
		}

		public CreateFileActivityBuilder setInitialDriveContents(DriveContents contents) {
			this.contents = contents;
			return this;
		}

		/**
		 * Stores the contents as a new file under the title, never over an older one, and
		 * returns the screen that shows it.
		 */
		public IntentSender build(GoogleApiClient client) {
			Context context = client.getContext();
			File folder = Drive.folder(context);
			File file = new File(folder, metadata.title);
			for (int n = 1; file.exists(); n++)
				file = new File(folder, metadata.title + " (" + n + ")");
			try (FileOutputStream out = new FileOutputStream(file)) {
				contents.bytes.writeTo(out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), metadata.mimeType);
			return PendingIntent.getActivity(context, 0, view, PendingIntent.FLAG_IMMUTABLE).getIntentSender();
		}
	}
}
