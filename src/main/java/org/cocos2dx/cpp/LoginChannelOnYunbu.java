/*
 * Drives channel account login through the ZeusUser SDK and reports results to Common's login
 * callbacks. LoginChannel chooses between binding a guest account and a plain login, and runs the
 * SDK call on the main thread. It maps known failure messages and codes to player-facing text, and
 * on success stores the UserInfo in AppActivity.zeus_platform_user_, which IsLoggedInChannel
 * reads. getUmengChannelByYunbu resolves a channel name from the platform first, then from
 * manifest metadata, then from the installer package name.
 */
package org.cocos2dx.cpp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalnezo.playcity.bridge.CTLogger;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.ZeusUser;
import com.zeus.user.api.entity.UserInfo;

public class LoginChannelOnYunbu
{
    public static final String TAG = "LoginChannelOnYunbu";

    /**
     * Logged in means a stored user whose isDependableUserId is true; a stored guest, or no user
     * at all, counts as not logged in.
     */
    public static boolean IsLoggedInChannel() //登录状态--渠道
    {
        boolean is_logged_in = false;
        if(AppActivity.zeus_platform_user_ != null)
        {
            if(AppActivity.zeus_platform_user_.isDependableUserId())
            {
                is_logged_in = true;
                CTLogger.devWithTag(TAG, "IsLoggedInChannel is true");
            }
            else
            {
                is_logged_in = false;
                CTLogger.devWithTag(TAG, "IsLoggedInChannel is false 游客");
            }
        }
        else
        {
            is_logged_in = false;
            CTLogger.devWithTag(TAG, "IsLoggedInChannel is false 用户为空");
        }

        return is_logged_in;
    }

