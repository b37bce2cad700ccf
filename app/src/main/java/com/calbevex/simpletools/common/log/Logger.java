/*
 * Appends log entries to a text file named by the current date under logDirectory, and only while
 * fileLogEnabled is true. Objects, strings and exception stack traces all go through writeLog.
 * Write failures are printed rather than thrown.
 */
package com.calbevex.simpletools.common.log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {
	private static Boolean enabled = false;
	private static Boolean fileLogEnabled = false;
	private static char level = 'v';
	private static String logDirectory = "/sdcard/easytouchLog/";
	private static int maxDays = 15;
	private static String logFileName = "Log.txt";
	private static SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	private static SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
	public static void logObject(String tag, Object message){
		writeLog(tag, message.toString());
	}
	
	public static void logString(String tag, String message) {
		writeLog(tag, message);
	}
	
	/**
	 * The stack trace is captured in memory through a PrintStream so it can be written as a single
	 * log message.
	 */
	public static void logException(String tag, Exception e){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(baos));
		writeLog(tag, baos.toString());
		try {
			baos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static void writeLog(String tag, String message) {
		if(fileLogEnabled) {
			Date now = new Date();
			String date = dateFormat.format( now );
			// Each line is the timestamp, a fixed e marker, the tag and the message, joined by
			// four spaces.
			String logStr = timeFormat.format( now ) + "    e    " + tag + "    " + message;
			try{  
			    File dirPath = new File(logDirectory);  
			    if(!dirPath.exists()){
			        dirPath.mkdir();  
			    }
			    // The day prefixes the file name, giving names of the form yyyy-MM-ddLog.txt, so
			    // the first write on a new date starts a new file. mkdir creates only the last
			    // directory level.
			    File fileStore = new File(logDirectory, date + logFileName);  
			    FileWriter fileWriter = new FileWriter(fileStore, true);  
			    BufferedWriter bufWriter = new BufferedWriter(fileWriter);  
			    bufWriter.write(logStr);
			    bufWriter.newLine();  
			    bufWriter.close();  
			    fileWriter.close();
			}
			catch(Exception e){ 
			    e.printStackTrace();  
			}  
		} 
	}
	
}
