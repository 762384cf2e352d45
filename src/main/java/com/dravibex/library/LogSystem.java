/*
 * Static logging front end that keeps date-prefixed error, info and warning file names plus a
 * folder name, adjustable through setters; the logging methods shown write to logcat.
 */
package com.dravibex.library;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogSystem {
    /**
     * Computed once at class load, so the date in the file names stays fixed for the life of the
     * process.
     */
    private static final String defaultPrefix=new SimpleDateFormat("yyyy_MM_dd").format(new Date()).toString();
    private static String errorFile = String.format("%s_%s", defaultPrefix,"Error");
    private static String infoFile = String.format("%s_%s", defaultPrefix,"Info");
    private static String warningFile = String.format("%s_%s", defaultPrefix,"Warning");
    private static String logFolder="/Logs/";


    public static void setErrorFile(String p_ErrorFile) {
        errorFile = p_ErrorFile;
    }
    public static void setInfoFile(String p_InfoFile) {
        infoFile = p_InfoFile;
    }
    public static void setWarningFile(String p_WarningFile) {
        warningFile = p_WarningFile;
    }

    /**
     * Each argument is followed by a newline and the whole text goes out at debug level.
     */
    public static void insertError(String... p_Datas){
        String m_Data="";
        for(String m_String:p_Datas) {
            m_Data=m_Data + m_String + "\n";
        }
        Log.d("VTC-LOG",m_Data);
    }
    /**
     * Logs the message at error level, then again through the varargs overload; String.valueOf
     * turns a null message into "null".
     */
    public static void insertError(Exception p_Exception){
        Log.e("VTC-SDK",String.valueOf(p_Exception.getMessage()));
        insertError(p_Exception.getMessage());
    }
    public static void insertWarning(String... p_Datas){
    }
}
