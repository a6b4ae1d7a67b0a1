/*
 * Static helpers for an Android app: network type detection with an optional no-network broadcast,
 * external storage checks and paths, package version lookup, time formatting, keyboard hiding,
 * file copy and read, a running-task check, MD5 hex digests and HTML entity replacement. The
 * methods share no state; getSdcardDirWithSlash depends on isSdCardMounted. Most of them catch
 * their own exceptions, print the stack trace and return a fallback such as "", null or a digest
 * of zeros instead of throwing.
 */
package com.belbenex.travel.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belbenex.travel.receiver.IntentActions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 公用方法-->AppUtils
 */
public final class AppUtils {

    /**
     * 0:mobile 1:wifi -1:none
     */
	public static int getNetworkType(Context context, String ...mute){
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is checked before mobile, so a device connected on both reports TYPE_WIFI (1);
		// mobile alone gives TYPE_MOBILE (0).
		NetworkInfo wifiNet = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(wifiNet != null && wifiNet.isConnected()){
			return ConnectivityManager.TYPE_WIFI;
		}
		
		NetworkInfo mobileNet = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(mobileNet != null && mobileNet.isConnected()){
			return ConnectivityManager.TYPE_MOBILE;
		}
		
		// 传入mute参数时不发送无网络广播
		if(mute.length == 0)
			context.sendBroadcast(new Intent(IntentActions.noNetwork));
		
		// -1 is returned whether or not the broadcast went out; passing one or more mute arguments
		// suppresses only the broadcast.
		return -1;
	}
	

    /**
     * 字符串连接中加入斜杠（"/"）
     */
	public static String getSdcardDirWithSlash(){
		// Returns null when the storage state is not MEDIA_MOUNTED, so callers must check the
		// result before appending file names.
		if(AppUtils.isSdCardMounted()){
			String dir = Environment.getExternalStorageDirectory().toString();
			// Only the last character is inspected; for example "/mnt/sdcard" becomes
			// "/mnt/sdcard/".
			if(!dir.substring(dir.length()-1).equals("/")){
				return dir + "/";
			}
		}		
		return null;
	}


	/**
	 * 获取版本信息
	 */
	public static String getVersionName(Context context) {
		try {
			// Flags 0 request only the basic PackageInfo, which is enough to read versionName.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a package-not-found error, yields an empty string rather than
			// null.
			return "";
		} 
	}

	
	
	/**
     * 获得当前时间返回自定格式字符串
     * @param timeFormat
     * @return
     */
    public static String formatNow(String timeFormat){
        // A null pattern falls back to year-month-day followed by hours, minutes and seconds.
        if(timeFormat == null)
            timeFormat = "yyyy-MM-dd kk:mm:ss";

        String date = "";
        // DateFormat.format returns a CharSequence; appending it to "" turns it into a String.
        date += DateFormat.format(timeFormat, System.currentTimeMillis());

        return date;
    }
	
	

    /**
     * 隐藏软键盘
     * @param context
     * @param currentFocus
     */
    public static void hideKeyboard(Context context, View currentFocus){
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(currentFocus.getWindowToken(),
                0);
    }
    
    
    
