/*
 * Declares the callbacks that the host delivers to the plug-in, each one supplied by a subclass.
 * All except initChannel and startDownload take a single string, usually JSON. Any of them may
 * throw RemoteException.
 */
package cc.sylerel;

import android.os.RemoteException;

/**
 * The callbacks that the SDK's host hands to the plug-in.
 */
public abstract class AbstractIPublicImpl {

    public abstract void initSuccessData(String jsObj) throws RemoteException;

    public abstract void loginSuccess(String jsonObject) throws RemoteException;

    public abstract void roleUpLevel(String jsonObject) throws RemoteException;

    public abstract void createRole(String jsonObject) throws RemoteException;

    public abstract void enterGame(String jsonObject) throws RemoteException;

    public abstract void initChannel() throws RemoteException;

    /**
     * Unlike the other callbacks, it takes separate download arguments rather than one JSON
     * string.
     */
    public abstract void startDownload(String apkUrl, boolean isShowNotification, int type,
                                       int fileSize, String nitifyTitle, String packageName) throws RemoteException;

    public abstract void sdkPushOnlineOnSuccess(String onSuccessjsonObject) throws RemoteException;

    public abstract void sdkPushOnlineOnFail(String onFailjsonObject) throws RemoteException;

    public abstract void sdkHuaweiPushData(String jsonObject) throws RemoteException;

    public abstract void sdkXioamiPushData(String jsonObject) throws RemoteException;

    public abstract void sdkTipsonline(String jsObj) throws RemoteException;

    public abstract void sdkVivoPushData(String jsonObject) throws RemoteException;

    public abstract void sdkOppoPushData(String jsonObject) throws RemoteException;

    public abstract void showNotice(String weburl) throws RemoteException;
}
