/*
 * Builds the auth service endpoint URLs by appending an AuthAction's path segment to a base host.
 * buildApiUrl picks one of two hosts from YFAuthAgent.isInLanda(), while buildAuthUrl always uses
 * a single host. The version getters return constant strings.
 */
package com.zenratra.auth.api;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.utils.DLog;

public class ApiUrls {
    /**
     * @return api version string
     */
    public static String getApiVersion() {
        return "1";
    }

    /**
     * @return sdk version
     */
    public static String getSdkVersion() {
        return "2.0";
    }

    /**
     * @return 返回某个具体的 action 的 url 地址
     */
    public static String buildApiUrl(AuthAction action) {

        String apiUrl;

        // The region flag is read again on every call, so a change takes effect on the next URL
        // built. For example, CODE produces a path ending in /v2/verifycode on either host.
        if (!YFAuthAgent.isInLanda()) {
            if (DLog.isDebug()) {
                DLog.d("getUrlAction 当前是国外地址：" + YFAuthAgent.isInLanda());
            }

            apiUrl = "https://ass.vendor.example/v2/" + action.getName();

        } else {
            if (DLog.isDebug()) {
                DLog.d("getUrlAction 当前是国内地址：" + YFAuthAgent.isInLanda());
            }

            apiUrl = "https://ass.vendor-cn.example/v2/" + action.getName();
        }

        return apiUrl;
    }

    public static String buildAuthUrl(AuthAction action) {
        // This is not region dependent. For example, LOGIN_V gives the fixed host followed by
        // /users/login.
        return "https://auth.vendor.example" + "/users/" + action.getName();
    }

    /**
     * Constant names do not always match the path segment sent (ACREG sends accountreg, UNBIND
     * sends sociallogout, DESTROY_VTWO sends deluser), so match server paths through getName(),
     * not name().
     */
    public enum AuthAction {
        ACQUERY("acquery"),
        ACREG("accountreg"),
        ACVERIFY("acregcodeverify"),
        MOVE("move"),

        REG("reg"),
        SREG("sreg"),
        LOGIN_V("login"),

        CODE("verifycode"),

        CHECK_CODE("checkcode"),
        ABNORMAL("abnormal"),
        DESTROY_VTWO("deluser"),


        SOCIAL_LOGIN("sociallogin"),
        BIND("bind"),
        UNBIND("sociallogout"),
        UPDATE_USER_INFO("update"),

        FETCH("fetch"),
        DESTROY("destroy");

        private final String name;

        AuthAction(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
