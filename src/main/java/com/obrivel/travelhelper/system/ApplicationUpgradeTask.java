/*
 * Downloads an APK update on a background thread into the app's private files directory while a
 * horizontal progress dialog is shown on the current activity, then opens the system installer on
 * the saved file. onPreExecute builds the dialog. doInBackground streams the bytes and publishes
 * percentages, which onProgressUpdate applies on the UI thread. onPostExecute closes the dialog
 * and shows a toast on failure. The running flag is shared: the UI thread clears it on cancel, and
 * the download loop stops reading once it is false. isError is set only by the background catch
 * blocks and is read afterwards in onPostExecute.
 */
package com.obrivel.travelhelper.system;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obrivel.travelhelper.util.ObrivelLogger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApplicationUpgradeTask extends AsyncTask<Void, String, Void> {
	private static final String TAG = ApplicationUpgradeTask.class.getName();

	public ProgressDialog progressDialog;
	/**
	 * Volatile because the UI thread clears it (cancel listener, onCancelled) while the worker
	 * thread reads it in the download loop; once it is false, no more bytes are written and no
	 * install starts.
	 */
	private volatile boolean running = true;
	private boolean isError = false;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ObrivelLogger.d(TAG, "onPreExecute[IN]");

		progressDialog = new ProgressDialog(SystemManager.getCurrentActivity());
		progressDialog.setMessage("Downloading file..");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Cancelling with Back marks the task cancelled with interruption and also clears running,
		// so the loop stops at its next check.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
				running = false;
			}
		});
		progressDialog.show();
		ObrivelLogger.d(TAG, "onPreExecute[OUT]");
	}

	@Override
	protected void onCancelled() {
		ObrivelLogger.d(TAG, "onCancelled");
		running = false;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ObrivelLogger.d(TAG, "doInBackground[IN]");

		try {
			URL androidApplicationURL = new URL( SystemManager.getAppDownloadURL()+"ExploreYourRoute.apk");
			HttpURLConnection urlConnection = (HttpURLConnection) androidApplicationURL
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			// This is -1 when the server sends no length, and in that case progress is never
			// published.
			int fileSize = urlConnection.getContentLength();

			ObrivelLogger.d(TAG, "File size" + fileSize);

			String DOWNLOAD_FILE_PATH = SystemManager.getContext().getFilesDir()
					+ "/download/";
			ObrivelLogger.d(TAG, "download file path" + DOWNLOAD_FILE_PATH);

			File DownloadDirectory = new File(DOWNLOAD_FILE_PATH);
			if (!DownloadDirectory.exists()) {
				DownloadDirectory.mkdirs();
			}

			ObrivelLogger.d(TAG, "For test :" + Environment.getDownloadCacheDirectory());
			File downloadedAPKFile = new File(DownloadDirectory, "ExploreOuting.apk");
			DataInputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
			inputStream = new DataInputStream(
					androidApplicationURL.openStream());
			fileOutputStream = new FileOutputStream(
					downloadedAPKFile);
			byte[] buffer = new byte[1024];

			int length;
			int percentageProgress = 0;
			int previousProgress = 0;
			long totalSize = 0;
			// running is tested after each read, so a cancel takes effect at the next buffer, and
			// the chunk just read is not written.
			while ((length = inputStream.read(buffer)) != -1 &&  running) {
				totalSize += length;
				if (fileSize > 0) {
					// totalSize is a long so the product cannot overflow; as an int, a
					// 25,000,000-byte file would pass 2^31 at the multiply. Example: 256,000 of
					// 512,000 bytes gives 50.
					percentageProgress = (int) (totalSize * 100 / fileSize);
					publishProgress("" + percentageProgress);
				}

				if((percentageProgress % 10) == 0){
					if(previousProgress != percentageProgress){
						previousProgress = percentageProgress;
					}
				}
				fileOutputStream.write(buffer, 0, length);
			}
			} finally {
				// The finally blocks are nested so the output stream is closed and the connection
				// released even if closing the input throws.
				try {
					if (inputStream != null) inputStream.close();
				} finally {
					if (fileOutputStream != null) fileOutputStream.close();
					urlConnection.disconnect();
				}
			}
			ObrivelLogger.d(TAG, "downloadFileOnSDCard(Out)");
			// A cancelled download leaves a partial file, and that file is not handed to the
			// installer.
			if(running){//status is true means file downloaded successfully
				InstallApplication();
			}
		} catch (IOException e) {
			// Failures only log and set isError; the toast appears later, in onPostExecute on the
			// UI thread.
			ObrivelLogger.d(TAG, "downloadOnSDCard IOException" + e.getMessage());
			isError = true;
		} catch (Exception e) {
			ObrivelLogger.d(TAG, "downloadOnSDCard Exception" + e.getMessage());
			isError = true;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		ObrivelLogger.d(TAG, "ANDRO_ASYNC" + values[0]);
		progressDialog.setProgress(Integer.parseInt(values[0]));
	}

	@Override
	protected void onPostExecute(Void result) {
		ObrivelLogger.d(TAG, "onPostExecute");
		super.onPostExecute(result);
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}

		if(isError){
			Toast.makeText(SystemManager.getCurrentActivity(), "Application download failed", Toast.LENGTH_LONG).show();
		}
		if(running && !isError){
			UnInstallApplication();
		}
	}
	/**
	 * Deletes the APK at the same fixed path that the download writes and InstallApplication
	 * reads; if the file is absent, nothing happens.
	 */
	public void removeDownloadedAppFile(){
		ObrivelLogger.d(TAG, "removeDownloadedAppFile[IN]");
		String DOWNLOAD_FILE_PATH = SystemManager.getContext().getFilesDir()
				+ "/download/ExploreOuting.apk";
		ObrivelLogger.d(TAG, "download file path" + DOWNLOAD_FILE_PATH);
		File downloadedAPKFile = new File(DOWNLOAD_FILE_PATH);
		if(downloadedAPKFile.exists()) downloadedAPKFile.delete();
		ObrivelLogger.d(TAG, "removeDownloadedAppFile[OUT]");
	}
	public void UnInstallApplication() {
		Uri packageUri = Uri.parse("package:" + SystemManager.getContext().getPackageName());
		Intent uninstallIntent =
				new Intent(Intent.ACTION_DELETE, packageUri);
		SystemManager.getCurrentActivity().startActivity(uninstallIntent);
	}

	public void InstallApplication(){
		ObrivelLogger.d(TAG, "InstallApplication[IN]");
		Uri packageUri = Uri.parse(SystemManager.getContext().getPackageName());
		Intent uninstallIntent =
				new Intent(Intent.ACTION_VIEW, packageUri);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// FileProvider turns the private file into a content URI under this authority, which must
		// match a provider declared in the manifest. The read grant lets the installer open the
		// file, and setDataAndType replaces the URI given to the constructor.
		uninstallIntent.setDataAndType(FileProvider.getUriForFile(SystemManager.getContext(), "com.obrivel.travelhelper.util.EOTourismFileProvider", new File(SystemManager.getContext().getFilesDir()
				+ "/download/ExploreOuting.apk")),
				"application/vnd.android.package-archive");
		SystemManager.getCurrentActivity().startActivity(uninstallIntent);
		ObrivelLogger.d(TAG, "InstallApplication[OUT]");
	}
}
