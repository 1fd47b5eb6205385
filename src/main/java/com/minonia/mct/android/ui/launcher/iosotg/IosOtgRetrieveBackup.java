/*
 * Runs a USB backup of an attached device by driving bundled native executables from the app's
 * native library directory, in a su shell when one is available and in sh otherwise.
 * doIosOtgBackup runs on the caller's thread and steps through starting the mux daemon, reading a
 * device ID, pulling the backup and stopping the daemon, launching one AsyncTask per step. Each
 * task reports back only through the shared volatile flags, which the caller polls every 500 ms. A
 * step's flag is therefore set true before its task starts and cleared by the task or its shell
 * callbacks. Progress and outcome reach the caller through the optional OnBackupResultListener.
 */
package com.minonia.mct.android.ui.launcher.iosotg;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton: the context and the shell session are static, while the step flags live
 * on the single instance.
 */
public class IosOtgRetrieveBackup {

	private static final String TAG = "IosOtgRetrieveBackup";

	private static IosOtgRetrieveBackup instance = null;
	/**
	 * Set by init; each task copies it and uses it only to locate the native library directory.
	 */
	private static Context theContext = null;
	/**
	 * Interactive shell shared by StartLibMuxd and GetBackupFromDevice; each replaces it when
	 * opening its own, and reportError clears it.
	 */
	private static Shell.Interactive rootSession = null;

	/**
	 * Step flags are written by task threads and shell callbacks and read by the polling loops in
	 * doIosOtgBackup; volatile makes each poll see the latest write.
	 */
	private volatile boolean usbmuxdIsStarting = false;
	private volatile boolean usbmuxdIsRunning = false;
	private volatile boolean usbmuxdFailed = false;
	/**
	 * Null until GetDeviceId parses one; it is reset at the start of every attempt, so an ID from
	 * an earlier run cannot carry over.
	 */
	private volatile String iosDeviceid = null;
	/**
	 * Reset at the start of each backup and set true only by a success marker or by
	 * usePreviousDownload.
	 */
	private volatile boolean backupResults = false;
	private volatile boolean muxdShellIsRunning = false;
	private volatile boolean deviceidShellIsRunning = false;
	private volatile boolean backupShellIsRunning = false;
	private volatile boolean stopmuxdShellIsRunning = false;
	/**
	 * When true, GetBackupFromDevice reports success without opening a shell or touching the path.
	 */
	private volatile boolean usePreviousDownload = false;
	/**
	 * Holds the last value parsed from the backup tool's progress output until another replaces
	 * it.
	 */
	private volatile int backupPercentage = 0;
	
	private IosOtgRetrieveBackup() {
		// empty constructor
	}

	static final int MAX_DEVICE_ID_ATTEMPTS = 3;

	/**
	 * Creates the instance and stores the context on the first call only; later calls return the
	 * same instance and ignore their argument.
	 */
	public static IosOtgRetrieveBackup getInstance(Context theContext) {
		if (instance == null) {
			instance = new IosOtgRetrieveBackup();
			instance.init(theContext);
		}

		return instance;
	}

