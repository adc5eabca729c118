package cc.sylerel.framework;

/**
 * The login fields of the current user, set by PublicImpl.loginSuccess.
 */
public class AkSDKConfig {
    public static String sNewUid;
    public static String sUid;
    public static String sAccount;
    public static String sToken;
    public static String sUserName;
    public static String sSdkToken;
}
