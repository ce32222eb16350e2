/*
 * Runs one HTTP GET in the background against the base URL plus a path and delivers the decoded
 * body to a Handler. The constructor fixes the full URL, and onPreExecute, on the UI thread,
 * checks connectivity and sets a flag that makes doInBackground skip the request. doInBackground
 * returns the UTF-8 body on status 200, 201 or 202. On any other status or on an I/O exception it
 * logs through ErrorLogic and calls itself again, with the count field capping the attempts.
 * onPostExecute posts the result under the request id; an empty string stands for every failure.
 */
package com.elrara.call.server.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.elrara.call.comm.ErrorLogic;
import com.elrara.call.comm.utils.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpRequestGetTask extends AsyncTask<String[], Object, String> {
    
    private static final String TAG = "HttpRequestTask";
    private Handler mHandler;
    private String url;
    private int id;
    /**
     * Shared across recursive retries: it starts at 1, the first failure raises it to 2 and
     * retries, and the second raises it to 3 and gives up, so at most two attempts run.
     */
    private int count = 1;
    private String body;
    /**
     * Written in onPreExecute and read in doInBackground; AsyncTask runs the first before the
     * second.
     */
    private boolean isConnectError = false;
    private Context context;
 
    public HttpRequestGetTask(Context mContext,String url,Handler mHandler,String content,int id) {
        this.mHandler = mHandler;
        // Built once here, so every retry requests the same URL.
        this.url = Constants.getBaseUrl(mContext) + url;
        this.id = id;
        this.body = content;
		// Kept for the connectivity check and for error logging.
		this.context = mContext;
      }
      
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

		boolean canConnect = false;
		// Balance and advertise requests call the two-argument check with false; all other ids use
		// the one-argument form.
		if (id == Constants.GET_BALANCE_ID || id == Constants.ADVERTISE_ID) {
			canConnect = AndroidUtils.isNetworkConnected(context, false);
		} else {
			canConnect = AndroidUtils.isNetworkConnected(context);
		}
		if (!canConnect) {
			isConnectError = true;
		}
    }
   
    @Override
    protected String doInBackground(String[]... params) {

    	System.out.println("isConnectError " + isConnectError);
    	
		if (isConnectError) {
			// An empty result is indistinguishable from a failed request or an empty body for the
			// receiver.
			return "";
		}
    	
    	String result = "";
        HttpURLConnection conn = null;
        ByteArrayOutputStream out = null;
        String requestAction = url;
        
        try {
            URL urlv = new URL(requestAction);
            Log.d(TAG, requestAction);
            System.out.println(requestAction);
            conn = (HttpURLConnection) urlv.openConnection();
            // Connect and read each get their own 15 000 ms limit; exceeding either throws an
            // IOException handled below.
            conn.setConnectTimeout(15 * 1000);  
            conn.setReadTimeout(15 * 1000);
            conn.setUseCaches(false);
            // No body: a connection set for output sends its GET as a POST.
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type","UTF-8");
            // Sends the request and blocks until the status arrives; connection errors surface
            // here as IOException.
            int serCode = conn.getResponseCode();
            // Only 200, 201 and 202 read the body; any other status, including other 2xx codes,
            // goes to the retry path.
            if (serCode == HttpURLConnection.HTTP_OK
					|| serCode == HttpURLConnection.HTTP_ACCEPTED
					|| serCode == HttpURLConnection.HTTP_CREATED) {
				out = new ByteArrayOutputStream();
				InputStream io = conn.getInputStream();
				byte[] b = new byte[1024];

				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				for (int len = -1; (len = io.read(b, 0, b.length)) != -1;) {
					out.write(b, 0, len);
				}
				if (io != null) {
					try {
						io.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Decodes as UTF-8 whatever charset the response declares.
				result = new String(out.toByteArray(), "UTF-8");
				
			} else {
				// Logs the status code and URL before counting the attempt.
				ErrorLogic.getInstance().writeError(context, new Exception("response="+ serCode + ":requestAction = " + requestAction));
				// retry
				count++;
				if (count > 2) {
					return "";
				}
				return doInBackground(params);
			}

        } catch (MalformedURLException e) {
        	// MalformedURLException and ProtocolException subclass IOException, so they must be
        	// caught before it; all three handlers log and retry alike.
        	e.printStackTrace();
        	ErrorLogic.getInstance().writeError(context, new Exception("MalformedURLException requesturl=" + requestAction + ":" + AndroidUtils.getErrorMsg(e)));
			// retry
			count++;
			if (count > 2) {
				return "";
			}
			return doInBackground(params);
		} catch (ProtocolException e) {
			e.printStackTrace();
			ErrorLogic.getInstance().writeError(context, new Exception("ProtocolException requesturl=" + requestAction + ":" + AndroidUtils.getErrorMsg(e)));
			// retry
			count++;
			if (count > 2) {
				return "";
			}
			return doInBackground(params);
		} catch (IOException e) {
			e.printStackTrace();
			ErrorLogic.getInstance().writeError(context, new Exception("IOException requesturl=" + requestAction + ":" + AndroidUtils.getErrorMsg(e)));
			// retry
			count++;
			if (count > 2) {
				return "";
			}
			return doInBackground(params);
		} finally {
            // Each recursion level closes only its own buffer and connection, after its nested
            // retry has returned.
            if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            if (conn != null) {
            	conn.disconnect();
            }
		}
        return result;
    }
 
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(TAG, "[onPostExecute] " + result);
        System.out.println(result);
        
		// Runs on the UI thread; with no handler the result is dropped.
		if (mHandler != null) {
			// The message carries the request id as what and the body string as obj.
			mHandler.sendMessage(mHandler.obtainMessage(id, result));
		}
    }
}
