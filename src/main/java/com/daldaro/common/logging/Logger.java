/*
 * Holds the process-wide logger, which the application must set up once with initialize(Context)
 * before getInstance returns anything but null. logError and logInformation write to the Android
 * log. When Wi-Fi is on and the connection state matches 4, they also post one LogMessage to
 * CoreService/LogMessages through WebService from a new thread. logUnhandledError instead adds the
 * entry to the private file errors.log, keeping only the newest lines. The other file methods read
 * or rewrite that same file in the line formats of LogLineInformation and LogLineError.
 */
package com.daldaro.common.logging;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebService;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.types.digiglass.core.LogMessage;
import com.daldaro.types.digiglass.core.LogMessagesRequest;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Logger {

	private static final String LOG_TAG = "Logger";
	/**
	 * Set only by initialize; calling initialize again replaces it with a logger for the new
	 * context.
	 */
	private static Logger _instance = null;
	private Context _context = null;
	/**
	 * Captured when the logger is constructed and reused by sendLoglineToServer.
	 */
	private Settings _settings = Settings.getInstance();

	private Logger(Context context) {
		_context = context;
	}

	/**
	 * Logs an error and returns null when initialize has not run, so callers get a
	 * NullPointerException on first use.
	 */
	public static Logger getInstance() {
		if (_instance == null) {
			Utils.logError(LOG_TAG, "Could not get instance of logger because it has not yet been initialized, please override android's application class and initialize.");
		}
		return _instance;
	}

	public static void initialize(Context context) {
		_instance = new Logger(context);
	}

	/**
	 * Errors logged here go to the Android log and the server only, never to errors.log.
	 */
	public void logError(Throwable ex) {
		try {
			Utils.logError(LOG_TAG, ex.getMessage());
			ex.printStackTrace();
			this.sendLoglineToServer(new LogLineError(ex), true);
		} catch (Exception e) {
			Utils.logError(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * Writes on the calling thread and sends nothing to the server, so the entry survives in
	 * errors.log even without a connection.
	 */
	public void logUnhandledError(Throwable ex) {
		try {
			ex.printStackTrace();
			LogLine error = new LogLineError(ex);
			this.writeLogLineToFile(error);
		} catch (Exception ex2) {
			Utils.logError(LOG_TAG, "Exception - " + ex2.getMessage());
		}

	}

	public void logInformation(String identifier, String message) {
		try {
			LogLineInformation logLine = new LogLineInformation(identifier, message);
			// Only the message reaches the Android log; the identifier travels only to the server.
			Utils.log(LOG_TAG, logLine.Message);
			this.sendLoglineToServer(logLine, true);
		} catch (Exception ex2) {
			Utils.logError(LOG_TAG, "Logger Exception :" + ex2.getMessage());
		}
	}

	private void sendLoglineToServer(final LogLine newLogLine, boolean addLine) throws Exception {
		// When Wi-Fi is off or the state does not match 4, the line is dropped, not kept for
		// later.
		if (_settings.getWifiConnected() && _settings.compareConnectionState(4)) {
			Runnable worker = new Runnable() {
				@Override
				public void run() {
					try {
						Settings settings = Settings.getInstance();
						LogMessagesRequest request = new LogMessagesRequest();
						// Each request carries exactly one message.
						request.LogMessages = new LogMessage[1];
						LogMessage logMessage = new LogMessage();
						logMessage.DateTimeUtc = newLogLine.DateTimeUtc;
						logMessage.Identifier = newLogLine.Identifier;
						// Error entries send "method|identifier|message|" plus the trace on later
						// lines, and information entries send the message alone.
						logMessage.Message = newLogLine.getMessageForServer();
						logMessage.MessageType = newLogLine.MessageType;
						request.LogMessages[0] = logMessage;

						WebService webService = new WebService();
						WebServiceRequest webServiceRequest = new WebServiceRequest(settings.getServiceAddress(),
								"CoreService", "LogMessages", GSON.getInstance().toJson(request, LogMessagesRequest.class));

						webService.execute(webServiceRequest);
					} catch (Exception ex) {
						Utils.logError(LOG_TAG, "Error while sending logline to server - " + ex.getMessage());
					}
				}
			};

			// Starts a new thread for every line sent.
			Thread thread = new Thread(worker);
			thread.start();
		}
	}

	@Deprecated
	public List<String> getLogLineStrings() {
		List<String> logLineStrings = new ArrayList<>();
		LogLine logLine = null;
		try {
			// A missing file throws FileNotFoundException, which the catch below turns into an
			// empty list.
			FileInputStream stream = _context.openFileInput("errors.log");
			InputStreamReader streamReader = new InputStreamReader(stream);
			BufferedReader reader = new BufferedReader(streamReader);
			String logLineString;
			do {
				logLineString = reader.readLine();
				if (logLineString != null) {
					if (logLineString != null && !logLineString.equals("")) {
						// The first character is the type digit: "0" is parsed as information and
						// "2" as an error.
						switch (Integer.parseInt(logLineString.substring(0, 1))) {
							case Constants.MESSAGE_TYPE_INFORMATION:
								logLine = LogLineInformation.fromString(logLineString);
								break;

							case Constants.MESSAGE_TYPE_ERROR:
								logLine = LogLineError.fromString(logLineString);
								break;

							default:
								break;
						}
						logLineStrings.add(logLine.Message);
					}
				}
			} while (logLineString != null);
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Exception :" + ex.getMessage());
		}
		return logLineStrings;
	}

	@Deprecated
	private ArrayList<LogLine> getlogLines() {
		ArrayList<LogLine> logLines = new ArrayList<LogLine>();

		try {

			FileInputStream stream = _context.openFileInput("errors.log");
			InputStreamReader streamReader = new InputStreamReader(stream);
			BufferedReader reader = new BufferedReader(streamReader);
			LogLine logLine = null;

			String logLineString;

			do {

				logLineString = reader.readLine();

				if (logLineString != null) {

					if (logLineString != null && logLineString.equals("") == false) {

						switch (Integer.parseInt(logLineString.substring(0, 1))) {

							case Constants.MESSAGE_TYPE_INFORMATION:

								logLine = LogLineInformation.fromString(logLineString);
								break;

							case Constants.MESSAGE_TYPE_ERROR:

								logLine = LogLineError.fromString(logLineString);
								break;

							default:

								break;
						}

						logLines.add(logLine);
					}
				}
			} while (logLineString != null);

			// Keep only the newest lines up to the limit
			while (logLines.size() > Constants.LINE_LIMIT) {

				// Drops from the front, where the oldest lines are, so 35 lines read leaves the
				// last 29.
				logLines.remove(0);
			}
		}
        catch (FileNotFoundException fne) {
            // Do nothing because we could be starting the application for the first time
        }
        catch (Exception ex) {

			Log.e(LOG_TAG, String.format("getErrors Exception: %s", ex.getMessage()));
		}

		return logLines;
	}

	@Deprecated
	private void writeLogLineToFile(LogLine logLine) {
		StringBuilder sb = new StringBuilder();
		ArrayList<String> logLines = new ArrayList<String>();
		try {
			// If the file does not exist yet, logLines stays empty and the file is created below
			// holding only the new line.
			FileInputStream stream = _context.openFileInput("errors.log");

			InputStreamReader streamReader = new InputStreamReader(stream);

			BufferedReader reader = new BufferedReader(streamReader);
			String strError = null;
			do {
				// Reset on every pass, so a readLine that throws ends the loop instead of adding
				// the previous line again.
				strError = null;
				try {
					strError = reader.readLine();
				} catch (IOException ex) {
					Log.e(LOG_TAG, "writeLogLineToFile IO exception: " + ex.getMessage());
				} catch (Exception ex) {
					Log.e(LOG_TAG, "writeLogLineToFile exception: " + ex.getMessage());
				}
				if (strError != null) {
					logLines.add(strError);
				}
			} while (strError != null);
		}
		catch (FileNotFoundException ex) {
			Log.e(LOG_TAG, "writeLogLineToFile exception: " + ex.getMessage());
		}

		// Trimmed to 29 before the new line is added, so the file holds at most 30 lines. With 30
		// on disk, the oldest is dropped, 29 remain, and the new one makes 30 again.
		while (logLines.size() > Constants.LINE_LIMIT) {
			logLines.remove(0);
		}
		for (int i = 0; i < logLines.size(); i++) {
			// Lines are joined with "\r\n"; readLine strips both characters when the file is read
			// back.
			sb.append(logLines.get(i) + "\r\n");
		}
		sb.append(logLine.toString());
		sb.append("\r\n");

		try {
			FileOutputStream outputStream;

			// MODE_PRIVATE replaces the whole file with the rebuilt text rather than appending to
			// it.
			outputStream = _context.openFileOutput("errors.log", Context.MODE_PRIVATE);
			outputStream.write(sb.toString().getBytes());
			outputStream.close();
		} catch (Exception ex) {
			Log.e(LOG_TAG, "Error writing log to file: " + ex.getMessage());
		}
	}

	@Deprecated
	private synchronized void writeLogLinesToFile(ArrayList<LogLine> errors, Context context) {
		LogLine logLine;
		StringBuilder sb = new StringBuilder();

		try {

			for (int i = 0; i < errors.size(); i++) {

				logLine = errors.get(i);

				if (logLine != null) {

					sb.append(logLine.toString());
					sb.append("\r\n");
				}
			}

			FileOutputStream outputStream;

			outputStream = context.openFileOutput("errors.log", Context.MODE_PRIVATE);
			outputStream.write(sb.toString().getBytes());
			outputStream.close();
		} catch (Exception ex) {

			Log.e(LOG_TAG, "Error writing log to file: " + ex.getMessage());
		}
	}

	/**
	 * Builds a chain of key=value pairs, each ending in ";", e.g.
	 * "RoomNumber=12;DeviceManufacturer=...;DeviceVersionSDK=23;...;DeviceByteOrder=LITTLE_ENDIAN;".
	 */
	protected static String buildIdentifier() {

		return "RoomNumber=" + Settings.getInstance().getRoomNumber() +
				Constants.LOGLINE_IDENTIFIER_PAIR_DELIMITER + "DeviceManufacturer=" + Build.MANUFACTURER +
				Constants.LOGLINE_IDENTIFIER_PAIR_DELIMITER + "DeviceModel=" + Build.MODEL +
				Constants.LOGLINE_IDENTIFIER_PAIR_DELIMITER + "DeviceVersionRelease=" + Build.VERSION.RELEASE +
				Constants.LOGLINE_IDENTIFIER_PAIR_DELIMITER + "DeviceVersionSDK=" + Integer.toString(Build.VERSION.SDK_INT) +
				Constants.LOGLINE_IDENTIFIER_PAIR_DELIMITER + "BralaLinVersion=" + Settings.getInstance().getAppVersion() +
				Constants.LOGLINE_IDENTIFIER_PAIR_DELIMITER + "DeviceByteOrder=" + ByteOrder.nativeOrder().toString() +
				Constants.LOGLINE_IDENTIFIER_PAIR_DELIMITER;
	}
}
