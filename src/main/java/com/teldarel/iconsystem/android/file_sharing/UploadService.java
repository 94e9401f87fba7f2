/*
 * Uploads a batch of files one after another as multipart POST requests and reports progress and
 * results through notifications. File names and open input streams come from the shared
 * AppController lists, and the URL, auth token, session cookie and app version come from the
 * intent extras. uploadFile starts one worker thread per file. When its request ends, each thread
 * either calls uploadFile for the next index or posts the final result, so the chain keeps running
 * on those threads after onHandleIntent returns. A partial wake lock is held while a file is in
 * flight, and parentTag names the notification that shows progress and the final outcome.
 */
package com.teldarel.iconsystem.android.file_sharing;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends IntentService {
	/**
	 * One builder is reused for every notification, so each update starts from the fields set by
	 * the previous one.
	 */
	private NotificationCompat.Builder notification;
	private NotificationManager notificationManager;
	/**
	 * Id of the progress notification, which the final result replaces; failures of earlier files
	 * use their own id so they stay visible next to it.
	 */
	private int parentTag;
	/**
	 * Counts files whose server reply carried a nonzero FileID, for the multi-file summary text.
	 */
	private int numSuccess;
	private PowerManager.WakeLock wakeLock;
	private List<InputStream> inputStreams;
	private List<String> fileNames;
	private String uploadUrl;
	private String authToken;
	private String sessionCookie;
	private String appVersion;

	public UploadService() {
		super("UploadService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Derived from the clock once per service instance, so each batch gets its own progress
		// notification id.
		this.parentTag = (int) (System.currentTimeMillis() << 4) + 1987;
		this.numSuccess = 0;
		
		this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		this.notification = new NotificationCompat.Builder(this);
		
		PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
		this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UploadService");
		// Each file acquires the lock again, but only the final result releases it
		this.wakeLock.setReferenceCounted(false);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// These fields refer to the same list objects as AppController, so the name rewrite in
		// uploadFile changes the shared list too.
		this.fileNames = AppController.getInstance().fileNames;
		this.inputStreams = AppController.getInstance().inputStreams;
		
		this.uploadUrl = intent.getStringExtra("uploadUrl");
		this.authToken = intent.getStringExtra("authToken");
		this.sessionCookie = intent.getStringExtra("sessionCookie");
		this.appVersion = intent.getStringExtra("appVersion");
		
		// Starts the chain at the first file; later files are started from the worker threads.
		uploadFile(0);
	}
	
	/**
	 * Uploads the file at index on a new thread and, once the response is handled, moves on to
	 * index + 1 or posts the final notification.
	 */
	private void uploadFile(final int index) {
		wakeLock.acquire();
		
		// Per-file notification id, separate from parentTag, used for failures of files that are
		// not the last.
		final int tag = (int) (System.currentTimeMillis() << 3) + 1987;

		// Index out of range, so report a failure
		if (fileNames.size() < index) {
			uploadFailed(index, tag);
			
			return;
		}

		// Runs before the name rewrite, so single-file progress text shows the name as it was
		// stored.
		setupNotif(index);
		
		// Fix the file extension if it contains the string "ICONID"
		if (fileNames.get(index).contains("ICONID")) {
			// For example "reportICONID42.pdf" splits into "report" and "42.pdf"; the piece after
			// the dot in "42.pdf" gives "pdf", and the stored name becomes "report.pdf".
			String [] temp = fileNames.get(index).split("ICONID");
			String fileNameTemp = temp[0];
			String fileNameExtension = temp[1].split("\\.")[1];
			
			fileNames.set(index, fileNameTemp + "." + fileNameExtension);
		}
		
		// This needs to be done since you can't access non-final variables in threads
		final String fileNameToPass = fileNames.get(index);

		// Upload file contents
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				DataOutputStream streamOutput = null;
				try {
					String lineEnd = "\r\n";
					String twoHyphens = "--";
					// The clock value makes the boundary differ between requests; the same string
					// opens the part and, with trailing hyphens, closes the body.
					String boundary = "----------" + System.currentTimeMillis();
					connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Connection", "Keep-Alive");
					connection.addRequestProperty("Cookie-ICON-Auth", authToken);
					connection.addRequestProperty("Cookie", sessionCookie);
					
					// Only send the App-Version header when a version was given
					if (!appVersion.isEmpty()) {
						connection.addRequestProperty("App-Version", appVersion);
					}
	
					connection.setUseCaches(false);
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					streamOutput = new DataOutputStream(connection.getOutputStream());
					// Part headers: opening boundary, form field file1 with the file name, a MIME
					// type guessed from the extension, then the blank line that ends the headers.
					streamOutput.writeBytes(twoHyphens + boundary + lineEnd);
					streamOutput.writeBytes("Content-Disposition: form-data; name=\"file1\"; filename=\"" + fileNameToPass + "\"" + lineEnd);
					streamOutput.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(fileNameToPass) + lineEnd);
					streamOutput.writeBytes(lineEnd);
	
					// read file and write it into form and send it
					int bytesRead;
					byte[] dataBuffer = new byte[2048];
					// Copies the stream in 2048-byte chunks until read returns -1, consuming the
					// shared stream for this index.
					while ((bytesRead = inputStreams.get(index).read(dataBuffer)) != -1) {
						connection.getOutputStream().write(dataBuffer, 0, bytesRead);
					}
	
					streamOutput.writeBytes(lineEnd);
					streamOutput.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
					streamOutput.flush();
					streamOutput.close();
	
					// The status read here waits for the server's reply to the finished body.
					switch (connection.getResponseCode()) {
					// Success!
					case 200:
						BufferedReader reader200 = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						String s200 = "";
						for (String line200; (line200 = reader200.readLine()) != null; ) {
							s200 += line200;
						}
						
						reader200.close();
						connection.disconnect();
						
						// A 200 reply still counts as a failure when FileID is 0 or the body lacks
						// a JSON FileID.
						try {
							String fileId = new JSONObject(s200).getString("FileID");
							
							// Upload failed, so move on to the next file if there is one
							if (Integer.parseInt(fileId) == 0) {
								// When more files remain, the failure gets its own notification
								// and the chain continues; for the last file, the result replaces
								// the progress notification under parentTag.
								if (fileNames.size() > index + 1) {
									uploadFailed(index, tag);
									uploadFile(index + 1);
								} else {
									uploadFailed(index, parentTag);
								}
							} else {
								// Upload success
								numSuccess++;
								
								// Last file before done, so stop
								if (fileNames.size() == index + 1) {
									// The flag picks the summary text; for example, three files
									// with one failure give "Uploaded 2 of 3 files."
									uploadComplete(fileNames.size() > 1);
								// More files so increment
								} else {
									uploadFile(index + 1);
								}
							}
						} catch (JSONException e) { 
							if (fileNames.size() > index + 1) {
								uploadFailed(index, tag);
								uploadFile(index + 1);
							} else {
								uploadFailed(index, parentTag);
							}
					    }
	
						break;
					// Server error
					case 500:
						// The error body is read and dropped; only the status decides the outcome.
						BufferedReader reader500 = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
						String s500 = "";
						for (String line500; (line500 = reader500.readLine()) != null; ) {
							s500 += line500;
						}
						reader500.close();
						connection.disconnect();
						
						if (fileNames.size() > index + 1) {
							uploadFailed(index, tag);
							uploadFile(index + 1);
						} else {
							uploadFailed(index, parentTag);
						}
						
						break;
					// Not found or unknown error
					case 404:
					default:
						if (fileNames.size() > index + 1) {
							uploadFailed(index, tag);
							uploadFile(index + 1);
						} else {
							uploadFailed(index, parentTag);
						}
						
						break;
					}
				} catch (IOException e) {
					// Any I/O failure, from connecting to reading the reply, is treated as a
					// failed file: resources are closed and the chain continues or ends as in the
					// status cases.
					if (streamOutput != null) {
						try {
							streamOutput.close();
						} catch (IOException ignored) {
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
					if (fileNames.size() > index + 1) {
						uploadFailed(index, tag);
						uploadFile(index + 1);
					} else {
						uploadFailed(index, parentTag);
					}
				}
			}
		});
		
		t.start();
	}
	
	private void setupNotif(int index) {
		String contentText = "Uploading " + fileNames.get(index);
		
		// If multiple files are being uploaded, change the content text
		if (fileNames.size() > 1) {
			// For example, index 1 of three files reads "Uploading file 2 of 3."
			contentText = "Uploading file " + (index + 1) + " of " + fileNames.size() + ".";
		}
		
		// Change notification icon, content text, and set the progress circle to indeterminate
		notification.setTicker("Upload started")
		.setContentTitle("Uploading to IconSystem")
		.setContentText(contentText)
		.setProgress(0, 0, true)
		.setSmallIcon(android.R.drawable.stat_sys_upload)
		.setAutoCancel(false);

		// Posting under parentTag makes each file's progress replace the previous one in a single
		// notification.
		notificationManager.notify(parentTag, notification.build());
	}
	
	private void uploadComplete(boolean multiple) {
		// Tapping the finished notification opens LoginActivityImpl with the action
		// "notification".
		Intent intent = new Intent(getApplicationContext(), LoginActivityImpl.class);
		intent.setAction("notification");
		
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The single-file text uses the first name, which by now holds any rewritten form.
		String contentText = "Uploading " + fileNames.get(0) + " complete";
		
		// If multiple files were uploaded, change the content text
		if (multiple) {
			contentText = "Uploaded " + numSuccess + " of " + fileNames.size() + " files.";
		}
		
		notification.setTicker("Upload complete")
		.setContentTitle("Uploading to IconSystem complete")
		.setContentText(contentText)
		.setProgress(0, 0, false)
		.setSmallIcon(android.R.drawable.stat_sys_upload_done)
		.setOngoing(false)
		.setAutoCancel(false)
		.setContentIntent(pendingIntent);

		notificationManager.notify(parentTag, notification.build());

		// Because the lock is not reference counted, this single release frees it however many
		// times uploadFile acquired it.
		wakeLock.release();
	}
	
	private void uploadFailed(int index, int tag) {
		String contentText = "Uploading " + fileNames.get(index) + " failed";
		
		notification.setTicker("Upload failed")
		.setContentTitle("Uploading to IconSystem failed")
		.setContentText(contentText)
		.setProgress(0, 0, false)
		.setSmallIcon(android.R.drawable.stat_sys_upload_done)
		.setOngoing(false)
		.setAutoCancel(false);

		notificationManager.notify(tag, notification.build());

		// Releases the lock even when the chain goes on; the next uploadFile call acquires it
		// again.
		wakeLock.release();
	}
}
