/*
 * Bridges calls from the Unity game to PluginInterface: each public TALTEVEL method takes strings,
 * mostly one JSON object, turns them into parameter objects with defaults for absent or malformed
 * fields, and forwards them along with the activity captured at construction. Methods given a
 * gameObj register a listener whose callbacks build a small JSON payload (data fields, or
 * {"reason":...}) and pass it with a State and gameObj to the inherited on...Finish methods. The
 * json and tempParam fields are scratch space shared by the methods and by the login and
 * switch-account callbacks, so their contents last only until the next call. The remaining methods
 * copy asset folders or single files to storage and unpack a zip archive into a directory,
 * refusing entries that resolve outside it.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.taltevel.helper.base.UnitySendMessage;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.model.CreateRoleParams;
import com.taltevel.helper.model.EnterGameParams;
import com.taltevel.helper.model.InitParams;
import com.taltevel.helper.model.LoginParams;
import com.taltevel.helper.model.PayParams;
import com.taltevel.helper.model.RoleUpdateParams;
import com.taltevel.utils.UnityPluginLog;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPluginInterface extends UnitySendMessage {
	/**
	 * Captured once in the constructor; every SDK call and the asset copy use this activity, so an
	 * instance built before UnityPlayer has an activity would pass null.
	 */
	private Activity mActivity;

	/**
	 * Scratch object overwritten by each request parser and by the login and switch-account
	 * success callbacks; it is not safe to read after another call has run.
	 */
	private JSONObject json = null;
	/**
	 * Scratch string holding the raw text of the numeric field currently being parsed.
	 */
	private String tempParam = "";
	
	public UnityPluginInterface(){
		mActivity = UnityPlayer.currentActivity;
	}
	
	/**
	 * The params argument is ignored and a default InitParams is sent. The one listener also
	 * reports later switch-account and logout events, which reach the game object named at init
	 * time.
	 */
	public void TALTEVELInit(final String gameObj, String params){
		UnityPluginLog.d("UnityPluginInterface TALTEVELInit params not used.");

		InitParams initParams = new InitParams();

		PluginInterface.getInstance().TALTEVELInit(mActivity, initParams, new Listener.InitListener() {
			
			@Override
			public void onSwitchAccountSuccess(AuthInfo info) {
				try {
					json = new JSONObject();
					// userId and channelUserId both carry getChannelUserId().
					json.put("userId", info.getChannelUserId());
					json.put("token", info.getToken());
					json.put("channelUserId", info.getChannelUserId());
					json.put("userType", info.getUserType());
					json.put("nickname", info.getNickname());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If a put throws, the payload still holds the keys added before the failure.
				onSwitchAccountFinish(State.SUCCESS, gameObj, json.toString());
			}
			
			@Override
			public void onSwitchAccountFailed(String msg) {
				// Failure payloads have the form {"reason":"..."}, with msg quoted as a JSON string.
				onSwitchAccountFinish(State.FAILED, gameObj, String.format("{\"reason\":%s}", JSONObject.quote(msg)));
			}
			
			@Override
			public void onLogoutSuccess() {
				onLogoutFinish(State.SUCCESS, gameObj, String.format("{\"reason\":%s}", "\"Logout success.\""));
			}
		
			@Override
			public void onInitSuccess(InitInfo info) {
				JSONObject json = new JSONObject();
				try {
					// versionCode is read from the InitInfo class itself, not from the info
					// instance.
					json.put("versionCode", InitInfo.versionCode);
					//获取插件配置，并返回给U3D，以控制是否显示
					json.put("isMusic", info.isMusic());
					json.put("hasLogoutUI", info.isHasLogoutUI());
					json.put("hasExitUI", info.isHasExitUI());
					json.put("hasUserCenter", info.isHasUserCenter());
					json.put("hasBBS", info.isHasBBS());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Every key is optional on failure: a JSONException skips the remaining keys but
				// still reports SUCCESS.
				onInitFinish(State.SUCCESS, gameObj, json.toString());
			}
			
			@Override 
			public void onInitFailed(String msg) {
				onInitFinish(State.FAILED, gameObj, String.format("{\"reason\":%s}", JSONObject.quote(msg)));
			}
		});
	}
	
	public void TALTEVELLogin(final String gameObj, String params){
		UnityPluginLog.d("UnityPluginInterface TALTEVELLogin gameObj="+gameObj+", params="+params);
		LoginParams loginParams = null;
		try {
			json = new JSONObject(params);
			// optString gives "" when loginType is absent, which falls through to COMMON. "qq" or
			// "Qq" select QQ, but only the exact text "WX" selects WX; "wx" becomes COMMON.
			String type = json.optString("loginType");
			if("QQ".equalsIgnoreCase(type)) {
				loginParams = new LoginParams(LoginParams.LoginType.QQ);
			}else if("WX".equals(type)){
				loginParams = new LoginParams(LoginParams.LoginType.WX);
			}else {
				loginParams = new LoginParams(LoginParams.LoginType.COMMON);
			}
		} catch (JSONException e) {
			// When params is not valid JSON, loginParams stays null and is still passed on below.
			e.printStackTrace();
		}
		// The listener answers FAILED with the quoted message, SUCCESS with the user fields, or
		// CANCEL with a fixed reason, each sent to gameObj.
		PluginInterface.getInstance().TALTEVELLogin(mActivity, loginParams, new Listener.LoginListener() {
			
			@Override
			public void onloginFailed(String msg) {
				onLoginFinish(State.FAILED, gameObj, String.format("{\"reason\":%s}", JSONObject.quote(msg)));
			}
			
			@Override
			public void onLoginSuccess(AuthInfo info) {
				try {
					json = new JSONObject();
					json.put("userId", info.getChannelUserId());
					json.put("channelUserId", info.getChannelUserId());
					json.put("token", info.getToken());
					json.put("nickname", info.getNickname());
					json.put("userType", info.getUserType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onLoginFinish(State.SUCCESS, gameObj, json.toString());
			}
			
			@Override
			public void onLoginCancel() {
				onLoginFinish(State.CANCEL, gameObj, String.format("{\"reason\":%s}", "\"Login cancel.\""));
			}
		});
	}
	
	/**
	 * Reports a new role without a callback. A params string that is not JSON is logged and
	 * nothing is sent.
	 */
	public void TALTEVELCreateRole(String params){
		UnityPluginLog.d("UnityPluginInterface TALTEVELCreateRole params="+params);
		// Stays 0 when createRoleTime is absent, empty or not a whole number: "123" gives 123,
		// while "12.5" or "abc" is logged and leaves 0.
		long createRoleTimeLong = 0;
		try {
			json = new JSONObject(params);
			tempParam = json.optString("createRoleTime");
			if(!TextUtils.isEmpty(tempParam)){
				try {
					createRoleTimeLong = Long.valueOf(tempParam);
				} catch (Exception e) {
					UnityPluginLog.e("TALTEVELCreateRole createRoleTime LongFormatException.");
				}
			}
			// String fields missing from params are passed as "".
			CreateRoleParams createRoleParams = new CreateRoleParams(json.optString("userId"), 
					json.optString("channelUserId"), json.optString("serverId"), json.optString("serverName"), 
					json.optString("roleId"), json.optString("roleName"), createRoleTimeLong, 
					json.optString("roleCareer")
					);
			PluginInterface.getInstance().TALTEVELCreateRole(createRoleParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each numeric field is parsed separately, so one bad value, such as roleLevel "x" with
	 * vipLevel "3", gives 0 for that field only and still forwards vipLevel 3.
	 */
	public void TALTEVELEnterGame(String params){
		UnityPluginLog.d("UnityPluginInterface TALTEVELEnterGame params="+params);
		int roleLevel = 0, vipLevel = 0;
        long createRoleTime = 0;
		try {
			json = new JSONObject(params);
			tempParam = json.optString("roleLevel");
			if(!TextUtils.isEmpty(tempParam)){
				try {
					roleLevel = Integer.valueOf(tempParam);
				} catch (Exception e) {
					UnityPluginLog.e("TALTEVELEnterGame roleLevel IntegerFormatException.");
				}
			}
			tempParam = json.optString("createRoleTime");
			if(!TextUtils.isEmpty(tempParam)){
				try {
					createRoleTime = Long.valueOf(tempParam);
				} catch (Exception e) {
					UnityPluginLog.e("TALTEVELEnterGame createRoleTime LongFormatException.");
				}
			}
			tempParam = json.optString("vipLevel");
			if(!TextUtils.isEmpty(tempParam)){
				try {
					vipLevel = Integer.valueOf(tempParam);
				} catch (Exception e) {
					UnityPluginLog.e("TALTEVELEnterGame vipLevel IntegerFormatException.");
				}
			}
			EnterGameParams enterGameParams = new EnterGameParams(json.optString("userId"), 
					json.optString("userName"), json.optString("serverId"), json.optString("serverName"), 
					json.optString("roleId"), json.optString("roleName"), roleLevel, createRoleTime, 
					vipLevel
					);
			// Optional fields are applied through setters after construction; absent keys are set
			// as "".
			enterGameParams.setRoleUnion(json.optString("roleUnion"));
			enterGameParams.setRoleBalance(json.optString("roleBalance"));
			enterGameParams.setRoleCareer(json.optString("roleCareer"));
			enterGameParams.setRoleGender(json.optString("roleFaction"));
			PluginInterface.getInstance().TALTEVELEnterGame(enterGameParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * params is forwarded as the raw string; only success is reported back, with a fixed reason.
	 */
	public void TALTEVELLogout(final String gameObj, String params){
		UnityPluginLog.d("UnityPluginInterface TALTEVELLogout gameObj="+gameObj+", params="+params);
		PluginInterface.getInstance().TALTEVELLogout(mActivity, params, new Listener.LogoutListener() {
			
			@Override
			public void onLogoutSuccess() {
				onLogoutFinish(State.SUCCESS, gameObj, String.format("{\"reason\":%s}", "\"Logout success.\""));
			}
		});
	}

	/**
	 * coinNum, cpOrderInfo, productName and productId go through as strings; only payParams is
	 * parsed.
	 */
	public void TALTEVELPay(final String gameObj, String coinNum, String cpOrderInfo, String productName,
			String productId, String payParams){
		UnityPluginLog.d("UnityPluginInterface TALTEVELPay gameObj="+gameObj+", amount="+coinNum+", coustomInfo="+cpOrderInfo
				+", productName="+productName+", productId="+productId
				+", ext="+payParams);
		try {
			json = new JSONObject(payParams);
		} catch (JSONException e) {
			e.printStackTrace();
			// An unparsable payParams is replaced by an empty object, so payment still proceeds
			// with every optional field set to "".
			json = new JSONObject();
		}
		// productDesc and goodsNum come from the payParams JSON as "" when absent or when payParams
		// is not JSON. The other arguments pass through unchanged.
		PayParams mPayParams = new PayParams(coinNum, cpOrderInfo, productName, productId, json.optString("productDesc"), json.optString("goodsNum"));
		//可选参数
		mPayParams.setNotifyUrl(json.optString("notifyUrl"));

		// payChannel is applied only when it parses as an integer. Any exception from parsing or
		// from the setter is logged and the payment goes ahead without it.
		tempParam = json.optString("payChannel");
		if(!TextUtils.isEmpty(tempParam)){
			try {
				mPayParams.setPayChannel(Integer.valueOf(tempParam));
			} catch (Exception e) {
				UnityPluginLog.e("TALTEVELPay payChannel IntegerFormatException or not find setPayChannel method.");
			}
		}

		PluginInterface.getInstance().TALTEVELPay(mActivity, mPayParams, new Listener.PayListener() {
			
			@Override
			public void onPaySuccess(PayInfo info) {
				// The local json shadows the shared field, so this callback leaves the field
				// untouched.
				JSONObject json = new JSONObject();
				try {
					json.put("amount", info.getAmount());
					json.put("productId", info.getProductId());
					json.put("orderId", info.getOrderId());
					json.put("productName", info.getProductName());
					json.put("attach", info.getAttach());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onPayFinish(State.SUCCESS, gameObj, json.toString());
			}
			
			@Override
			public void onPayFailed(String msg) {
				onPayFinish(State.FAILED, gameObj, String.format("{\"reason\":%s}", JSONObject.quote(msg)));
			}
			
			@Override
			public void onPayCancel() {
				onPayFinish(State.CANCEL, gameObj, String.format("{\"reason\":%s}", "\"Pay cancel.\""));
			}
		});
	}
	
	/**
	 * Sends a role level change without a callback; an unparsable params string sends nothing.
	 */
	public void TALTEVELUpdateLevel(String params){
		UnityPluginLog.d("UnityPluginInterface TALTEVELUpdateLevel params="+params);
		// Same defaults as in TALTEVELEnterGame: 0 for an absent, empty or unparsable level.
		int roleLevel = 0, vipLevel = 0;
		try {
			json = new JSONObject(params);
			tempParam = json.optString("roleLevel");
			if(!TextUtils.isEmpty(tempParam)){
				try {
					roleLevel = Integer.valueOf(tempParam);
				} catch (Exception e) {
					UnityPluginLog.e("TALTEVELUpdateLevel roleLevel IntegerFormatException.");
				}
			}
			tempParam = json.optString("vipLevel");
			if(!TextUtils.isEmpty(tempParam)){
				try {
					vipLevel = Integer.valueOf(tempParam);
				} catch (Exception e) {
					UnityPluginLog.e("TALTEVELUpdateLevel vipLevel IntegerFormatException.");
				}
			}
			// Fields missing from params are passed as "" and the levels as 0.
			RoleUpdateParams roleUpdateParams = new RoleUpdateParams(json.optString("roleId"), json.optString("roleName"), 
					roleLevel, vipLevel, json.optString("roleUnion"), json.optString("roleBalance")
					);
			PluginInterface.getInstance().TALTEVELUpdateLevel(roleUpdateParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both this method and TALTEVELEnterBBS forward params untouched and report nothing back.
	 */
	public void TALTEVELUserCenter(String params){
		UnityPluginLog.d("UnityPluginInterface TALTEVELUserCenter params="+params);
		PluginInterface.getInstance().TALTEVELUserCenter(mActivity, params);
	}
	
	public void TALTEVELEnterBBS(String params){
		UnityPluginLog.d("UnityPluginInterface TALTEVELEnterBBS params="+params);
		PluginInterface.getInstance().TALTEVELEnterBBS(mActivity, params);
	}
	
	/**
	 * Exit takes no params; the listener reports SUCCESS or CANCEL with a fixed reason to gameObj.
	 */
	public void TALTEVELExit(final String gameObj){
		UnityPluginLog.d("UnityPluginInterface TALTEVELExit gameObj="+gameObj);
		PluginInterface.getInstance().TALTEVELExit(mActivity, new Listener.ExitListener() {
			
			@Override
			public void onExitSuccess() {
				onExitFinish(State.SUCCESS, gameObj, String.format("{\"reason\":%s}", "\"Exit success.\""));
			}
			
			@Override
			public void onExitCancel() {
				onExitFinish(State.CANCEL, gameObj, String.format("{\"reason\":%s}", "\"Exit cancel.\""));
			}
		});
	}
	
	/**
     * 拷贝文件夹到手机的指定路径
     * @param rawPath 原始路径
     * @param newPath 新路径
     * 未考虑rawPath路径和newPath路径为同级路径，即新路径为原始路径的子级路径
     */
    public void TALTEVELCopy(String rawPath, String newPath) {
        UnityPluginLog.i("原始路径：" + "file:///android_asset/" + rawPath);
        UnityPluginLog.i("新路径：" + newPath);

        AssetManager assets = mActivity.getAssets();
        File newFile = new File(newPath);

        try {
            // AssetManager.list gives an empty array for a plain file, which is how the loop below
            // tells files from folders.
            String[] filePaths = assets.list(rawPath);
            if (!newFile.exists()) {
                // mkdir makes only the last level; nested levels work because each recursive call
                // runs after its parent folder has been made.
                newFile.mkdir();
            }

            // Each entry recurses when it is a directory (an asset path that lists entries) and is
            // copied as a single file otherwise.
            for (String filePath : filePaths) {
                // For rawPath "a" listing "b" (a folder) and "c.txt", "a/b" recurses into
                // newPath/b and "a/c.txt" is copied to newPath/c.txt.
                if (assets.list(rawPath + File.separator + filePath).length > 0) {
                    TALTEVELCopy(rawPath + File.separator + filePath, newPath + File.separator + filePath);
                } else {
                    // Robolectric's asset list also names the files of sub-folders ("sub/x"), so
                    // the file's folder is made here.
                    File target = new File(newPath + File.separator + filePath);
                    target.getParentFile().mkdirs();
                    copyStream(assets.open(rawPath + File.separator + filePath), target);
                }
            }
        } catch (IOException e) {
            // An IOException stops this level's remaining entries, but files already copied stay
            // in place.
            e.printStackTrace();
        }
    }

    /**
     * 拷贝单个文件到新的路径
     * @param rawPath 原始路径
     * @param newPath 新路径
     */
    public void copyFile(String rawPath, String newPath) {
        // Reports a missing source only through the printed stack trace; the caller gets no
        // signal.
        File rawFile = new File(rawPath);
        File newFile = new File(newPath);
        // 读取源文件 把它转换成流
        try {
            copyStream(new FileInputStream(rawFile), newFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks and overwrites target if it exists. Both streams are closed here,
     * so callers must not reuse in; errors are printed and not rethrown.
     */
    private void copyStream(InputStream in, File target) {
        try {
			BufferedInputStream bis = new BufferedInputStream(in);
			try {
				// 创建写入器
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
				try {
					// 循环读文件，循环写文件
					byte[] b = new byte[1024];
					while (true) {
					    int k = bis.read(b);
					    if (k != -1) {
					    	bos.write(b, 0, k);
					    } else {
					        break;
					    }
					}
					// Flushing before close pushes the last buffered chunk to the file.
					bos.flush();
				} finally {
					bos.close();
				}
			} finally {
				bis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Unlike the copy methods, failures here are thrown to the caller: a missing archive, an entry
	 * outside descDir, and I/O errors.
	 */
	public void TALTEVELUnZipFile(String filePath, String descDir) throws Exception {  
        File pathFile = new File(filePath);  
        if (!pathFile.exists()) {  
            throw new Exception(pathFile.getPath() + "所指文件不存在");  
        }  
        ZipInputStream zis = new ZipInputStream(new FileInputStream(pathFile));  
        // The "." child makes getCanonicalPath resolve descDir itself, giving an absolute base
        // without ".." parts to compare entries against.
        String baseDirPath = new File(descDir, ".").getCanonicalPath();  
        ZipEntry entry;  
        while ((entry = zis.getNextEntry()) != null) {  
            // Directory entries are skipped; the folders a file needs are created when it is
            // written.
            if (!entry.isDirectory()) {  
                File targetFile = new File(descDir, entry.getName());  
                String targetPath = targetFile.getCanonicalPath();  
                // The separator is appended so a sibling like "/data/outer" does not pass as
                // inside "/data/out". Example: descDir "/data/out" with entry "../x" resolves to
                // "/data/x", which fails the check and aborts the unzip.
                if (!targetPath.startsWith(baseDirPath.endsWith(File.separator) ? baseDirPath : baseDirPath + File.separator)) {  
                    zis.close();  
                    throw new Exception(entry.getName() + "不在解压目录内");  
                }  
                if (!targetFile.exists()) {  
                    // Creates any missing parent folders of the entry's file; an existing file is
                    // overwritten by the stream below.
                    targetFile.getParentFile().mkdirs();  
                }  
                OutputStream fos = new FileOutputStream(targetFile);  
                BufferedOutputStream bos = new BufferedOutputStream(fos);  
  
                byte[] buffer = new byte[1024];  
                int readCount = 0;  
                try {
                    // zis.read stops at the end of the current entry, so this loop copies one file
                    // and getNextEntry moves on.
                    while ((readCount = zis.read(buffer)) != -1) {  
                        bos.write(buffer, 0, readCount);  
                    }  
                } finally {
                    bos.close();  
                    fos.close();  
                }
            }  
        }  
        zis.close();
    }  
}
