package com.sylerel;

import cc.sylerel.DkmUserInfo;
import cc.sylerel.framework.AkSDKConfig;

/**
 * Keeps the logged-in user for the plug-in.
 */
public class GlobalOperateCls {
    private static final GlobalOperateCls INSTANCE = new GlobalOperateCls();
    private DkmUserInfo mLoginUserInfo;

    public static GlobalOperateCls getInstance() {
        return INSTANCE;
    }

    public void init() {
        mLoginUserInfo = null;
    }

    /** Forgets the previous login's user before a login is handled. */
    public void prepare() {
        mLoginUserInfo = null;
    }

    /** The user set, else the one that the last login stored in AkSDKConfig; null when nobody is logged in. */
    public DkmUserInfo getLoginUserInfo() {
        if (mLoginUserInfo != null || AkSDKConfig.sUid == null) {
            return mLoginUserInfo;
        }
        DkmUserInfo info = new DkmUserInfo();
        info.setUserId(AkSDKConfig.sUid);
        info.setUserName(AkSDKConfig.sUserName);
        info.setToken(AkSDKConfig.sToken);
        info.setSdkToken(AkSDKConfig.sSdkToken);
        return info;
    }

    public void setLoginUserInfo(DkmUserInfo info) {
        mLoginUserInfo = info;
    }
}
