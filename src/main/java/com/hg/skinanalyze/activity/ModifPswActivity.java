/*
 * Lets the signed-in user change their password. A tap on the OK button reads the old, new and
 * confirmation fields and checks them in order, showing the first failed rule as a toast. Only
 * when all checks pass does it post the user id, old password and new password to the
 * change-password endpoint. The reply arrives in handleMessage under CHANGE_PWD. A "success"
 * result stores the new password in preferences and closes the screen; otherwise the server's
 * message, or a generic failure text, is shown.
 */
package com.hg.skinanalyze.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.base.BaseActivity;
import com.hg.skinanalyze.config.InterfaceName;
import com.hg.skinanalyze.config.Mcontact;
import com.hg.skinanalyze.utils.MD5Uutils;
import com.hg.skinanalyze.utils.RequestUtil;
import com.hg.skinanalyze.utils.SpUtil;
import com.hg.skinanalyze.utils.ToastUtil;
import com.hg.skinanalyze.view.TitleView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：修改密码
 **/
public class ModifPswActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title)
    private TitleView title;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.modif_new_pwd)
    private EditText etNewPwd;
    @ViewInject(R.id.modif_confrim_pwd)
    private EditText etConfrimPwd;
    @ViewInject(R.id.modif_old_pwd)
    private EditText etOldPwd;
    /**
     * Filled on each OK tap. confrimPwd is read again in handleMessage to store the new password,
     * so it must still hold the value that was sent.
     */
    private String newPwd,confrimPwd,oldPwd;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_modif_psw;
    }

    @Override
    protected void widgetListener() {
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void init() {
        title.setRightBtnShow(false);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                oldPwd=etOldPwd.getText().toString();
                newPwd=etNewPwd.getText().toString();
                confrimPwd=etConfrimPwd.getText().toString();
                SpUtil.getSpUtil().getSPValue("password");
                MD5Uutils.MD5(oldPwd);
                // Checks stop at the first failure. For example, new "abc12" (5 characters) fails
                // the length rule before the match is checked. New "abcdef" with confirmation
                // "abcdeg" fails the match rule.
                if (TextUtils.isEmpty(newPwd)||newPwd.length()<6){
                    ToastUtil.showTip(this, getString(R.string.error_login_password_none));
                }else if (!confrimPwd.equals(newPwd)){
                    ToastUtil.showTip(this, getString(R.string.error_login_equals_none));
                }else if (oldPwd.equals(newPwd)){
                    ToastUtil.showTip(this, getString(R.string.error_old_equals_new));
                }else {
                    // The confirmation is sent as the new password; at this point it equals
                    // newPwd.
                    confrimModif(confrimPwd,oldPwd);
                }
                break;
        }
    }
    private void confrimModif(String confrimPwd,String oldPwd) {

            RequestParams params = new RequestParams();
            // The request returns at once, and the reply is handled later in handleMessage under
            // CHANGE_PWD.
            params.addBodyParameter("user_id", SpUtil.getSpUtil().getSPValue("userId"));
            params.addBodyParameter("old_password", oldPwd);
            params.addBodyParameter("new_password", confrimPwd);
            RequestUtil.request(InterfaceName.URL_CHANGE_PWD,params, handler, Mcontact.CHANGE_PWD);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
                case Mcontact.CHANGE_PWD:
                    String result = (String) msg.obj;
                    if (result != null && result.length() > 0) {
                        try {
                            // A reply that is not valid JSON, or lacks result or, on failure,
                            // message, throws JSONException. The exception is only logged, so no
                            // toast appears.
                            JSONObject jsonObject=new JSONObject(result);
                            if (jsonObject.getString("result").equals("success")){
                                ToastUtil.showTip(mContext, "修改密码成功！");
                                // Stores the confirmation text, which equals the new password
                                // sent, under the password key.
                                SpUtil.getSpUtil().putSPValue("password",confrimPwd);
                                finish();
                            }else {
                               String mess= jsonObject.getString("message");
                                // An empty server message falls back to the generic retry text.
                                if (TextUtils.isEmpty(mess)){
                                    ToastUtil.showTip(mContext, "修改密码失败！请稍后重试！");
                                }else {
                                    ToastUtil.showTip(mContext, mess);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showTip(mContext, "修改密码失败！请稍后重试！");
                    }
                    break;
            }
        return true;
    }
}
