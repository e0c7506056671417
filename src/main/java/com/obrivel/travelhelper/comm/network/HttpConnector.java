/*
 * Runs queued HTTP requests one at a time on a single background thread and reports each outcome
 * to the request's listener. Callers add NetworkMessage objects through dataToBeProcessed, which
 * wakes the worker. run takes the head of the queue and retries it through processData for about
 * 15 seconds until it maps to HTTP_NETWORK_OK, then calls the listener and drops the item.
 * processData fills in the message's response code and either its response body or its open input
 * stream. The queue, the running flag and the wakeups all go through one lock object shared by
 * caller threads and the worker, and onExit stops the worker and discards the singleton.
 */
package com.obrivel.travelhelper.comm.network;

import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/*
 * This is a Network thread manager which manages asynch request from
 * application. Whenever application puts request to this manager it gets a call
 * back to notify the corresponding requester results are sent in asynch.
 */

public class HttpConnector implements Runnable {

	/**
	 * Pending requests in arrival order, read and changed only while holding networkLock; the
	 * request being worked on stays at index 0 until run finishes with it.
	 */
	private ArrayList<NetworkMessage> reqQueue;
	/**
	 * Monitor for reqQueue and for the wait/notifyAll handshake between caller threads and the
	 * worker thread.
	 */
	private Object networkLock;
	private Thread networkThread;
	/**
	 * Keeps both the worker loop and its retry loop going; cleared by onExit so both loops end.
	 */
	private boolean runnable = false;
	/**
	 * Shared instance, null until the first getInstance call and again after onExit.
	 */
	private static HttpConnector connection = null;
	public static String TAG = "HttpConnector";
	// Buffer size read from the HTTP connection.
	public static int CONNECTION_READ_BUFFER_SIZE = 1024;

	private HttpConnector() {
		reqQueue = new ArrayList<NetworkMessage>();
		networkLock = new Object();
	}

	/**
	 * Builds the connector and starts its worker thread on the first call, or on the first call
	 * after onExit; later calls return the same instance without starting another thread.
	 */
	public static HttpConnector getInstance() {
		if (connection == null) {
			connection = new HttpConnector();
			connection.prepareForInit();
		}
		return connection;
	}

	// Start a new thread to process the queue of requests.
	private void prepareForInit() {
		networkThread = new Thread(this);
		// Set before start so the new thread sees true on its first check and enters its loop.
		runnable = true;
		networkThread.start();

	}

	// This method adds a network request to a queue
	public void dataToBeProcessed(NetworkMessage netmsg) {
		synchronized (networkLock) {
			ObrivelLogger.d(TAG, "Adding network request in a queue, Size:"
					+ reqQueue.size());
			reqQueue.add(netmsg);
			// Notify the thread that an item has been added.
			networkLock.notifyAll();
			ObrivelLogger.d(TAG, "Requested added and notifed to listeners"
					+ reqQueue.size());

		}
	}

	// On exit from network clear the queue and release the thread from waiting.
	private void prepareForExit() {
		ObrivelLogger.d(TAG, " onExit prepareForExit starts");

		synchronized (networkLock) {
			ObrivelLogger
					.d(TAG,
							" onExit current pending request size. Notifying thread to release lock on queue"
									+ reqQueue.size());
			runnable = false;
			// Release the thread from waiting.
			networkLock.notifyAll();
			// Requests still queued here are dropped without their listeners being called.
			reqQueue.clear();
		}
		ObrivelLogger.d(TAG, " prepareForExit returns");

	}

	public void onExit() {
		ObrivelLogger.d(TAG, " onExit starts");

		runnable = false;
		prepareForExit();
		// Dropping the reference means the next getInstance creates a new connector with its own
		// thread instead of returning this stopped one.
		connection = null;
		ObrivelLogger.d(TAG, " onExit return");
	}

