/*
 * Shares an image with a caption to Weibo through the Weibo SDK, authorizing first when needed.
 * shareImageToWeibo stores its arguments in static fields and creates the SDK handle on first use.
 * If AuthSucceed is false it starts client authorization instead of sharing. The success callback
 * then calls shareImageToWeibo again with the stored arguments, which now takes the share branch.
 * Cancel and error callbacks report failure to native code through
 * ShareImageToWeiboComplete(false). AuthSucceed starts false in each process, so the first share
 * of a run authorizes.
 */
package org.cocos2dx.cpp;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class WeiboShare {
	public static final String TAG = "--java--WeiboShare-";
    /**
     * Set true only by an authorization success callback and false by cancel or error; it picks
     * between sharing and authorizing.
     */
    public static boolean AuthSucceed = false;
    /**
     * These three hold the latest request so an authorization callback can replay it; a second
     * call made before authorization finishes overwrites them.
     */
    private static String m_shareFilePath = "";
    private static String m_describe = "";
    private static boolean m_is_full_path = false;

    /** 微博开放平台分配开发者应用的 App Key */
    private static final String APP_KEY ="YOUR_WEIBO_APP_KEY";
    /** 微博开放平台应用的回调页 */
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /** 微博授权需要的权限列表 */
    private static final String SCOPE ="";

    /** 微博聚合分享(包括：文本分享、单图分享、多图分享、视频分享、音乐分享、网页分享等)必须要用到的类*/
    public static IWBAPI mWBAPI;

    /**
     * Implemented in native code; in this class it is only called with false, from the cancel and
     * error callbacks.
     */
    public native static void ShareImageToWeiboComplete(boolean is_success);

	/**
	 * Must run before any authorize or share call, since those dereference mWBAPI;
	 * shareImageToWeibo calls it lazily while mWBAPI is null.
	 */
	public static void init(){
        final AuthInfo authInfo = new AuthInfo(AppActivity._activity, APP_KEY, REDIRECT_URL, SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(AppActivity._activity);
        mWBAPI.registerApp(AppActivity._activity, authInfo);
        mWBAPI.setLoggerEnable(true);
    }

    //分享文字到微博
	public static void shareImageToWeibo(String shareWeiboFilePath, String describe, boolean is_full_path) {
        Log.d(TAG, "shareFilePath:" + shareWeiboFilePath + " describe:" + describe);

        // Stored before the null and auth checks so the callbacks can replay this exact request
        // after authorizing.
        m_shareFilePath = shareWeiboFilePath;
		m_describe = describe;
		m_is_full_path = is_full_path;

        if(mWBAPI == null)
        	init();

        if(!AuthSucceed){
        	startClientAuth(true);
        }
        else{
            WeiboMultiMessage wbMessage = new WeiboMultiMessage();
            //构造文本对象
            TextObject textObject = new TextObject();
            textObject.text = describe + "  @ExampleGame";
            wbMessage.textObject = textObject;
            try {
                //读取图片
                InputStream fis = null;
                if(!is_full_path){
                    AssetManager assetManager = AppActivity._activity.getAssets();

                    // Assets are opened relative to the assets root, so the prefix is stripped;
                    // replace removes every occurrence, e.g. "assets/img/a.png" becomes
                    // "img/a.png".
                    shareWeiboFilePath = shareWeiboFilePath.replace("assets/","");

                    Log.d(TAG, "shareWeiboFilePath:" + shareWeiboFilePath);

                    fis = assetManager.open(shareWeiboFilePath);
                }
                else{
                    fis = new FileInputStream(shareWeiboFilePath);
                }
                if (fis != null) {
                    // If opening or reading throws, imageObject is never set and the message below
                    // is shared with text only.
                    Bitmap iconbmp = BitmapFactory.decodeStream(fis);
                    fis.close();
                    //创建ImageObject对象，构造分享的图片
                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageData(iconbmp);
                    wbMessage.imageObject = imageObject;
                }
                else {
                	Log.d(TAG, "fis is null");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (Exception e) {
				e.printStackTrace();
			}
            //调用分享接口
            mWBAPI.shareMessage(AppActivity._activity, wbMessage, true);
        }
	}
	
	private static void startAuth()
	{
		// Authorization is started on the UI thread through runOnUiThread; an exception while
		// starting it is only printed.
		AppActivity._activity.runOnUiThread(new Runnable() {
			public void run() {
				try{
					mWBAPI.authorize(AppActivity._activity, new WbAuthListener() {
					    @Override
					    public void onComplete(Oauth2AccessToken mAccessToken) {
							Toast.makeText(AppActivity._activity, "微博授权成功", Toast.LENGTH_SHORT).show();
							Log.d(TAG, "startAuth微博授权成功");
							AuthSucceed = true;

							shareImageToWeibo(m_shareFilePath, m_describe, m_is_full_path);
					    }

					    //动作取消
					    @Override
					    public void onCancel() {
							Toast.makeText(AppActivity._activity, "微博授权取消", Toast.LENGTH_SHORT).show();
							Log.d(TAG, "startAuth微博授权取消");
							AuthSucceed = false;

							ShareImageToWeiboComplete(false);
					    }

					    //操作异常
					    @Override
					    public void onError(UiError uiError) {
							// 短暂提示
							Toast.makeText(AppActivity._activity, "微博授权出错,微博未安装或版本过低,请安装最新版微博再进行分享!", Toast.LENGTH_SHORT).show();
							Log.d(TAG, "startAuth微博授权出错");
							AuthSucceed = false;

							ShareImageToWeiboComplete(false);
					    }
					});					
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});		
	}

	/**
	 * Same flow as startAuth but through authorizeClient; show_tips controls only the toasts,
	 * while the AuthSucceed update and the native failure report happen either way.
	 */
	private static void startClientAuth(final boolean show_tips)
	{
		AppActivity._activity.runOnUiThread(new Runnable() {
			public void run() {
				try{
					mWBAPI.authorizeClient(AppActivity._activity, new WbAuthListener() {
					    @Override
					    public void onComplete(Oauth2AccessToken mAccessToken) {
							if(show_tips){
								Toast.makeText(AppActivity._activity, "微博授权成功", Toast.LENGTH_SHORT).show();
							}
							AuthSucceed = true;

							// With AuthSucceed now true, this replay shares instead of authorizing
							// again.
							shareImageToWeibo(m_shareFilePath, m_describe, m_is_full_path);
							Log.d(TAG, "startClientAuth微博授权成功");
					    }

					    //动作取消
					    @Override
					    public void onCancel() {
							if(show_tips) {
								Toast.makeText(AppActivity._activity, "微博授权取消", Toast.LENGTH_SHORT).show();
							}
							AuthSucceed = false;
							Log.d(TAG, "startClientAuth微博授权取消");

							ShareImageToWeiboComplete(false);
					    }

					    //操作异常
					    @Override
					    public void onError(UiError uiError) {
							// 短暂提示
							if(show_tips) {
								Toast.makeText(AppActivity._activity, "微博授权出错,微博未安装或版本过低,请安装最新版微博再进行分享!", Toast.LENGTH_SHORT).show();
							}
							AuthSucceed = false;
							Log.d(TAG, "startClientAuth微博授权出错");

							ShareImageToWeiboComplete(false);
					    }
					});					
				}
				catch(Exception e){
					e.printStackTrace();
					Log.d(TAG, "微博未安装或版本过低,请安装最新版微博再进行分享!");
				}
			}
		});		
	}
}
