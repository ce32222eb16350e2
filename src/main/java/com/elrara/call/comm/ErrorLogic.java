/*
 * Writes a crash report for a Throwable to a timestamped text file under external storage, then
 * starts the upload service. getInstance creates one shared instance under the class lock.
 * writeError returns early, without writing or starting the service, when storage is not mounted,
 * getSDFreeSize reports under 1 MB, or the log folder cannot be made. The report holds the message
 * and stack, account, device, app version, network info and up to two levels of cause.
 */
package com.elrara.call.comm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.sip.Account;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorLogic {
private static final String TAG = "ErrorLogic";
	
	private static ErrorLogic errorLogic;
	
	/**
	 * Evaluated once, when the class loads.
	 */
	public static String ERROR_PATH = Environment.getExternalStorageDirectory()+"/error";

	public static ErrorLogic getInstance() {
		// The null check runs inside the lock, so two threads cannot each create an instance.
		synchronized (ErrorLogic.class) {
			if (errorLogic == null) {
				errorLogic = new ErrorLogic();
			}
		}
		return errorLogic;
	}
	
	
	public void writeError(Context mContext,Throwable ex){
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return ;
		}
		// getSDFreeSize returns whole megabytes rounded down, so anything below 1 MB counts as 0
		// and nothing is written.
		if(getSDFreeSize() < 1){
			return ;
		}
		final File file = new File(ERROR_PATH + "/logs");
		boolean ishas = true;
		if (!file.exists())
			ishas = file.mkdirs();
		if(!ishas){
			return ;
		}
		String pageName = mContext.getPackageName();
		// The name is account number, package and time to the second. Two reports in the same
		// second get the same name, and the second replaces the first because the stream is not
		// opened in append mode.
		final File realfile = new File(ERROR_PATH+"/logs/"+Account.getInstance().getNum(mContext)+"_" + 
				pageName+"_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt");
		FileOutputStream outStream = null;
		StackTraceElement[] stacks;
			try {
				if(!realfile.exists())
					ishas = realfile.createNewFile();
				if(!ishas){
					// This return is inside the try, so the finally block still runs and starts
					// the upload service.
					return;
				}
				stacks = ex.getStackTrace();
				outStream = new FileOutputStream(realfile);
				outStream.write((ex.getMessage()+'\n').getBytes());
				if(!TextUtils.isEmpty(ex.getLocalizedMessage())){
					outStream.write((ex.getLocalizedMessage()+'\n').getBytes());
				}
				for (StackTraceElement stackTraceElement : stacks) {
					if(stackTraceElement ==null || TextUtils.isEmpty(stackTraceElement.toString())){
						continue;
					}
					outStream.write((stackTraceElement.toString()+'\n').getBytes());
				}

				if(!TextUtils.isEmpty(Account.getInstance().getNum(mContext))){
					outStream.write(("account="+ Account.getInstance().getNum(mContext)+'\n').getBytes());
				}
				outStream.write(("version="+ Build.VERSION.SDK_INT+ " "+Build.MANUFACTURER+" "+Build.PRODUCT+'\n').getBytes());
				// Written without a trailing newline, so the NetworkInfo text follows on the same
				// line.
				outStream.write(AndroidUtils.getVersionName(mContext).getBytes());
				outStream.write(("NetworkInfo:"+ AndroidUtils.getConnectedInfo(mContext)+'\n').getBytes());

				// Only the direct cause and its own cause are written; deeper causes are left out.
				Throwable	cause = ex.getCause();
				if(cause != null){
					stacks = cause.getStackTrace();
					outStream.write((cause.getMessage()+'\n').getBytes());
					if(!TextUtils.isEmpty(cause.getLocalizedMessage())){
					    outStream.write((cause.getLocalizedMessage()+'\n').getBytes());
				    }
					for (StackTraceElement stackTraceElement : stacks) {
						if(stackTraceElement == null || TextUtils.isEmpty(stackTraceElement.toString())){
							continue;
						}
						outStream.write((stackTraceElement.toString()+'\n').getBytes());
					}
					cause = cause.getCause();
					if(cause != null){
						stacks = cause.getStackTrace();
						outStream.write((cause.getMessage()+'\n').getBytes());
						if(!TextUtils.isEmpty(cause.getLocalizedMessage())){
							outStream.write((cause.getLocalizedMessage()+'\n').getBytes());
						}
						for (StackTraceElement stackTraceElement : stacks) {
							if(stackTraceElement ==null || TextUtils.isEmpty(stackTraceElement.toString())){
								continue;
							}
							outStream.write((stackTraceElement.toString()+'\n').getBytes());
						}
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.flush();
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Runs in finally, so the upload service also starts when writing threw.
				mContext.startService(new Intent("com.elrara.call.upload").setPackage(mContext.getPackageName()));
			}
	}

	public long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// Both values are held as long, so their product does not overflow int. For example, 4096
		// × 262144 = 1,073,741,824 bytes, which gives 1024 MB.
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		return (freeBlocks * blockSize) / 1024 / 1024;
	}

}