	// This method runs continuously, collecting items from the queue and
	// processing them.
	public void run() {

		ObrivelLogger.d(TAG, " run starts");

		// Run until the connector is stopped
		while (runnable) {
			try {
				// Synchronize the queue
				synchronized (networkLock) {
					ObrivelLogger.d(TAG, "Pending Network request queue Size:"
							+ reqQueue.size());

					// Check for requests in the queue.
					if (reqQueue.size() > 0) {
						// Start of the retry window for the head request; retrying continues only
						// while less than 15000 ms have passed since this time.
						long reqStartTime = System.currentTimeMillis();
						long netReqTime = 0;
						// Retry the first request until it succeeds, the
						// retry time runs out or the connector stops.
						NetworkMessage msg = null;
						// If each attempt fails quickly, attempts come about one second apart
						// because of the wait below, so roughly 15 attempts are made before the
						// window closes. processData runs while the lock is held, so callers
						// adding requests block until the attempt returns.
						do {
							msg = reqQueue.get(0);
							processData(msg);
							if (msg.responseCode == AppConstants.HTTP_NETWORK_OK) {
								// A successful head is removed at once; a failed head is removed
								// after the listener call below.
								reqQueue.remove(0);
							} else {
								ObrivelLogger
										.d(TAG,
												"Last network request failed.retry Network request "
														+ (netReqTime - reqStartTime)
														+ ","
														+ runnable
														+ ","
														+ msg.responseCode);
							}
							// Taken after the attempt, so time spent in slow attempts also counts
							// against the 15 second window.
							netReqTime = System.currentTimeMillis();
							// Releases the lock for up to one second so callers can enqueue; a
							// notifyAll from dataToBeProcessed or prepareForExit ends the wait
							// early. This wait also follows a successful attempt before the loop
							// condition is checked.
							networkLock.wait(1000);
						} while (runnable
								&& (15000 > (netReqTime - reqStartTime))
								&& msg.responseCode != AppConstants.HTTP_NETWORK_OK);
						ObrivelLogger
								.d(TAG,
										"Network request processed. updating network listeners");
						// Call the listener.
						if (runnable && msg.listener != null
								&& msg.isCancelled == false) {
							ObrivelLogger.d(
									TAG,
									"Calling network listener with response code "
											+ msg.responseCode);
							// The listener is also called for a request that never succeeded,
							// carrying its last mapped error code, and it runs on this worker
							// thread while the lock is still held.
							msg.listener.requestCompleted(msg, null);
							ObrivelLogger.d(TAG,
									"Calling network listener updated");
						} else {
							ObrivelLogger
									.d(TAG,
											"onExit, Either listener set to null or request has cancelled or not runnable"
													+ msg.responseCode);
						}
						// At this point only a failed head is still in the queue.
						if (msg.responseCode != AppConstants.HTTP_NETWORK_OK) {
							reqQueue.remove(0);
						}

					} else {
						// Lock the thread and wait for the notification from
						// new request.
						try {
							ObrivelLogger
									.d(TAG,
											"onExit, No pending network request. Try to aquire lock to wait");
							// Waits without a timeout; only a notifyAll from dataToBeProcessed or
							// prepareForExit wakes it.
							networkLock.wait();
							ObrivelLogger
									.d(TAG,
											"onExit No pending network request. wait lock release");
						} catch (InterruptedException ourIgnored) {
							// do nothing
						}
					}
				}
				// Wait for some time and then move forward.
				Thread.sleep(100);
			} catch (Exception e) {
				// An exception from an attempt, a listener or the sleep is logged, and the loop
				// goes on while runnable is true.
				ObrivelLogger.d(TAG, "onExit, Queue Exc" + e.getMessage());
			}
		}
		ObrivelLogger.d(TAG, "sonExit, Run[Network Thread stops] returns");

	}

