/*
 * Shows a dialog that cannot be cancelled with the back key, collects a real name and ID number,
 * and submits them for identity verification of the logged-in user. On success it stores a copy of
 * that user marked as verified. onCreate inflates the layout from the plugin context and resolves
 * every view by resource name through ResourcesUtil. onClick then dispatches on the same name
 * lookups. The positive button runs authentication, while the negative one closes the dialog,
 * finishes the host activity and ends the process.
 */
package com.sylerel.push;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.sylerel.DkmUserInfo;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.AkRePlugin;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.publicclass.config.HostConfig;

import com.sylerel.GlobalOperateCls;
import com.qihoo360.replugin.RePlugin;

import org.json.JSONObject;

public class DkmNewAuthDialog extends AkBaseActivity implements View.OnClickListener {

    /**
     * 从外部传递过来的内容
     */
    private String mTitle;
    /**
     * Text for the body view, which is made scrollable so long content stays readable inside the
     * dialog.
     */
    private String mContent;
    /**
     * Drawable resource IDs applied as the images of the two buttons in onCreate.
     */
    private int mPositiveButtonResId;
    private int mNegativeButtonResId;
    /**
     * 主UI实例内容
     */
    private TextView mDialogTitle;
    private TextView mDialogContent;
    private ImageView mDialogPositiveButton;
    private ImageView mDialogNegativeButton;
    View newAuthView;
    EditText ed_name,ed_idcard;
    //防重复点击
    private long mTimeOut = 5000;
    /**
     * Starting at 0 means the first request always passes the gap check, since the current time is
     * far above 5000.
     */
    private long mLastIdCheckTime = 0;