	/**
	 * Blocks the calling thread until every step finishes, and ends with exactly one
	 * onBackupResult call when a listener is given. tmpPath goes to the backup task, which deletes
	 * and recreates that directory before writing into it.
	 */
	public void doIosOtgBackup(final String tmpPath, OnBackupResultListener listener) {
		backupResults = false;
		// Repeats start, ID lookup and stop until the daemon fails to start, an ID is read or
		// MAX_DEVICE_ID_ATTEMPTS lookups found no device.
		int attempts = 0;
		// With attempts counting up from 0, the pre-increment test runs the body for attempts 0, 1
		// and 2 and stops when it reaches 3.
		do {
			iosDeviceid = null;
			// Set before the task starts, so the wait below cannot pass on a false left over from
			// an earlier step.
			muxdShellIsRunning = true;

			// executeOnExecutor runs the task on the thread pool; plain execute is used only below
			// Honeycomb, where that method does not exist.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new StartLibMuxd().setContext(theContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new StartLibMuxd().setContext(theContext).execute();
			}

			// StartLibMuxd's doInBackground returns as soon as the shell is opened, so the task
			// finishing means nothing here; the wait ends only when a shell callback clears
			// muxdShellIsRunning.
			while (true == muxdShellIsRunning) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// A start failure leaves the loop at once with no further attempts, and the stop after
			// the loop is skipped as well because usbmuxdIsRunning is false.
			if (true == usbmuxdIsRunning) {
				if (null != listener) {
					listener.onBackupStatus(OnBackupResultExitCodes.BACKUP_RUNNING, "Backup Service Started");
				}
			} else {
				break;
			}

			// wait 2 seconds
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			deviceidShellIsRunning = true;

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new GetDeviceId().setContext(theContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new GetDeviceId().setContext(theContext).execute();
			}

			while (true == deviceidShellIsRunning) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// A missing ID falls through to stopping the daemon and, if passes remain, restarting
			// it for another lookup.
			if (null == iosDeviceid) {
				if (null != listener) {
					listener.onBackupStatus(OnBackupResultExitCodes.BACKUP_RUNNING, "Device ID Failed");
				}
			} else {
				if (null != listener) {
					listener.onBackupStatus(OnBackupResultExitCodes.BACKUP_RUNNING, "Retrieved Device ID");
					listener.onBackupDeviceID(iosDeviceid);
				}
				// Leaves the daemon running for the backup step; it is stopped after the backup.
				break;
			}

			// StopLibMuxd leaves usbmuxdIsRunning unchanged, so after three failed lookups the
			// stop after the loop runs once more.
			stopmuxdShellIsRunning = true;

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new StopLibMuxd().setContext(theContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new StopLibMuxd().setContext(theContext).execute();
			}

			while (true == stopmuxdShellIsRunning) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (null != listener) {
				listener.onBackupStatus(OnBackupResultExitCodes.BACKUP_RUNNING, "Backup Service Stopped");
			}
		} while (++attempts < MAX_DEVICE_ID_ATTEMPTS);