	/**
	 * Performs one HTTP exchange for message and records the outcome in message.responseCode as an
	 * AppConstants code. On HTTP_NETWORK_OK it also stores either the whole body in responseBody
	 * or, when isReadData is false, the open stream in message.in, which the caller must close
	 * because the connection is left open. Failures are reported through responseCode rather than
	 * thrown.
	 */
	private void processData(NetworkMessage message) {
		ObrivelLogger.d(TAG, "processData starts");
		// instantiate the URL connection
		HttpURLConnection http = null;
		DataInputStream data = null;
		DataOutputStream dop = null;
		OutputStream out = null;
		InputStream in = null;

		try {

			// A malformed URL string throws here and maps to HTTP_NETWORK_WRONG_URI in the handler
			// below.
			URL url = new URL(message.url);
			http = (HttpURLConnection) url.openConnection();
			ObrivelLogger.d(TAG, "HTTP URL" + url);

			// The same timeout applies both to connecting and to each read.
			http.setConnectTimeout(AppConstants.HTTP_CONNECTION_TIMEOUT);
			http.setReadTimeout(AppConstants.HTTP_CONNECTION_TIMEOUT);
			if (http != null) {
				// doOutput enables writing the request body
				http.setDoOutput(message.requestBody != null);
				// doInput enables reading the response
				http.setDoInput(true);
				http.setUseCaches(false);
				ObrivelLogger.d(TAG, "processing http request, " + message.method);

				// set the method
				http.setRequestMethod(message.method);

				// setting the request properties
				http.setRequestProperty("Connection", "Keep-Alive");

				if (message.requestBody != null) {
					// Only sent when there is a body. Without a body, no output stream is opened.
					http.setRequestProperty("Content-Length",
							"" + message.requestBody.length);
				}

				if (message.requestBody != null) {
					out = http.getOutputStream();
					dop = new DataOutputStream(out);
					dop.write(message.requestBody);
				}

				// This call sends the request and blocks until the status line arrives or the
				// timeout expires.
				int code = http.getResponseCode();
				ObrivelLogger.d(TAG, "Got http response code " + code);
				// Streams are opened only for codes below 400; for higher codes in and data stay
				// null.
				if (code < HttpURLConnection.HTTP_BAD_REQUEST) {
					// opening an input stream and reading the output
					ObrivelLogger.d(TAG, "opening http input");
					in = http.getInputStream();
					// Data stream for reading the input.
					ObrivelLogger.d(TAG, "opening http Data stream");
					data = new DataInputStream(in);
				}
				// Only 200 maps to HTTP_NETWORK_OK. Other unlisted codes, such as 201, 204 or 301,
				// reach the default and become HTTP_NETWORK_SERVER_ERROR, which run then retries.
				switch (code) {
				case HttpURLConnection.HTTP_OK:
					message.responseCode = AppConstants.HTTP_NETWORK_OK;
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:
				case HttpURLConnection.HTTP_BAD_METHOD:
					message.responseCode = AppConstants.HTTP_NETWORK_WRONG_URI;
					break;
				case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
					ObrivelLogger.d(TAG, "Network error code :HTTP_GATEWAY_TIMEOUT");
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
					break;
				case HttpURLConnection.HTTP_FORBIDDEN:
					ObrivelLogger.d(TAG, "Network error code : HTTP_FORBIDDEN");
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
					break;
				case HttpURLConnection.HTTP_BAD_GATEWAY:
					ObrivelLogger.d(TAG, "Network error code : HTTP_BAD_GATEWAY");
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
					break;
				case HttpURLConnection.HTTP_PROXY_AUTH:
					message.responseCode = AppConstants.HTTP_NETWORK_ACCESS_PERMS_ERROR;
					break;
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
					message.responseCode = AppConstants.HTTP_NETWORK_INTERNAL_ERROR;
					break; // Server error
				case HttpURLConnection.HTTP_MOVED_TEMP:
					ObrivelLogger.d(TAG, "Network error code : HTTP_FORBIDDEN");
					message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
					break;
				default:
					ObrivelLogger.d(TAG, "HTTP error code: " + code);
					message.responseCode = AppConstants.HTTP_NETWORK_SERVER_ERROR;
					break;
				}
			} else {
				ObrivelLogger.d(TAG, "HTTP Object NULL");
				message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			}

			// A cancelled request keeps its mapped code but gets neither a body nor a stream.
			if (!message.isCancelled
					&& message.responseCode == AppConstants.HTTP_NETWORK_OK) {

				if (message.isReadData) {
					// Read data from the network.
					byte[] buffer = new byte[CONNECTION_READ_BUFFER_SIZE];
					byte[] oriBody = new byte[0];
					while (!message.isCancelled) {
						// The body grows by copying into a new array for each chunk; a 2500 byte
						// response read as 1024, 1024 and 452 bytes makes arrays of 1024, 2048 and
						// 2500. read returns -1 at end of stream, which ends the loop, and
						// cancelling mid-read leaves the partial body.
						int readBytes = data.read(buffer);
						if (readBytes <= 0) {
							break;
						}
						byte[] tempBuffer = new byte[readBytes + oriBody.length];
						System.arraycopy(oriBody, 0, tempBuffer, 0,
								oriBody.length);
						System.arraycopy(buffer, 0, tempBuffer, oriBody.length,
								readBytes);
						oriBody = tempBuffer;
					}
					message.responseBody = oriBody;
					ObrivelLogger.d(TAG, new String(oriBody));
				} else {
					// Hands the still-open stream to the caller; a non-null message.in makes the
					// cleanup below skip disconnecting and closing.
					message.in = in;

				}
			}

		}
		catch (java.lang.SecurityException me) {
			message.responseCode = AppConstants.HTTP_NETWORK_ACCESS_PERMS_ERROR;
		} catch (java.net.ConnectException se) {
			// ConnectException is caught before SocketException, its superclass; refusals and
			// timeouts, recognised by message text, map to HTTP_NETWORK_WRONG_URI and other
			// connect failures to a connection error.
			if (se.getMessage().contains("Connection refused")
					|| se.getMessage().contains("The operation timed out"))
				message.responseCode = AppConstants.HTTP_NETWORK_WRONG_URI;
			else
				message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			ObrivelLogger.d(TAG, "http EX:ConnectException" + se.getMessage()
					+ " \n" + se);
		} catch (java.net.SocketException se) {
			message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			ObrivelLogger.d(TAG, "http SocketException" + se.getMessage()
					+ " \n" + se);
		} catch (java.net.HttpRetryException hre) {
			message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			ObrivelLogger.d(TAG, "http HttpRetryException" + hre.getMessage()
					+ " \n" + hre);
		} catch (java.net.MalformedURLException mue) {
			message.responseCode = AppConstants.HTTP_NETWORK_WRONG_URI;
			ObrivelLogger.d(TAG, "http MalformedURLException" + mue.getMessage()
					+ " \n" + mue);
		} catch (java.net.UnknownHostException uhe) {
			String errStream = "errStream -";
			// Reads only the bytes immediately available from the error stream, and uses them only
			// in the log message.
			InputStream instr = http.getErrorStream();
			if (instr != null) {
				// try the error stream instead
				try {
					if (instr.available() > 0) {
						int readBytes = instr.available();
						byte[] arr = new byte[readBytes + 1];
						instr.read(arr, 0, readBytes);
						if (arr.length > 0) {
							errStream += new String(arr);
						}
					}
				} catch (Exception ext) {

				}
			}

			message.responseCode = AppConstants.HTTP_NETWORK_SERVER_ERROR;
			ObrivelLogger.d(TAG, "http UnknownHostException" + uhe.getMessage()
					+ errStream + " \n" + uhe);
		} catch (java.net.ProtocolException uhe) {
			message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			ObrivelLogger.d(TAG, "http ProtocolException" + uhe.getMessage()
					+ " \n" + uhe);
		} catch (java.net.SocketTimeoutException ste) {
			message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			ObrivelLogger.d(TAG, "http SocketTimeoutException" + ste.getMessage()
					+ " \n" + ste);
		} catch (java.net.UnknownServiceException use) {
			message.responseCode = AppConstants.HTTP_NETWORK_SERVER_ERROR;
			ObrivelLogger.d(TAG, "http UnknownServiceException"
					+ use.getMessage() + " \n" + use);
		} catch (IOException ie) {
			InputStream instr = http.getErrorStream();
			String excMessage = ie.getMessage();
			String errStream = "errStream -";
			if (instr != null) {
				// try the error stream instead
				try {
					if (instr.available() > 0) {
						int readBytes = instr.available();
						byte[] arr = new byte[readBytes + 1];
						instr.read(arr, 0, readBytes);
						if (arr.length > 0) {
							errStream += new String(arr);
						}
					}
				} catch (Exception ext) {

				}
			}

			ObrivelLogger.d(TAG, "HTTP IO exception, " + ie.getMessage()
					+ errStream + " \n" + ie);
			// Classifies the failure by message text: a null authentication challenge or an
			// unreachable network counts as a connection error, refusals and timeouts as a wrong
			// URI, and anything else, including a null message, as a server error.
			if (excMessage != null
					&& "received authentication challenge is null"
							.equalsIgnoreCase(excMessage)) {
				message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			} else if (excMessage != null
					&& excMessage.contains("Network is unreachable")) {
				message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
			} else if (excMessage != null
					&& (excMessage.contains("Connection refused") || excMessage
							.contains("The operation timed out"))) {
				message.responseCode = AppConstants.HTTP_NETWORK_WRONG_URI;
			} else {

				message.responseCode = AppConstants.HTTP_NETWORK_SERVER_ERROR;
			}

		} catch (Exception e) {
			ObrivelLogger.d(TAG, "HTTP Exception" + e.getMessage());
			message.responseCode = AppConstants.HTTP_NETWORK_CONNECTION_ERROR;
		} finally {

			// close all the connections
			try {
				if (dop != null) {
					dop.close();
				}
				if (out != null) {
					out.close();
				}

				// The connection stays open when its stream was handed to the caller through
				// message.in.
				if (http != null && message.in == null) {
					http.disconnect();
				}

			} catch (Exception e) {
				ObrivelLogger.d(TAG, "processData exception" + e.getMessage());
			}

		}

		// Input streams are closed only when they were not handed off; a failure while closing is
		// logged and ignored.
		try {
			if (message.in == null) {
				if (data != null) {
					data.close();
				}
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			ObrivelLogger.d(TAG, "processData exceptionLast" + e.getMessage());
		}

		ObrivelLogger.d(TAG, "processData returns");

	}
}