    public static void LoginChannel() //登录--渠道
    {
        // Both SDK calls need the activity, so without it the login fails at once with code 999.
        if(AppActivity._activity == null)
        {
            CTLogger.event("[" + TAG + "]: LoginChannel activity is null, 游戏Activity为空, 请重启游戏");
            Common.LoginChannelFailedCallBack("游戏Activity为空, 请重启游戏", 999);
            return;
        }

        boolean is_support_bind = Common.IsSupportBindAccount();

        CTLogger.event("[LoginChannelOnYunbu]: LoginChannel IsSupportBindAccount is  " + Common.IsSupportBindAccount());

        // A guest user goes through bindAccount only when binding is supported; every other case,
        // including no stored user, goes to a fresh login.
        if((AppActivity.zeus_platform_user_ != null) && (!AppActivity.zeus_platform_user_.isDependableUserId())
                && is_support_bind)
        {
            // SDK login calls are posted to the main thread, and their results arrive through the
            // listener rather than as a return value.
            Common.runOnMainThread(new Runnable()
            {
                @Override
                public void run() 
                {
                    CTLogger.event("[LoginChannelOnYunbu]: LoginChannel bindAccount");

                    ZeusUser.getInstance().bindAccount(AppActivity._activity, new OnLoginListener() 
                    {
                        @Override
                        public void onLoginFailed(int code, String msg) 
                        {
							CTLogger.event("[" + TAG + "]: LoginChannel bindAccount failed, code = " + code + ", msg = " + msg);
							
							// Checks run in order and the first match wins; a code match alone
							// also rewrites msg, e.g. code 303 with any text becomes the cancel
							// message, and unmatched messages pass through unchanged.
							if(msg.equals("the network is unavailable.") || (code == 302))
							{
                                msg = "网络不可用,请检查手机网络";
                            }
                            else if(msg.equals("login failed,code=-3,msg=[huawei sign in failed] 2012:") || (code == 301)
									|| msg.equals("login failed,code=-8888,msg=[huawei sign in failed] 2012:") || (code == -8888) )
                            {
                                msg = "请先登录帐号";
                            }
                            else if(msg.contains("user cancel login.") || (code == 303))
                            {
                                msg = "用户取消登录帐号";
                            }
							else if(msg.contains("huawei sign in failed"))
							{
								msg = "请先登录帐号";
							}

                            Common.LoginChannelFailedCallBack(msg, code);
                        }

                        @Override
                        public void onLoginSuccess(UserInfo userInfo) 
                        {
							CTLogger.event("[" + TAG + "]: LoginChannel bindAccount success, " + "userInfo = "
                                    + userInfo.toString() + ", " + "yb_user_id = " + userInfo.getUserId());

							// Replacing the stored user makes IsLoggedInChannel report the bound
							// account as logged in.
							AppActivity.zeus_platform_user_ = userInfo; //赋值

                            Common.LoginChannelSuccessCallBack(userInfo.getUserId());
                        }
                    });
                }
            });
        }
        else
        {
            {
                Common.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Until platform initialisation succeeds, login is refused with code -900
                        // so the player retries later.
                        if (!AppActivity.zeus_platform_init_success_)
                        {
                            CTLogger.event("[" + TAG + "]: LoginChannel "
                                    + "zeus_platform_init_success_ == false, 初始化游戏Zeus SDK失败, 请检查网络后, 重启游戏");

                            Common.LoginChannelFailedCallBack("初始化游戏SDK中,请稍等后重试", -900);
                        }
                        else
                        {
                            CTLogger.event("[" + TAG + "]: LoginChannel login");

                            ZeusUser.getInstance().login(AppActivity._activity, new OnLoginListener()
                            {
                                @Override
                                public void onLoginFailed(int code, String msg)
                                {
                                    CTLogger.event("[" + TAG + "]: LoginChannel login failed, code = " + code + ", msg = " + msg);

                                    // Same mapping as the bind path, except that any message
                                    // containing the network phrase also matches and the network
                                    // text says that login failed.
                                    if(msg.equals("the network is unavailable.") || (code == 302)
									|| msg.contains("network is unavailable"))
                                    {
                                        msg = "登录失败, 网络不可用,请检查手机网络";
                                    }
                                    else if(msg.equals("login failed,code=-3,msg=[huawei sign in failed] 2012:") || (code == 301)
									|| msg.equals("login failed,code=-8888,msg=[huawei sign in failed] 2012:") || (code == -8888) )
                                    {
                                        msg = "请先登录帐号";
                                    }
                                    else if(msg.contains("user cancel login.") || (code == 303))
                                    {
                                        msg = "用户取消登录帐号";
                                    }
									else if(msg.contains("huawei sign in failed"))
									{
										msg = "请先登录帐号";
									}

                                    Common.LoginChannelFailedCallBack(msg, code);
                                }

                                @Override
                                public void onLoginSuccess(UserInfo userInfo)
                                {
                                    CTLogger.event("[" + TAG + "]: LoginChannel login success, " + "userInfo = "
                                            + userInfo.toString() + ", " + "yb_user_id = " + userInfo.getUserId());

                                    AppActivity.zeus_platform_user_ = userInfo; //赋值

                                    Common.LoginChannelSuccessCallBack(userInfo.getUserId());
                                }
                            });
                        }
                    }
                });
            }
        }
    }

	/**
	 * Returns the platform's channel name unless it is empty or test_channel; in those cases the
	 * UMENG_CHANNEL metadata is tried.
	 */
	public static String getUmengChannelByYunbu()
	{
		String channel = ZeusPlatform.getInstance().getChannelName();

		if(channel.equals("") || channel.equals("test_channel"))
		{
			try
			{
				ApplicationInfo app = AppActivity._activity.getPackageManager().getApplicationInfo(AppActivity._activity.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = app.metaData;
				// getString keeps the current channel when the key is absent; a null metadata
				// bundle throws here, the exception is caught, and channel stays as it was.
				channel = bundle.getString("UMENG_CHANNEL", channel);

                CTLogger.devWithTag(TAG, "getUmengChannelByYunbu case 1 " + "channel = " + channel);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

        CTLogger.devWithTag(TAG, "getUmengChannelByYunbu case 2 " + "channel = " + channel);

		// Last resort, used only while channel is still empty: the installer package name is
		// mapped to a channel name, and an unlisted installer leaves the channel empty.
		if(channel.equals(""))
		{
			String package_name = AppActivity.GetInstallerPackageName();
			if(package_name.equals("com.qxxy.cookingcity.nearme.gamecenter"))
			{
				channel = "oppo";
			}
			else if(package_name.equals("com.qxxy.cookingcity.vivo"))
			{
				channel = "vivo";
			}
			else if(package_name.equals("com.qxxy.cookingcity.huawei"))
			{
				channel = "huawei";
			}
			else if(package_name.equals("com.qxxy.cookingcity.mi"))
			{
				channel = "xiaomi";
			}
			else if(package_name.equals("com.tencent.tmgp.qxxy.cookingcity"))
			{
				channel = "yingyongbao";
			}
			else if(package_name.equals("com.cookingcity.chef.kitchen.restaurant.game7"))
			{
				channel = "toutiao";
			}
			else if(package_name.equals("com.cookingcity.chef.kitchen.restaurant.game7"))
			{
				channel = "taptap";
			}
			else if(package_name.equals("com.qxxy.cookingcity.bilibili"))
			{
				channel = "bilibili";
			}
			else if(package_name.equals("com.qxxy.cookingcity.m4399"))
			{
				channel = "m4399";
			}
			else if(package_name.equals("com.qxxy.cookingcity.aligames"))
			{
				channel = "ucsingle";
			}
			else if(package_name.equals("com.magic7.cookingcity.chef.restaurant.huawei"))
			{
				channel = "global huawei";
			}
		}

        CTLogger.devWithTag(TAG, "getUmengChannelByYunbu case 3 " + "channel = " + channel);

		return channel;
	}
}