		// Set only on the path through the break above; after a failed start or three failed
		// lookups it is still null and the backup is skipped.
		if (null != iosDeviceid) {
			if (null != listener) {
				listener.onBackupStatus(OnBackupResultExitCodes.BACKUP_RUNNING, "Retrieving Backup");
			}

			backupShellIsRunning = true;

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new GetBackupFromDevice().setContext(theContext).setPath(tmpPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new GetBackupFromDevice().setContext(theContext).setPath(tmpPath).execute();
			}

			// report the progress every fifth completed sleep
			int sleepCount = 0;
			// sleepCount reaches 5 after five completed sleeps, about 2.5 s, then resets, so a
			// backup lasting 10 s yields about four percentage reports; an interrupted sleep is
			// not counted.
			while (true == backupShellIsRunning) {
				try {
					Thread.sleep(500);
					sleepCount++;
					if (sleepCount > 4) {
						sleepCount = 0;
						if (null != listener) {
							listener.onBackupPercentage(backupPercentage);
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Sent once the wait ends, whether the backup succeeded or not; backupResults decides
			// the outcome below.
			if (null != listener) {
				listener.onBackupStatus(OnBackupResultExitCodes.BACKUP_RUNNING, "Retrieved Backup");
			}
		}

		// Stops the daemon only if the most recent start succeeded.
		if (true == usbmuxdIsRunning) {
			stopmuxdShellIsRunning = true;

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new StopLibMuxd().setContext(theContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new StopLibMuxd().setContext(theContext).execute();
			}

			while (true == stopmuxdShellIsRunning) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// Sent even when the daemon never started.
		if (null != listener) {
			listener.onBackupStatus(OnBackupResultExitCodes.BACKUP_RUNNING, "Backup Service Stopped");
		}

		if (null != listener) {
			// A failed start, no device ID and a failed backup all end here as BACKUP_FAILED with
			// the same message.
			if (true == backupResults) {
				listener.onBackupResult(OnBackupResultExitCodes.BACKUP_SUCCEEDED, "SUCCESS");
			} else {
				listener.onBackupResult(OnBackupResultExitCodes.BACKUP_FAILED, "FAILED");
			}
		}
	}

	/**
	 * Overwrites the shared static context; getInstance calls it only when it creates the
	 * instance, so later getInstance calls never change the context.
	 */
	public void init(Context theContext) {
		IosOtgRetrieveBackup.theContext = theContext;
	}

	/**
	 * Codes passed as the first callback argument: BACKUP_RUNNING for interim status, the other
	 * two only with the final result. The listener interface extends this one, so implementers see
	 * the constants.
	 */
	private interface OnBackupResultExitCodes {
		public static final int BACKUP_RUNNING = 0;
		public static final int BACKUP_SUCCEEDED = 1;
		public static final int BACKUP_FAILED = -1;
	}

	/**
	 * Every callback runs on the thread that called doIosOtgBackup; onBackupDeviceID fires at most
	 * once per run, right after the ID is read.
	 */
	public interface OnBackupResultListener extends OnBackupResultExitCodes {
		public void onBackupResult(int backupResult, String backupMessage);
		public void onBackupStatus(int backupResult, String backupMessage);
		public void onBackupPercentage(int backupPercentage);
		public void onBackupDeviceID(String deviceId);
	}

	/**
	 * Opens a long-lived shell that runs the mux daemon and turns its output into the usbmuxd
	 * flags.
	 */
	private class StartLibMuxd extends AsyncTask<Void, Void, Void> {

		private Context context = null;
		private boolean rootAvailable = false;
		private boolean suAvailable = false;
		private String suVersion = null;
		private String suVersionInternal = null;
		private List<String> suResult = null;
		/**
		 * Output markers are matched as substrings anywhere in a line; in each listener the first
		 * matching branch wins.
		 */
		public String MSG_SEG_FAULT = "Segmentation fault";
		public String MSG_INIT_COMPLETE = "client_process in CONNECTED state";
		public String MSG_ALREADY_RUNNING = "Another instance is already running";
		public String BAD_CONFIG = "Could not set configuration";
		public String ZERO_DEVICES = "0 devices detected";

		private String nativeLibraryDir = null;
		private String ld_library_path = null;

		public StartLibMuxd setContext(Context context) {
			this.context = context;
			return this;
		}

		@Override
		protected void onPreExecute() {
			// Runs before doInBackground, so the library path is ready when the commands are built
			// there.
			nativeLibraryDir = getLibraryDirectory(context);
			ld_library_path = "export LD_LIBRARY_PATH=" + nativeLibraryDir;
			muxdShellIsRunning = true;
			usbmuxdIsStarting = false;
			usbmuxdIsRunning = false;
			// Starts as failed. Only a recognised output line or the end of the command block
			// changes the flags.
			usbmuxdFailed = true;
			Log.e(TAG, "MUXD nativeLibraryDir: " + nativeLibraryDir);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// rootAvailable is only logged; the shell choice below depends on suAvailable alone.
			rootAvailable = Shell.SH.available();
			Log.e(TAG, "MUXD rootAvailable: " + rootAvailable);
			suAvailable = Shell.SU.available();
			Log.e(TAG, "MUXD suAvailable: " + suAvailable);

			if (true == suAvailable) {
				suVersion = Shell.SU.version(false);
				suVersionInternal = Shell.SU.version(true);
				Log.e(TAG, "MUXD suVersion: " + suVersion);
				Log.e(TAG, "MUXD suVersionInternal: " + suVersionInternal);
			}

			// The -X invocation is the same one StopLibMuxd runs; here it runs in the same block
			// just before the daemon is started by the second command.
			String exec1_c = nativeLibraryDir + "/libusbmuxdd.so -X";
			String exec2_c = nativeLibraryDir + "/libusbmuxdd.so -vv -f -U root";

			// Stored in the static field so that the open callback can queue the command block on
			// it.
			rootSession = new Shell.Builder().setShell((true == suAvailable) ? "su" : "sh").setWantSTDERR(false)
					.setOnSTDERRLineListener(new StreamGobbler.OnLineListener() {
						@Override
						public void onLine(String line) {
							Log.e(TAG, "MUXD (stderr): " + line);

							// Unlike the stdout listener below, stderr also treats the
							// configuration and zero-device markers as a successful start.
							if (line.contains(MSG_SEG_FAULT)) {
								muxdShellIsRunning = false;
								usbmuxdIsRunning = false;
								usbmuxdIsStarting = false;
								usbmuxdFailed = true;
							} else if (line.contains(MSG_INIT_COMPLETE)) {
								muxdShellIsRunning = false;
								usbmuxdIsRunning = true;
								usbmuxdIsStarting = false;
								usbmuxdFailed = false;
							} else if (line.contains(MSG_ALREADY_RUNNING) || line.contains(BAD_CONFIG) || line.contains(ZERO_DEVICES)) {
								muxdShellIsRunning = false;
								usbmuxdIsRunning = true;
								usbmuxdIsStarting = false;
								usbmuxdFailed = false;
							}
						}
					}).setWatchdogTimeout(0).setMinimalLogging(true).open(new Shell.OnCommandResultListener() {
						@Override
						public void onCommandResult(int commandCode, int exitCode, List<String> output) {
							// A shell that failed to open releases the wait as a failure.
							if (exitCode != 0) {
								muxdShellIsRunning = false;
								usbmuxdIsRunning = false;
								usbmuxdIsStarting = false;
								usbmuxdFailed = true;
								
								reportError("Error opening root shell: exitCode " + exitCode);
							} else {
								// Shell is up: send our first request
								reportMessage("ROOT SHELL session has started: execute: " + exec2_c);

								// The three lines run in order in one block: exporting
								// LD_LIBRARY_PATH lets the executables find their shared
								// libraries, then the two daemon invocations follow.
								rootSession.addCommand(new String[] {
										ld_library_path,
										exec1_c,
										exec2_c
								}, 1, new Shell.OnCommandLineListener() {
									@Override
									public void onCommandResult(int commandCode, int exitCode) {
										reportError("SU session has exited: exitCode " + exitCode);
										// The end of the command block means the daemon is not
										// running, so any exit code releases the wait as a failure
										// unless an output line already decided the result.
										if (true == muxdShellIsRunning) {
											usbmuxdIsRunning = false;
											usbmuxdIsStarting = false;
											usbmuxdFailed = true;
											muxdShellIsRunning = false;
										}
									}

									@Override
									public void onLine(String line) {
										Log.e(TAG, "MUXD (stdout): " + line);
										// Recognises the segfault, connected and already-running
										// markers; every other line is only logged.
										if (line.contains(MSG_SEG_FAULT)) {
											muxdShellIsRunning = false;
											usbmuxdIsRunning = false;
											usbmuxdIsStarting = false;
											usbmuxdFailed = true;
										} else if (line.contains(MSG_INIT_COMPLETE)) {
											muxdShellIsRunning = false;
											usbmuxdIsRunning = true;
											usbmuxdIsStarting = false;
											usbmuxdFailed = false;
										} else if (line.contains(MSG_ALREADY_RUNNING)) {
											muxdShellIsRunning = false;
											usbmuxdIsRunning = true;
											usbmuxdIsStarting = false;
											usbmuxdFailed = false;
										}
									}
								});

							}
						}
					});
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * Runs the -X invocation in a one-shot shell, then releases stopmuxdShellIsRunning once the
	 * command list has returned.
	 */
	private class StopLibMuxd extends AsyncTask<Void, Void, Void> {

		private Context context = null;
		private boolean rootAvailable = false;
		private boolean suAvailable = false;
		private List<String> shellResult = null;

		private String nativeLibraryDir = null;
		private String ld_library_path = null;

		public StopLibMuxd setContext(Context context) {
			this.context = context;
			return this;
		}

		@Override
		protected void onPreExecute() {
			nativeLibraryDir = getLibraryDirectory(context);
			ld_library_path = "export LD_LIBRARY_PATH=" + nativeLibraryDir;
			stopmuxdShellIsRunning = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			rootAvailable = Shell.SH.available();
			suAvailable = Shell.SU.available();

			String exec1_c = nativeLibraryDir + "/libusbmuxdd.so -X";

			if (true == suAvailable) {
				// echo DONE! and exit end the command list explicitly; without su, the same list
				// runs under sh.
				shellResult = Shell.SU.run(new String[] { ld_library_path, exec1_c, "echo DONE!", "exit" });
			} else {
				shellResult = Shell.SH.run(new String[] { ld_library_path, exec1_c, "echo DONE!", "exit" });
			}

			if (null != shellResult) {
				for (String line : shellResult) {
				}
			}
			
			// Cleared on every normal return, whether or not the shell produced any output.
			stopmuxdShellIsRunning = false;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
	
	/**
	 * Lists connected device IDs with the bundled tool and keeps the first one found.
	 */
	private class GetDeviceId extends AsyncTask<Void, Void, Void> {

		private Context context = null;
		private boolean rootAvailable = false;
		private boolean suAvailable = false;
		private List<String> shellResult = null;		
		public String DEVICE_ID_MARKER = "DEVICE_ID=";

		private String nativeLibraryDir = null;
		private String ld_library_path = null;

		public GetDeviceId setContext(Context context) {
			this.context = context;
			return this;
		}

		@Override
		protected void onPreExecute() {
			nativeLibraryDir = getLibraryDirectory(context);
			ld_library_path = "export LD_LIBRARY_PATH=" + nativeLibraryDir;
			deviceidShellIsRunning = true;
			Log.e(TAG, "Retrieving Device ID: ");
		}

		@Override
		protected Void doInBackground(Void... params) {
			rootAvailable = Shell.SH.available();
			suAvailable = Shell.SU.available();

			String exec1_c = nativeLibraryDir + "/libideviceid.so -l";

			if (true == suAvailable) {
				shellResult = Shell.SU.run(new String[] { ld_library_path, exec1_c, "echo DONE!", "exit" });
			} else {
				shellResult = Shell.SH.run(new String[] { ld_library_path, exec1_c, "echo DONE!", "exit" });
			}

			if (null != shellResult) {
				for (String line : shellResult) {
					// For the line DEVICE_ID=abc123, split gives DEVICE_ID and abc123 and abc123
					// is kept; any text before the marker lands in parts[0], and the scan stops at
					// the first matching line.
					if (line.contains(DEVICE_ID_MARKER)) {
						String[] parts = line.split("=");
						iosDeviceid = parts[1];
						break;
					}
				}
			}
			
			// Cleared only after iosDeviceid is written, so the waiting caller reads the final
			// value.
			deviceidShellIsRunning = false;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only logs; the caller has already been released by the flag and may have moved on.
			if (null == iosDeviceid) {
				Log.e(TAG, "DID NOT Retrieve Device ID: ");
			} else {
				Log.e(TAG, "Retrieved Device ID: " + iosDeviceid);
			}
		}
	}
	
	/**
	 * Runs the backup tool in a shell and sets backupResults and backupPercentage from its output.
	 */
	private class GetBackupFromDevice extends AsyncTask<Void, Void, Void> {

		private Context context = null;
		private boolean rootAvailable = false;
		private boolean suAvailable = false;
		private String suVersion = null;
		private String suVersionInternal = null;
		private List<String> suResult = null;
		
		private String nativeLibraryDir = null;
		private String ld_library_path = null;
		
		private String md_path = null;
		private String cd_path = null;
		private String rm_path = null;
		
		public String OPERATION_FAILED = "Backup Failed";
		public String OPERATION_SUCCESSFUL = "Backup Successful";
		
		private String thePath = null;

		public GetBackupFromDevice setContext(Context context) {
			this.context = context;
			return this;
		}

		public GetBackupFromDevice setPath(String path) {
			thePath = path;
			return this;
		}

		@Override
		protected void onPreExecute() {
			nativeLibraryDir = getLibraryDirectory(context);
			ld_library_path = "export LD_LIBRARY_PATH=" + nativeLibraryDir;
			backupShellIsRunning = true;
			// shellQuote keeps a path with spaces or quotes as one argument; rm -R clears anything
			// already at the path before mkdir recreates it and cd enters it.
			rm_path = "rm -R " + shellQuote(thePath);
			md_path = "mkdir " + shellQuote(thePath);
			cd_path = "cd " + shellQuote(thePath);
		}

		@Override
		protected Void doInBackground(Void... params) {
			rootAvailable = Shell.SH.available();
			Log.e(TAG, "BACKUP2 rootAvailable: " + rootAvailable);
			suAvailable = Shell.SU.available();
			Log.e(TAG, "BACKUP2 suAvailable: " + suAvailable);

			if (true == suAvailable) {
				suVersion = Shell.SU.version(false);
				suVersionInternal = Shell.SU.version(true);
				Log.e(TAG, "BACKUP2 suVersion: " + suVersion);
				Log.e(TAG, "BACKUP2 suVersionInternal: " + suVersionInternal);
			}

			if (true == usePreviousDownload) {
				backupShellIsRunning = false;
				backupResults = true;
			} else {
				// Both the device ID and the destination are quoted, so each reaches the tool as a
				// single word.
				String exec1_c = nativeLibraryDir + "/libidevicebackup2.so -u " + shellQuote(iosDeviceid) + " backup --full " + shellQuote(thePath);
	
				rootSession = new Shell.Builder().setShell((true == suAvailable) ? "su" : "sh").setWantSTDERR(false)
						.setOnSTDERRLineListener(new StreamGobbler.OnLineListener() {
							@Override
							public void onLine(String line) {
								Log.e(TAG, "BACKUP2 (stderr): " + line);
								
								// A failure marker ends the wait without touching backupResults,
								// which stays false from the start of doIosOtgBackup.
								if (line.contains(OPERATION_SUCCESSFUL)) {
									backupShellIsRunning = false;
									backupResults = true;
								} else if (line.contains(OPERATION_FAILED)) {
									backupShellIsRunning = false;
								}
							}
						}).setWatchdogTimeout(0).setMinimalLogging(true).open(new Shell.OnCommandResultListener() {
							@Override
							public void onCommandResult(int commandCode, int exitCode, List<String> output) {
								// A shell that failed to open ends the wait as a failure.
								if (exitCode != 0) {
									backupShellIsRunning = false;
									reportError("Error opening root shell: exitCode " + exitCode);
								} else {
									// Shell is up: send our first request
									rootSession.addCommand(new String[] { 
											ld_library_path,
											rm_path,
											md_path,
											cd_path,
											"pwd",
											exec1_c }, 1, new Shell.OnCommandLineListener() {
										@Override
										public void onCommandResult(int commandCode, int exitCode) {
											// The end of the block always releases the wait; only
											// a success marker seen earlier makes the result a
											// success.
											reportError("SU session has exited: exitCode " + exitCode);
											backupShellIsRunning = false;
										}
	
										@Override
										public void onLine(String line) {
											Log.e(TAG, "BACKUP2 (stdout): " + line);
											if (line.contains(OPERATION_SUCCESSFUL)) {
												backupShellIsRunning = false;
												backupResults = true;
											} else if (line.contains(OPERATION_FAILED)) {
												backupShellIsRunning = false;
											} else if (line.contains("[=") && line.contains(" ]")
													&& line.contains("% Finished")) {
												
												// For a line ending in 45% Finished with two spaces
												// before the 45, lastIndexOf finds the %, the three
												// characters before it are a space and 45, and trim
												// leaves 45; Math.max keeps the start at 0 when
												// fewer than three characters precede the %.
												int pIndex = line.lastIndexOf('%');
												String tmpPercent = line.substring(Math.max(pIndex - 3, 0), pIndex).trim();
												// Text that is not all digits, such as a bracket
												// followed by 5, is skipped, and the previous
												// percentage stays.
												if (tmpPercent.matches("\\d+")) {
													backupPercentage = Integer.parseInt(tmpPercent);
												}											
											}
										}
									});
	
								}
							}
						});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * The \A delimiter matches only at the start of input, so the first token is the whole stream,
	 * and an empty stream yields an empty string; closing the Scanner also closes the stream.
	 */
	private String getInputAsString(InputStream is) {
		try (java.util.Scanner s = new java.util.Scanner(is)) {
		    return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into quote, backslash, quote,
	 * quote; so it's becomes 'it'\''s'. A null value becomes the quoted text null.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * API 9 and up read nativeLibraryDir; API 4 to 8 use dataDir plus /lib; older levels build the
	 * path from the package name.
	 */
	private static String getLibraryDirectory(Context context) {
		String libraryDir = null;

		int version = Build.VERSION.SDK_INT;
		if (version >= 9) {
			libraryDir = context.getApplicationInfo().nativeLibraryDir;
		} else if (version >= 4) {
			libraryDir = context.getApplicationInfo().dataDir + "/lib";
		} else {
			libraryDir = "/data/data/" + context.getPackageName() + "/lib";
		}

		return libraryDir;
	}

	/**
	 * Formats a Root? Yes or No line and a blank line, then each result line in order; a null list
	 * adds nothing after the header.
	 */
	private void updateResultStatus(boolean suAvailable, List<String> suResult) {
		StringBuilder outputText = new StringBuilder();

		outputText.append("Root? ").append(suAvailable ? "Yes" : "No").append('\n');
		outputText.append('\n');

		if (suResult != null) {
			for (String line : suResult) {
				outputText.append(line).append('\n');
			}
		}
	}

	private void appendLineToOutput(String line) {
		StringBuilder outputText = new StringBuilder();
		outputText.append(line).append('\n');
	}

	/**
	 * Passes the message as a one-line result with suAvailable false, so the header always reads
	 * No.
	 */
	private void reportMessage(String msg) {
		List<String> l = new ArrayList<String>();
		l.add(msg);
		updateResultStatus(false, l);
	}

	/**
	 * Besides reporting, drops the shared rootSession reference; StartLibMuxd calls this whenever
	 * its command block ends, even with exit code 0.
	 */
	private void reportError(String msg) {
		reportMessage(msg);
		rootSession = null;
	}
}
