/*
 * Gives a Unity game Android helpers that vibrate the device, keep the screen on, copy assets to
 * storage, check packages and processes, and hash the game's managed DLLs. Init stores the current
 * Unity activity for the methods that use mActivity, while the others read
 * UnityPlayer.currentActivity directly. CopyFont joins seven font assets into one file under
 * /sdcard and reports a numeric result code. BeginCopyDataFile, CopyAFile and EndCopyDataFile
 * share mCopyFiles, mCopyFolders and mCurrCopy, and copy a listed asset tree one entry per call.
 */
package com.lk.arthur;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PluginTool {
	/**
	 * new File() drops the trailing slash from this path, so any path appended to it must start
	 * with a separator.
	 */
	private static String SDCARD_FOLDER_STRING = "/sdcard/";

	private Vibrator m_Vibrator;
	
	private Activity mActivity;

	/**
	 * Holds the last CopyFont code, from 0 to 5, so GetFontResult can return it.
	 */
	private int m_FontResult = 0;

	/**
	 * Holds the stack trace of the latest IOException caught in CopyFont.
	 */
	String errorString;
	public String[] errorInfoStrings = { "", "SD卡无法访问，游戏将退出!",
			"拷贝字体文件失败!", "创建文件夹失败!", "创建游戏数据异常!", "您的手机SD卡至少需要20M空间才能进行游戏!" };
	public String alertTitle = "错误";
	public String okBtnLabel = "确定";
	

	/**
	 * Replaces one message; an index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	public void SetInfoString(int index, String str) {
		errorInfoStrings[index] = str;
	}
	
	/**
	 * Each call registers another DownReceiver for the same action, so after two calls every tick
	 * is logged twice.
	 */
	public void CreateService()
	{
		Log.d("Unity","begin create service");
		Intent intent=new Intent();
		intent.setClass(UnityPlayer.currentActivity, CheckSerivice.class);
		UnityPlayer.currentActivity.startService(intent);
		DownReceiver receiver= new DownReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.lk.downinfo");
		UnityPlayer.currentActivity.registerReceiver(receiver, filter);
	}

	/**
	 * Must run before any method that uses mActivity or m_Vibrator; until it does, HasViberator
	 * returns false.
	 */
	public boolean Init() {
		mActivity = UnityPlayer.currentActivity;
		Application application = mActivity.getApplication();
		m_Vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
		return true;
	}

	/**
	 * Scans the full installed-package list for the exact name "com.lk.arthur".
	 */
	public boolean IsTaldatec() {
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		for(int i=0;i<pinfo.size();i++)
		{
			if(pinfo.get(i).packageName.equals("com.lk.arthur"))
				return true;
		}
		return false;
	}
	public boolean HasViberator() {
		return m_Vibrator != null;
	}

	public void EnableLockScreen() {
		if (mActivity != null) {
			Log.d("Unity", "EnableLockScreen");
			mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Pattern {0, 50} means no delay, then 50 ms of vibration, and repeat index -1 plays it once;
	 * HitHard uses 80 ms.
	 */
	public void Hit() {
		if (m_Vibrator == null) {
			return;
		} else {
			m_Vibrator.vibrate(new long[] { 0, 50 }, -1);
			return;
		}
	}

	public void HitHard() {
		if (m_Vibrator == null) {
			return;
		} else {
			m_Vibrator.vibrate(new long[] { 0, 80 }, -1);
			return;
		}
	}

	public int GetFontResult() {
		return m_FontResult;
	}

	private String GetErrorStack(Exception e) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);

		return stringWriter.toString();
	}

	/**
	 * Both values are held as long before they are multiplied, so a large volume can't overflow
	 * int; e.g. 4096 × 2048 = 8388608 bytes.
	 */
	private long GetSDFreeSize(String sdStr) {
		StatFs statFs = new StatFs(sdStr);
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	public int CheckFont(String path) {
		m_FontResult = CopyFont(path);
		return m_FontResult;
	}

	private int CopyFont(String path) {
		// 错误代码 0：无错误 1：SD卡无法访问 2：文件未找到 3：创建文件夹失败 4：读写异常 5：存储空间不足

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File sdCardFile = new File(SDCARD_FOLDER_STRING);
				// For path "/game/f.ttf" this gives "/sdcard/game"; a path with no separator makes
				// substring(0, -1) throw StringIndexOutOfBoundsException, which nothing here
				// catches.
				String folderPath = sdCardFile
						+ path.substring(0, path.lastIndexOf(File.separator));
				File tempFile = new File(folderPath);

				// 没有sdcard内应用目录则尝试创建目录
				if (!tempFile.exists()) {
					boolean mkResult = tempFile.mkdirs();

					// 创建文件夹失败
					if (!mkResult)
						return 3;
				}

				String newFileName = sdCardFile + path;

				tempFile = new File(newFileName);

				// An existing file of any size counts as done.
				if (tempFile.exists()) {
					// 文件已存在
					return 0;
				}

				// At least 8388608 bytes (8 MiB) must be free; below that the method returns 5
				// before it creates the file.
				long freeSdSize = GetSDFreeSize(sdCardFile.getPath());

				// 判断存储空间是否足够
				if (freeSdSize < 8388608)
					return 5;

				FileOutputStream outputStream = new FileOutputStream(
						newFileName);
				InputStream inputStream = null;
				try {
					// One 1 MiB buffer serves all seven assets, msyh0 to msyh6, which are appended
					// in that order to the same output stream.
					byte[] temp = new byte[1048576];
					for (int i = 0; i < 7; i++) {
						String fileR = "msyh" + String.valueOf(i);
						inputStream = mActivity.getResources()
								.getAssets().open(fileR);
						while (true) // 循环读取，写入
						{
							int byteCount = inputStream.read(temp);

							// 若读取到数据末尾，则退出
							if (byteCount <= 0)
								break;

							// 写入数据
							outputStream.write(temp, 0, byteCount);
						}

						// 关闭文件输入流
						inputStream.close();
					}

					// 关闭文件输出流
					outputStream.close();
				} catch (IOException e) {
					// A copy that fails partway closes its streams and deletes the partial font, which
					// the next call would otherwise take as done.
					if (inputStream != null)
						inputStream.close();
					outputStream.close();
					tempFile.delete();
					throw e;
				}

			} catch (FileNotFoundException e) {
				// FileNotFoundException, from opening the output file or an asset part, maps to 2;
				// any other IOException, including one rethrown by the inner catch, maps to 4.
				errorString = GetErrorStack(e);
				return 2;
			} catch (IOException e) {
				errorString = GetErrorStack(e);
				return 4;
			}
		} else {
			return 1;
		}

		return 0;
	}

	/**
	 * Must run before CopyAFile; it returns the size of mCopyFiles after loading, or 0 if
	 * files.txt can't be read.
	 */
	public int BeginCopyDataFile(String dataPath, String targetPath) {
		int i = GetDataFiles(dataPath);
		// Sorting puts "x.0" ahead of its other parts, which CopyAFile needs because it steps
		// mCurrCopy once for each part it joins.
		Collections.sort(mCopyFiles);
		MakeDestFolder(targetPath);
		return i;
	}

	/**
	 * Returns true when the asset folder lists at least one entry; an IOException gives false.
	 */
	public boolean DataExist(String dataPath) {
		Log.d("cm", "check data" + dataPath);
		try {
			AssetManager am = mActivity.getResources().getAssets();
			String list[] = am.list(dataPath);

			return list.length != 0;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Opens and closes the asset as a probe, so a missing file or any other IOException gives
	 * false.
	 */
	public boolean FileExist(String filePath) {
		try {
			AssetManager am = mActivity.getResources().getAssets();
			InputStream is = am.open(filePath);
			is.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the list's total size, which includes any entries already in it; on an IOException
	 * it returns 0, though lines read before the failure stay in the list.
	 */
	private int GetDataFile(String fileName, List<String> list) {
		try {
			InputStream is = mActivity.getResources().getAssets().open(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			while (true) {
				String line = br.readLine();
				if (line == null)
					break;
				list.add(line);
			}
			br.close();
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return list.size();

	}
	


	/**
	 * After EndCopyDataFile sets these lists to null, the Begin/CopyAFile flow can't run again on
	 * this instance.
	 */
	List<String> mCopyFiles = new ArrayList<String>(128);
	List<String> mCopyFolders = new ArrayList<String>(128);
	int mCurrCopy = 0;

	/**
	 * dirs.txt is read first and its count is dropped; only the files.txt count reaches the
	 * caller.
	 */
	private int GetDataFiles(String dataPath) {
		GetDataFile(dataPath + "/dirs.txt", mCopyFolders);
		return GetDataFile(dataPath + "/files.txt", mCopyFiles);

	}

	/**
	 * Paths are joined by plain concatenation, so targetFolderPath needs a trailing separator
	 * unless entries start with one; a failed mkdirs is ignored.
	 */
	private void MakeDestFolder(String targetFolderPath) {

		for (int i = 0; i < mCopyFolders.size(); i++) {
			String folder = mCopyFolders.get(i);
			File file = new File(targetFolderPath + folder);
			if (!file.exists()) {
				file.mkdirs();
			}

		}
	}

	/**
	 * Copies the entry at mCurrCopy and advances past it. "a.bin.0" and "a.bin.1" become "a.bin"
	 * and return 2; other entries return 1; -1 on failure, with mCurrCopy already past the parts
	 * it counted, or past the single file that failed.
	 */
	public int CopyAFile(String targetFolderPath) {
		// get throws IndexOutOfBoundsException once mCurrCopy reaches the end of the list, so
		// callers must stop at the count from BeginCopyDataFile.
		String partName = mCopyFiles.get(mCurrCopy);

		// files split into parts ".0", ".1", ... are joined into one target file
		if (partName.endsWith(".0")) {
			// e.g. "data/a.bin.0" gives "data/a.bin", written to targetFolderPath + "data/a.bin".
			String joinedName = partName.substring(0, partName.length() - 2);
			try {
				int index=1;
				int partNum = 0;
				FileOutputStream fos = new FileOutputStream(targetFolderPath+ joinedName);
				while (true) {
					CopyIntoFile(partName, fos);
					mCurrCopy++;
					partNum++;
					// Probing the next part name in assets decides whether the join continues; that
					// part is joined next, so "x.10" follows "x.9" although it sorts after "x.1".
					try {
						InputStream is = mActivity.getResources().getAssets().open(joinedName+ "." + Integer.toString(index));
						is.close();
					} catch (IOException e) {
						break;
					}
					partName = joinedName + "." + Integer.toString(index);
					index++;
				}

				fos.close();
				return partNum;

			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		} else if (!CopyFile(mCopyFiles.get(mCurrCopy), targetFolderPath + mCopyFiles.get(mCurrCopy))) {
			// The index moves on even after a failure, so the next call copies the following entry
			// instead of retrying this one.
			mCurrCopy++;
			return -1;
		}
		mCurrCopy++;
		return 1;
	}

	/**
	 * Leaves fos open so that CopyAFile can append more parts before it closes the stream.
	 */
	private void CopyIntoFile(String srcPath, FileOutputStream fos) throws IOException {
		byte[] buf = new byte[1048576];
		AssetManager am = mActivity.getResources().getAssets();
		InputStream is = am.open(srcPath);
		while (true) // 循环读取，写入
		{
			int byteCount = is.read(buf);

			// 若读取到数据末尾，则退出
			if (byteCount <= 0)
				break;

			// 写入数据
			fos.write(buf, 0, byteCount);
		}
		// 关闭文件输入流
		is.close();

	}
	
	/**
	 * Copies one asset in 1 MiB chunks; any exception is logged and becomes false.
	 */
	private boolean CopyFile(String srcPath,String targetPath){
		try {
			FileOutputStream fos = new FileOutputStream(targetPath);
			byte[] buf = new byte[1048576];
			AssetManager am = mActivity.getResources().getAssets();
			InputStream is = am.open(srcPath);
			while (true) // 循环读取，写入
			{
				int byteCount = is.read(buf);

				// 若读取到数据末尾，则退出
				if (byteCount <= 0)
					break;

				// 写入数据
				fos.write(buf, 0, byteCount);
			}
			// 关闭文件输入流
			is.close();
			fos.close();
			return true;
		} catch (Exception e) {
			Log.d("cm",e.toString());
			return false;
		}
	}

	public void EndCopyDataFile() {
		mCopyFiles = null;
		mCopyFolders = null;
		mCurrCopy = 0;
	}

	/**
	 * Hands the activity's AssetManager and the folder to the native NBeginCopyFiles and returns
	 * its result unchanged.
	 */
	public int NewBeginCopyDataFile(String dataPath) {
		return NBeginCopyFiles(UnityPlayer.currentActivity.getAssets(),
				dataPath);
	}

	public int NewCopyAFile() {
		return NCopyAFile();
	}
	
	public native int NBeginCopyFiles(AssetManager am, String dataPath);

	public native int NCopyAFile();

	public native void NEndCopyFiles();
	
	/**
	 * Opens the file through ACTION_VIEW with the package-archive MIME type, in a new task;
	 * mActivity must be set by Init.
	 */
	public void InstallApk(String path)
	{
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}
	
	/**
	 * e.g. "aa:bb:cc:00:11:22" becomes "AABBCC001122"; with no Wi-Fi info or on any exception it
	 * returns "", and it returns null if the info has no MAC address.
	 */
	public String GetMacAddress()
	{
		try {						
			WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
			if(wifiInfo == null) return "";
		       String mac = wifiInfo.getMacAddress();
		       if(mac != null) mac = mac.replace(":", "");
		       if(mac != null) mac = mac.toUpperCase();
		       return mac;
		} catch (Exception e) {					
			return "";
		}
	}
	public void KillProcess(String processname)		
	{
		Log.d("Unity", processname);
		ActivityManager activityMgr = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);	
		activityMgr.restartPackage(processname);			        
	}
	/**
	 * Matches processName exactly and case-sensitively against each running app process.
	 */
	public boolean IsRunning(String processname)
	{
		ActivityManager activityMgr = (ActivityManager)UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);	
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityMgr.getRunningAppProcesses();						
		for (ActivityManager.RunningAppProcessInfo app : appProcesses) 
			if (app.processName.equals(processname)) 
				return true;
		return false;
	}
	
	private String assemblyCSharpDLLPathString = "bin/Data/Managed/Assembly-CSharp.dll";
	private String assemblyCSharpDLLFirstPassString = "bin/Data/Managed/Assembly-CSharp-firstpass.dll";
	
	/**
	 * Hashes both DLLs as one byte stream, the main assembly first, so swapping the order changes
	 * the digest; it returns 32 lowercase hex characters, or "" if either asset can't be read.
	 */
	public String GetAssemblyCSharpMD5() {
		InputStream assemblycsharpis1;
		InputStream assemblycsharpis2;

		Activity activity = UnityPlayer.currentActivity;
		try {
			assemblycsharpis1 = activity.getResources().getAssets().open(assemblyCSharpDLLPathString);
			assemblycsharpis2 = activity.getResources().getAssets().open(assemblyCSharpDLLFirstPassString);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1048576];
			while (true) {
				int readCount = assemblycsharpis1.read(buf);
				// 若读取到数据末尾，则退出
				if (readCount <= 0)
					break;
				// 写入数据
				baos.write(buf, 0, readCount);
			}
			while (true) {
				int readCount = assemblycsharpis2.read(buf);
				// 若读取到数据末尾，则退出
				if (readCount <= 0)
					break;
				// 写入数据
				baos.write(buf, 0, readCount);
			}

			assemblycsharpis1.close();
			assemblycsharpis2.close();
			
			byte[] ba = baos.toByteArray();
		    baos.close();

			MessageDigest messageDigest;
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();

			messageDigest.update(ba);

			byte digest[] = messageDigest.digest();
			String ret = HexEncode(digest);

			Log.i("AssemblyCSharpMD5",ret);

			return ret;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Writes two hex digits per byte, high nibble first; the mask keeps negative bytes from
	 * sign-extending, so (byte) -1 gives "ff" and 10 gives "0a".
	 */
	public String HexEncode(byte[] array) {
		StringBuilder hexString = new StringBuilder(array.length * 2);
		for (byte b : array) {
			hexString.append(Integer.toHexString((b & 0xf0) >>> 4));
			hexString.append(Integer.toHexString(b & 0x0f));
		}
		return hexString.toString().toLowerCase();
	}

}
