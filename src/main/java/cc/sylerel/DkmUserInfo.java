/*
 * Holds one user's account fields as a plain bean. Each setter stores its argument unchanged, and
 * each getter returns it. GlobalOperateCls keeps the instance that a login supplies, or builds one
 * from AkSDKConfig.
 */
package cc.sylerel;

/**
 * The logged-in user, as GlobalOperateCls keeps it.
 */
public class DkmUserInfo {
    /**
     * Every field keeps its Java default (null, 0 or false) until its setter runs, and no setter
     * checks its argument.
     */
    private String phone;
    private String bindPhone;
    private String channelId;
    private String gameId;
    private int isNew;
    private boolean mobile;
    private String nickName;
    private String password;
    /**
     * When GlobalOperateCls builds the user from AkSDKConfig, this comes from sSdkToken and token
     * comes from sToken; the two are kept apart.
     */
    private String sdkToken;
    private int specialUser;
    private String token;
    /**
     * When GlobalOperateCls builds the user, it fills userId from AkSDKConfig.sUid. Only userId,
     * userName, token and sdkToken are filled that way; the rest keep their defaults.
     */
    private String userId;
    private String userName;
    private int userStatus;
    private int userType;
    private int idCheck;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public int getSpecialUser() {
        return specialUser;
    }

    public void setSpecialUser(int specialUser) {
        this.specialUser = specialUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIdCheck() {
        return idCheck;
    }

    public void setIdCheck(int idCheck) {
        this.idCheck = idCheck;
    }
}