    /**
     * 拷贝保存sd卡文件
     */
	public static void copyFile(File oldFile, String targetDir, String newName) {
        // Missing directories, parents included, are created first because FileOutputStream cannot
        // create them; the mkdirs result is not checked.
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
               
        FileInputStream source = null;
        FileOutputStream dest = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            source = new FileInputStream(oldFile);
            // An existing file with this name is overwritten.
            dest = new FileOutputStream(targetDir + "/" + newName);
            input = source.getChannel();
            output = dest.getChannel();
            // The channel transfer starts at position 0 and asks for the source's full size.
            input.transferTo(0, input.size(), output);
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no signal that the copy failed.
            e.printStackTrace();
        } finally {
            // Each handle is null-checked because an exception can occur before it is assigned;
            // the channels are closed before their streams.
            try {
                if (output != null) 
                    output.close();
                if (input != null) 
                    input.close();
                if (dest != null) 
                    dest.close();
                if (source != null) 
                    source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    
    
    /**
     * 判断activity是否还在运行中（最多检查1000个任务）
     */
	public static boolean isActivityRunning(Context context, Class<?> activityClass){
	    ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the top activity of each of up to 1000 tasks is compared, so an activity that sits
	    // below another in its task is not found.
	    List<ActivityManager.RunningTaskInfo> mRunningTasks = mActivityManager.getRunningTasks(1000);  
	    String activityName = activityClass.getName();  	    
	    for (int i = 0; i < mRunningTasks.size(); i++) {  
	        if(mRunningTasks.get(i).topActivity.getClassName().equals(activityName)){
	        	return true;
	        }      	        
	    }  
	    return false;
	}


	/**
	 * md5加密
	 */
	public static String md5(String string){
		String result = "";
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Null is hashed as empty input; getBytes uses the platform default charset.
			md.update(string==null?"".getBytes():string.getBytes());
			byte[] digest = md.digest();
			StringBuffer buffer = new StringBuffer();
			// Each of the 16 digest bytes becomes two hex digits, high nibble then low, giving 32
			// lowercase characters. Masking with 0xf keeps leading zeros and removes sign
			// extension: byte 0x0A gives "0a", and byte -1 (0xFF) shifts to -1 and masks to 15,
			// giving "ff".
			for(int i=0;i<digest.length;i++){
				buffer.append(Integer.toHexString((digest[i]>>4)&0xf));
				buffer.append(Integer.toHexString(digest[i]&0xf));
			}
			result = buffer.toString();
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
			// The fallback keeps the 32-character length of a real digest.
			result = "00000000000000000000000000000000";
		}
		
		return result;
	}
	
	
	
	/**
     * 判断SD卡是否挂载
     */
	public static boolean isSdCardMounted(){
		boolean mounted = false;
		
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mounted = true;
        }
        
        return mounted;		
	}
	
	
	
	/**
	 * 还原Html里面一些标签
	 */
	public static String unescapeHtml(String html_str){
		// Order matters. The "&amp;quot;" and "&amp;#039;" forms are handled before "&amp;"
		// becomes "&". "&amp;lt;" ends as "&lt;", since "&lt;" was already replaced. Null input
		// throws.
		html_str = html_str.replace("&lt;", "<");
		html_str = html_str.replace("&gt;", ">");
		html_str = html_str.replace("&amp;quot;", "\"");
		html_str = html_str.replace("&#039;", "'");
		html_str = html_str.replace("&amp;#039;", "'");
		html_str = html_str.replace("&nbsp;", " ");
		// Runs after the "&lt;" and "&gt;" steps, so "&amp;gt;" likewise ends as "&gt;".
		html_str = html_str.replace("&amp;", "&");
		html_str = html_str.replace("&quot;", "\"");
		
		return html_str;
	}
	
	

    /**
     * 读取文件内容byte[]
     */
	@SuppressWarnings("resource")
	public static byte[] readFileBytes(String filePath){
		// Stays null if the file is missing or a read fails, so callers must null-check; an empty
		// file yields a zero-length array.
		byte[] buffer = null;
		try{
			int length = 0;
			File fi = new File(filePath);
			FileInputStream fis = new FileInputStream(fi);			
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] chunk = new byte[1000];
			// read returns the number of bytes it filled, or -1 at end of file; writing only that
			// many bytes keeps a short final chunk from carrying stale data.
			while((length = fis.read(chunk)) != -1){
				bos.write(chunk, 0, length);
			}
			fis.close();
			bos.close();
			// toByteArray still works after close, because closing a ByteArrayOutputStream has no
			// effect.
			buffer = bos.toByteArray();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return buffer;
	}
	

}
