/*
 * Sends one message over a new TCP socket on the AsyncTask background thread and reads the reply
 * until the server closes the stream. The constructor and setters supply address, port, message,
 * command name, delegate and a state object before execute. setDialog creates the progress dialog
 * only if showing is enabled at that moment, so setShowDialog(false) must come first to suppress
 * it. onPreExecute shows the dialog, doInBackground returns a SocketConnectResult, and
 * onPostExecute dismisses the dialog and hands that result to the delegate.
 */
package com.dravibex.network;

import android.app.Activity;
import android.os.AsyncTask;

import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.interfaces.IAsyncTaskProcessFinish;
import com.dravibex.gamesdk.util.SDKProgressDialog;
import com.dravibex.library.Constants;
import com.dravibex.library.Enums;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketConnectAsyncTask extends AsyncTask<Object, Object, Object>
{
	private SDKProgressDialog Dialog 	= null;
	private Activity activity;
	private IAsyncTaskProcessFinish Delegate = null;
	
	/**
	 * Empty means the delegate's one-argument processFinish is called; any other value is passed
	 * along with the result.
	 */
	private String CommandName				= "";
	private Object ObjectState;
	
	private Boolean isShowDialog = true;
	
	private String IpAddress;
	private int Port;
	private String MessageData;

	public SocketConnectAsyncTask(String ipAddress, int port, String messageData)
	{
		super();
 		this.IpAddress = ipAddress;
		this.Port = port;
		this.MessageData = messageData;
	}
	
	public void setDelegate(IAsyncTaskProcessFinish object)
	{
		Delegate = object;
	}
	
	public void setIpAddress(String ipAddress)
	{
		IpAddress = ipAddress;
	}

	public void setPort(int port)
	{
		Port = port;
	}
	
	public void setCommandName(String name)
	{
		CommandName = name;
	}
	
	public void setShowDialog(Boolean flag)
	{
		isShowDialog = flag;
	}
	
	/**
	 * Keeps the activity and, when dialogs are enabled, creates the progress dialog for it
	 * @param activity
	 */
	public void setDialog(Activity activity)
	{
		this.activity = activity;
		if(isShowDialog)
		{
			Dialog = new SDKProgressDialog(activity);
		}
	}
	
	public void setData(String messageData)
	{
		MessageData = messageData;
	}
	
	public void setObjectState(Object object)
	{
		ObjectState = object;
	}
	
	public String getIpAddress()
	{
		return IpAddress;
	}
	
	public int getPort()
	{
		return Port;
	}
	
	public String getMessageData()
	{
		return MessageData;
	}
	
	@Override
	protected void onPreExecute() 
	{
		if(Dialog != null)
		{
			Dialog.show();
		}
	}

	@Override
	protected void onPostExecute(Object result) 
	{
		if(Dialog != null && Dialog.isShowing())
		{
			Dialog.dismiss();
		}
		
		if(Delegate != null)
		{
			if(!"".equals(CommandName))
			{
				Delegate.processFinish(CommandName, result);
			}
			else
			{
				Delegate.processFinish(result);
			}
		}
    }

	@Override
	protected Object doInBackground(Object... params) 
	{
		Socket socket = null;
		SocketConnectResult socketConnectResult = new SocketConnectResult();
		// Set before the try, so the state object rides along in every outcome, success or
		// failure.
		socketConnectResult.ObjectState = ObjectState;
		String receiveMessage = "";
		try
		{		
			InetAddress serverAddress = InetAddress.getByName(IpAddress);
			
			socket = new Socket(serverAddress, Port);
			// Limits each blocking read, not the connect already done by the constructor; an
			// expired read lands in the SocketTimeoutException branch.
			socket.setSoTimeout(Constants.SocketConnectionTimeOutMs);
			
			OutputStream outputStream = socket.getOutputStream();
			// Encodes MessageData with the platform default charset.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream); 
			BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
			
			bufferedWriter.write(MessageData);
			// Without the flush the buffered text may stay unsent while the read loop below waits
			// for a reply.
			bufferedWriter.flush();
			
			
			InputStream socketInputStream = socket.getInputStream();
			int value;
			// Read the reply byte by byte until the server closes the stream
			while ((value=socketInputStream.read())!=-1) {
				// Each byte becomes one char, e.g. byte 0x41 gives 'A'; bytes are not decoded as
				// multi-byte text.
				char c = (char) value;
				receiveMessage = receiveMessage + c;
			}
			socketConnectResult.Code = Enums.SocketConnectResult.SUCCESS;
			socketConnectResult.Message = Enums.SocketConnectResult.SUCCESS.toString();
			socketConnectResult.Data = receiveMessage;
		} 
		catch (ConnectException connectException)
		{
			// A refused or failed connect maps to TARGET_MACHINE_OFFLINE; Data is not assigned in
			// this branch.
			socketConnectResult.Code = Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE;
			socketConnectResult.Message = Enums.SocketConnectResult.TARGET_MACHINE_OFFLINE.toString();
		}
		catch (SocketTimeoutException socketTimeoutException)
		{
			socketConnectResult.Code = Enums.SocketConnectResult.TIME_OUT;
			socketConnectResult.Message = Enums.SocketConnectResult.TIME_OUT.toString();
		}
		catch (Exception ex) 
		{
			// Anything else, such as UnknownHostException from getByName, maps to ERROR with the
			// exception's message, which can be null.
			socketConnectResult.Code = Enums.SocketConnectResult.ERROR;
			socketConnectResult.Message = ex.getMessage();
		}
		finally
		{
			// Closing the socket also closes its input and output streams, so the writer needs no
			// close of its own.
			if(socket!=null && !socket.isClosed())
			{
				try 
				{
					socket.close();
				} 
				catch (Exception e) {}
			}
		}
		
		return socketConnectResult;
	}
}
