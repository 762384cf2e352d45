/*
 * Debug-gated logging: every e overload funnels into e(tag, value), which logs at error level only
 * when the DEBUG property in a raw resource equals 1. That property is read once, lazily, on the
 * first log call, through the activity held by the VTCMobileSdk singleton; any failure leaves
 * logging off. e(message, exception) appends the full stack trace text after a "|".
 */
package com.dravibex.library;

import android.util.Log;

import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.online.R;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

public class SDKDebug {
   private static Boolean isGetConfig=false;
   private static Boolean isDebug=false;
   private static final String META_SDK_DEBUG="com.dravibex.gamesdk.debug";
    static public void e(String p_Value){
        e("VTC-SDK",p_Value);
    }
    /**
     * The (String, Exception) call resolves to e(p_Message, p_Exception), so the tag text becomes
     * a message prefix: "VTC-SDK|" followed by the stack trace.
     */
    static public void e(Exception p_Value){
        e("VTC-SDK",p_Value);
    }
    static public void e(Object p_Value){

        e("VTC-SDK",p_Value+"");
    }
    static public void e(String tag,String p_Value){
        // The flag is set before reading, so a failed read is never retried and debug output stays
        // off for the process.
        if(isGetConfig==false){
            isGetConfig=true;
            if(getAppConfigDebugFromDataFile()==1) {
                isDebug = true;
            }
        }
        if(isDebug==true) {
            Log.e(tag, p_Value);
        }
    }

    private static final int getAppConfigDebugFromDataFile(){
        int appConfig_Debug=0;
        try{
            Properties m_Properties=new Properties();
            // Try-with-resources closes the stream; a missing singleton activity or resource
            // throws and is caught below.
            try (InputStream in = VTCMobileSdk.getInstance().getActivity().getResources().openRawResource(R.raw.app_d_config)) {
                m_Properties.load(in);
            }
            // A missing DEBUG key makes parseInt throw, leaving the result 0, so only the exact
            // value 1 enables output.
            appConfig_Debug=Integer.parseInt(m_Properties.getProperty("DEBUG"));
        }catch (Exception ex){
            Log.e("VTC-SDK","ERROR"+ex.getMessage());
        }
        return appConfig_Debug;
    }
    /**
     * Prints the exception's full stack trace into a string buffer and returns that text.
     */
    public static String getErrorMessage(Exception ex){
        Writer writer = new StringWriter();
        PrintWriter pw=new PrintWriter(writer);
        ex.printStackTrace(pw);
        String startrace=writer.toString();
        pw.close();
        return startrace;
    }
    public static void e(String p_Message,Exception p_Exception){
        String data=p_Message+"|"+getErrorMessage(p_Exception);
        e(data);
    }



}