    /**
     * 构造器，图片id传递
     *
     * @param context
     * @param title
     * @param content
     * @param positiveButtonResId
     * @param negativeButtonResId
     */
    public DkmNewAuthDialog(Context context, String title, String content,
                            int positiveButtonResId, int negativeButtonResId) {
        super(context);
        this.mTitle = title;
        this.mContent = content;
        this.mPositiveButtonResId = positiveButtonResId;
        this.mNegativeButtonResId = negativeButtonResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is replaced with the plugin context here, and every later layout and view ID
        // lookup goes through it.
        mContext = AkRePlugin.getPluginContext();
        int id = ResourcesUtil.getLayoutId(this.mContext,"dkm_new_auth_dialog");
        newAuthView = View.inflate(AkRePlugin.getPluginContext(), id, null);
        newAuthView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(newAuthView);

        // Must run before the setText and setImageResource calls below, which would otherwise hit
        // null fields.
        findViews(); // 初始化界面控件

        // 屏蔽返回键取消dialog功能
        setCancelable(false);
        mDialogTitle.setText(mTitle);
        mDialogContent.setMovementMethod(new ScrollingMovementMethod());
        mDialogContent.setText(mContent);
        mDialogPositiveButton.setImageResource(mPositiveButtonResId);
        mDialogNegativeButton.setImageResource(mNegativeButtonResId);

        mDialogPositiveButton.setOnClickListener(this);
        mDialogNegativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // View IDs are resolved by name on every click rather than cached, so they match whatever
        // findViews used.
        if (v.getId() == ResourcesUtil.getViewID(this.mContext,"btn_dialog_positive")) {
            authentication();
        } else if (v.getId() == ResourcesUtil.getViewID(this.mContext,"btn_dialog_negative")) {
            this.dismiss();
            if (HostConfig.getInstance().mHostActivity!=null){
                HostConfig.getInstance().mHostActivity.finish();
            }
            // Killing the process follows dismiss and finishing the host activity, so declining
            // verification leaves the app entirely.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void findViews() {
        mDialogTitle =  findViewById(ResourcesUtil.getViewID(this.mContext,"dialog_title"));
        mDialogContent =  findViewById(ResourcesUtil.getViewID(this.mContext,"dialog_content"));
        ed_name = findViewById(ResourcesUtil.getViewID(mContext,"et_user_real_name"));
        ed_idcard =  findViewById(ResourcesUtil.getViewID(mContext,"et_user_real_code"));

        mDialogPositiveButton =  findViewById(ResourcesUtil.getViewID(this.mContext,"btn_dialog_positive"));
        mDialogNegativeButton =  findViewById(ResourcesUtil.getViewID(this.mContext,"btn_dialog_negative"));

        mDialogPositiveButton.setOnClickListener(this);
        mDialogNegativeButton.setOnClickListener(this);

    }

 @Override
 public void show() {
  // A second show call while visible does nothing.
  if (!this.isShowing()) {
   super.show();
  }
 }


    private void authentication(){
        final String str_name = ed_name.getText().toString().trim();
        final String str_idcard = ed_idcard.getText().toString().trim();

        // Both fields are trimmed first, so input made only of spaces counts as empty and is
        // rejected with the same toast.
        if(str_name.equals("")){
            Toast.makeText(RePlugin.getPluginContext(), "请输入完整的实名认证信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if(str_idcard.equals("")){
            Toast.makeText(RePlugin.getPluginContext(),"请输入完整的实名认证信息",Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: a request at t=10000 sets the stamp, a tap at t=13000 gives 3000 < 5000 and is
        // only logged, and a tap at t=15000 gives 5000 and proceeds.
        if (System.currentTimeMillis() - mLastIdCheckTime < mTimeOut) {
            AKLogUtil.d(mTimeOut / 1000 + "秒钟之内调用过该pay接口，无法继续调用");
            return;
        }

        // The stamp is set before the request and before the null check, so a failed request or a
        // missing user also blocks retries for five seconds.
        mLastIdCheckTime = System.currentTimeMillis();
        // With no logged-in user nothing is sent and the dialog stays open without feedback.
        final DkmUserInfo mDkmUserInfo =GlobalOperateCls.getInstance().getLoginUserInfo();
        if(mDkmUserInfo!=null){
            dkmHttp.SdkIdCheck(mDkmUserInfo.getUserId(), mDkmUserInfo.getSdkToken(), str_name, str_idcard, new dkmHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject paramJSONObject) {
                    // A fresh object is filled field by field from the current user, with idCheck
                    // set to 1; any DkmUserInfo field not copied here is absent from the stored
                    // user.
                    DkmUserInfo info=new DkmUserInfo();
                    info.setPhone(mDkmUserInfo.getPhone());
                    info.setBindPhone(mDkmUserInfo.getBindPhone());
                    info.setChannelId(mDkmUserInfo.getChannelId());
                    info.setGameId(mDkmUserInfo.getGameId());
                    info.setIsNew(mDkmUserInfo.getIsNew());
                    info.setMobile(mDkmUserInfo.isMobile());
                    info.setNickName(mDkmUserInfo.getNickName());
                    info.setPassword(mDkmUserInfo.getPassword());
                    info.setSdkToken(mDkmUserInfo.getSdkToken());
                    info.setSpecialUser(mDkmUserInfo.getSpecialUser());
                    info.setToken(mDkmUserInfo.getToken());
                    info.setUserId(mDkmUserInfo.getUserId());
                    info.setUserName(mDkmUserInfo.getUserName());
                    info.setUserStatus(mDkmUserInfo.getUserStatus());
                    info.setUserType(mDkmUserInfo.getUserType());
                    info.setIdCheck(1);

                    GlobalOperateCls.getInstance().setLoginUserInfo(info);
                    Toast.makeText(RePlugin.getPluginContext(), "实名认证成功", Toast.LENGTH_SHORT).show();
                    // The dialog closes only on success, so the user stays blocked until
                    // verification passes or they decline.
                    DkmNewAuthDialog.this.dismiss();
                }

                @Override
                public void onFail(JSONObject paramJSONObject) {
                    // Failure only shows a generic toast; the dialog stays open for another
                    // attempt after the five-second gap.
                    ToastUtil.showToast(mContext, "实名认证失败");

                }

                @Override
                public void onMessage(String paramString) {
                    // Any non-empty message text from the request is shown to the user as is.
                    if (!StringUtil.isEmpty(paramString)) {
                            Toast.makeText(RePlugin.getPluginContext(),paramString,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
