/*
 * Asks a web service for the app's version information, downloads a package file into app-private
 * storage and hands it to the system installer or uninstaller. A single shared instance is created
 * when the class loads and is reached through getInstance. GetVersionFromServer sends the current
 * version code, version name and activated phone number, parses the reply and, on an OK status,
 * stores the server's version code and download URL in SystemManager. downloadOnSDCard writes a
 * URL's bytes to files/download/ExploreOuting.apk and starts the install at once. The install,
 * uninstall and remove methods all use that same fixed path, so a download must finish before an
 * install.
 */
package com.obrivel.travelhelper.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.obrivel.travelhelper.data.ApplicationVersion;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.listener.ApplicationUpdateListener;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadServiceWorker extends Binder{
	private static String TAG = "FileDownloadServiceWorker";
	/**
	 * Built during class initialisation, so SystemManager must already be able to supply a context
	 * when this class is first touched.
	 */
	private static FileDownloadServiceWorker serviceWorker = new FileDownloadServiceWorker();
	private static final String WS_URL_GETVERSION = SystemManager.getWebServiceURL()
			+ "/version?ver=";
	
	private ApplicationUpdateListener updateListener;
	/**
	 * Captured once, when the single instance is built; only checkInstalledApp reads it, and the
	 * other methods call SystemManager.getContext() each time.
	 */
	private Context context = SystemManager.getContext();
	
	public static FileDownloadServiceWorker getInstance(){
		return serviceWorker;
	}
	
	public void setStatusUpdateListener(
			ApplicationUpdateListener listener){
		this.updateListener = listener;
	}

	/**
	 * Looks up the running app's own package through the captured context and keeps the version
	 * name in a local. A NameNotFoundException is printed and leaves it empty.
	 */
	public void checkInstalledApp(String packagename) {
		String getVersion = "";

		try {
			PackageInfo manager = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			getVersion = manager.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Performs a blocking GET, reads the whole body, parses it with JSONParser and returns the
	 * result. It returns null when the URL is malformed, the connection or read fails, or any
	 * other exception is thrown before the parse assigns a value.
	 */
	public ApplicationVersion GetVersionFromServer() {
		ApplicationVersion appVersion = null;
		HttpURLConnection httpConn = null;
		InputStream in = null;
		// The query values are concatenated without URL encoding, so they must already be
		// URL-safe.
		String strURL_appversion = SystemManager.getWebServiceURL()
				+ "/version?vcode=" + SystemManager.getVersionCode()
				+ "&vname=" + SystemManager.getVersionName() + "&ph="
				+ SystemManager.getActivatedPhoneNumber();
		ObrivelLogger.d(TAG, "Version API URL" + strURL_appversion);
				

		ObrivelLogger.d(TAG, "GetVersionFromServer" + strURL_appversion);

		try {
			URL url = new URL(strURL_appversion);

			URLConnection conn = url.openConnection();

			httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.setDoOutput(false);
			httpConn.connect();

			ObrivelLogger.d(TAG, "Connection connected");

			in = httpConn.getInputStream();

			// Create an object to read from InputStream
			DataInputStream dis = new DataInputStream(in);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int numRead = 0;
			// Create a byte buffer
			byte buf[] = new byte[AppConstants.CONNECTION_READ_BUFFER_SIZE];
			byte bytes[] = new byte[0];
			// Grows the result by copying on each read: a chunk of numRead bytes is appended to a
			// new array of bytes.length + numRead. For example, reads of 1024 and then 300 bytes
			// give arrays of 1024 and 1324 bytes. The loop ends when read returns -1 at the end of
			// the stream.
			while ((numRead = dis.read(buf)) > 0) {
				byte temporaryBuffer[] = new byte[bytes.length + numRead];
				System.arraycopy(bytes, 0, temporaryBuffer, 0, bytes.length);
				System.arraycopy(buf, 0, temporaryBuffer, bytes.length, numRead);
				bytes = temporaryBuffer;
			}

			ObrivelLogger.d(TAG, "Connection bytes" + bytes);

			// Decodes with the platform default charset, which is UTF-8 on Android.
			String response = new String(bytes);
			ObrivelLogger.d(TAG, "APP Version  response from WS "
					+ response);
			appVersion = JSONParser.parsetAppVersionResponse(response);

			baos.close();

			// The status is compared case-insensitively. Any status other than OK leaves the
			// stored code and URL unchanged, but the parsed object is still returned.
			if (appVersion.getStatus().equalsIgnoreCase("OK")) {
				ObrivelLogger.d(TAG, "Version requesy succefull");
				SystemManager.setAppVersionCodeOnServer(appVersion.getVersionCode());
				SystemManager.setAppDownloadURL(appVersion.getUrl());
			} else {
				ObrivelLogger.d(TAG, "Version request successful");
			}

			baos.close();

		} catch (MalformedURLException e) {
			ObrivelLogger.d(
					TAG, "MalformedURLException Error." + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

			ObrivelLogger.d(TAG, "IOException Error." + e.getMessage());
		} catch (Exception e) {
			ObrivelLogger.d(TAG, "Exception Error." + e.getMessage());
		} finally {
			// Runs on every path, so the stream is closed and the connection released even when
			// parsing or the status check throws.
			Utility.closeQuietly(in);
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return appVersion;
	}
	
	/**
	 * Downloads downloadURL into the fixed package file, overwriting any earlier copy, then calls
	 * InstallApplication(activity). An IOException is logged and stops the flow before the install
	 * step.
	 */
	public void downloadOnSDCard(String downloadURL, String method, Activity activity) {
		ObrivelLogger.d(TAG, "downloadOnSDCard(in)"+downloadURL+","+method);
		DataInputStream dataInputStream = null;
		FileOutputStream fos = null;
		try {
			
			URL downloadurl = new URL(downloadURL);
			HttpURLConnection conn = (HttpURLConnection) downloadurl
					.openConnection();
			conn.setRequestMethod(method);
			conn.setDoOutput(false);
			conn.connect();

			// Returns -1 when the server sends no length; progress then stays at 0.
			int lenghtOfFile = conn.getContentLength();
			
			ObrivelLogger.d(TAG, "File size"+lenghtOfFile);

			String PATH = SystemManager.getContext().getFilesDir() + "/download/";
			
			ObrivelLogger.d(TAG, "download file path"+PATH);
			
			File file = new File(PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			File outputFile = new File(file, "ExploreOuting.apk");
			
			ObrivelLogger.d(TAG, "For test :"+Environment.getDownloadCacheDirectory());
			
			// The bytes come from a second connection opened by openStream(); conn above only
			// supplies the content length.
			dataInputStream = new DataInputStream(
					downloadurl.openStream());
			
			// FileOutputStream truncates an existing file, so each new download replaces the
			// previous package.
			fos = new FileOutputStream(outputFile);
			
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			long total = 0;

			int progress = 0;
			int oldProgress = 0;
			while ((bufferLength = dataInputStream.read(buffer)) != -1) {
				total += bufferLength;
				// The guard avoids division by an unknown (-1) or zero length. For example, 512000
				// bytes read of 1024000 gives 51200000 / 1024000 = 50.
				if (lenghtOfFile > 0) {
					progress = (int) total * 100 / lenghtOfFile;
				}
				// Records a step only when progress lands on a new multiple of ten, so the same
				// step is not recorded twice.
				if (progress % 10 == 0) {
					if (oldProgress != progress) {
						oldProgress = progress;
					}
				}
				fos.write(buffer, 0, bufferLength);
			}
			// Closed here so the file is fully written before the installer reads it; the finally
			// block closes both streams again quietly.
			dataInputStream.close();
			fos.close();
			
			ObrivelLogger.d(TAG, "downloadFileOnSDCard(Out)");
			
			 InstallApplication(activity);
			 
		} catch (IOException e) {
			ObrivelLogger.error(
				"downloadOnSDCard Exception" + e.getMessage());
		} finally {
			Utility.closeQuietly(dataInputStream);
			Utility.closeQuietly(fos);
		}
	}
	

	/**
	 * Opens the system installer on the downloaded file, exposed through the FileProvider
	 * authority with read permission granted. setDataAndType replaces the package-name Uri passed
	 * to the constructor. The intent is started from the application context, which requires
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public void InstallApplication(Activity activity) {
		ObrivelLogger.error("InstallApplication[IN]");
		Uri packageURI = Uri.parse(SystemManager.getContext().getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(
				FileProvider.getUriForFile(SystemManager.getContext(), "com.obrivel.travelhelper.util.EOTourismFileProvider", new File(SystemManager.getContext().getFilesDir()
						+ "/download/" + "ExploreOuting.apk")),
				"application/vnd.android.package-archive");
		SystemManager.getContext().startActivity(intent);
		
		ObrivelLogger.error("InstallApplication[OUT]");
	}

	/**
	 * Requests removal of this app through ACTION_DELETE with a package: Uri. It is started from
	 * the given activity, so no new-task flag is set.
	 */
	public void UnInstallApplication(Activity activity) {
		Uri packageURI = Uri.parse("package:" + SystemManager.getContext().getPackageName());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		activity.startActivity(uninstallIntent);
	}
	
	/**
	 * Deletes the downloaded package file if it exists and does nothing otherwise; the delete
	 * result is ignored.
	 */
	public void removeDownloadedAppFile()
	{
	    ObrivelLogger.d(TAG, "removeDownloadedAppFile[IN]");
		String PATH = SystemManager.getContext().getFilesDir() + "/download/"+"ExploreOuting.apk";
		
		ObrivelLogger.d(TAG, "download file path"+PATH);
		
		File file = new File(PATH);
		if (file.exists()) {
		    file.delete();
		}
		ObrivelLogger.d(TAG, "removeDownloadedAppFile[OUT]");
	}
	
	/**
	 * Sends the same uninstall request but starts it from the application context, which is why
	 * FLAG_ACTIVITY_NEW_TASK is added.
	 */
	public void UnInstallApplication() {
		Uri packageURI = Uri.parse("package:" + SystemManager.getContext().getPackageName());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SystemManager.getContext().startActivity(uninstallIntent);
	}
	
	/**
	 * Launches the installer from the activity that SystemManager.getCurrentActivity() returns.
	 * Because that is an activity context, only the read-permission grant is added, not a new-task
	 * flag.
	 */
	public void InstallApplication() {
		ObrivelLogger.d(TAG, "InstallApplication[IN]");
		Uri packageURI = Uri.parse(SystemManager.getContext().getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, packageURI); 
		intent.setDataAndType(FileProvider.getUriForFile(SystemManager.getContext(), "com.obrivel.travelhelper.util.EOTourismFileProvider", new File(SystemManager.getContext().getFilesDir()
				+ "/download/" + "ExploreOuting.apk")),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		SystemManager.getCurrentActivity().startActivity(intent);
		ObrivelLogger.d(TAG, "InstallApplication[OUT]");
	}

	public void requestCompleted(int requestID, String data) {
	}
}
