/*
 * Appends timestamped statistics lines to a text file on external storage. createfile sets the
 * shared static statisticsFile; writefile and isWriteLog treat null as logging off, so nothing is
 * written until createfile has created the file.
 */
package com.privovio.zhongyaozhinu;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;

public class PlatformStatisticsLog {

	private static File statisticsFile=null;
	private static String TAG="PlatformStatistics";
	public static void createfile(){
		
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			SdkLog.d(TAG,"no sdcard!!!");
		} else {
			String sdDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			Log.d(TAG,"sdDir ="+sdDir);
			// Logging is turned on only if statistics-obsidian.txt already exists in the storage
			// root; otherwise statisticsFile stays null.
			if( isFileExist(sdDir+"/statistics-obsidian.txt")){
				try {
					// Bundle.getInt returns 0 when the key is absent, which gives a name such as
					// statistics-<platform>-0.txt.
					int coopId=PlatformBase.getPlatform().ctx
							.getPackageManager()
							.getApplicationInfo(
									PlatformBase.getPlatform().ctx
											.getPackageName(),
									PackageManager.GET_META_DATA).metaData
							.getInt("FLGAMESDK_COOP_ID");
					statisticsFile = new File(sdDir, "statistics-"+PlatformBase.getPlatform().getplatformName()+"-"+coopId+".txt");
					// Deleting first means each successful call starts a new file holding only the
					// header.
					statisticsFile.delete();
					try {
						statisticsFile.createNewFile();
						writefile("\n渠道号:"+coopId+"\n渠道:"+PlatformBase.getPlatform().getplatformName()+"\n");
					} catch (IOException e) {
						e.printStackTrace();
						// A failed create resets the field, so later writefile calls do nothing.
						statisticsFile=null;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	
	}
	private static boolean hasSdCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}


	private static boolean isFileExist(String path) {
		boolean exists=false;
		if (hasSdCard()) {
			try {
				File file = new File(path);
				if (file.exists()) {
					exists = true;
				} else {
					exists = false;
				}
			} catch (Exception e) {

			}
		}
		return exists;
	}

	public static boolean isWriteLog() {
		return statisticsFile != null;
	}

	public static void writefile(final String message) {
		if (statisticsFile == null) {
			return;
		}
		
		Log.d("unity",message);

		String str = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss:SSS")
		.format(System.currentTimeMillis())+ ":" + message + "\n";
		// Each call reopens the file and seeks to its current length, so lines are appended;
		// try-with-resources closes it.
		try (RandomAccessFile outfile = new RandomAccessFile(statisticsFile, "rw")) {
			outfile.seek(statisticsFile.length());
			outfile.write(str.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
