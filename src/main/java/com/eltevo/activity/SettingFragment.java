/*
 * Settings screen fragment that lists rows for account, cache, playback, chat, skin, rating,
 * feedback, help and version pages, and routes every tap through the single onClick switch.
 * onCreateView must run first: it fetches the singletons, builds mUserData around mHandler and
 * inflates the layout, then initView looks up views and shows the cache size, and setListener
 * wires the clicks. onResume and logout keep the login button label and the password row in step
 * with the UserManager login state. refreshCacheSize reads the size of two cache folders, and
 * ClearCacheTask empties them; the progress dialog it opens is closed on pause or hide.
 */
package com.eltevo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevo.R;
import com.eltevo.chat.ChatMsgManager;
import com.eltevo.constants.Constants;
import com.eltevo.http.UserData;
import com.eltevo.module.UserModule;
import com.eltevo.user.UserManager;
import com.eltevo.utile.FileUtile;
import com.eltevo.utile.PublicMethod;
import com.eltevo.utile.task.ClearCacheTask;

import java.io.File;

/**
 * 设置界面
 */
@Deprecated
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shows the combined size of the audio and image cache folders, formatted like "1.75M".
     */
    private TextView mTvSize;
    private Button mBtn_Login;
    /**
     * Set in initView from the same Constants paths that onClearCache hands to ClearCacheTask, so
     * the shown size and the clearing cover the same folders.
     */
    private File mAudioCache;
    private File mImageCache;
    private RelativeLayout mLayoutCheck, mLayoutRate, mLayoutFeed, mLayoutClearCache, mLayoutWhat, mLayoutHelp, mLayoutSkin, mLayoutAutoPlay,
            mLayoutModifyPwd;
    private UserManager mUserManager;

    /**
     * Created only in onClearCache, so it stays null until the first clear. It is closed in
     * onPause, in onHiddenChanged(true) and in the task callback.
     */
    private ProgressDialog mDialog;

    private   UserModule  mUserModule;

    private UserData mUserData;

    /**
     * Any message, whatever its what value, detaches mUserData from UserModule. mUserData is built
     * with this handler, so this undoes the addListener call made on logout.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mUserModule.removeListener(mUserData);
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUserModule = UserModule.getSingleton();
        // mUserModule is assigned on the line before because the handler given here calls
        // mUserModule.removeListener.
        mUserData = new UserData(mHandler);
        mView = inflater.inflate(R.layout.setting, null);
        // Returning true consumes every touch on the root view, so taps on blank areas do not pass
        // through to views behind the fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mUserManager = UserManager.getSingleton();
        // Some lookups in initView go through mView, so mView must be assigned before this call.
        // setListener comes after because it needs the views found there.
        initView(mView);
        setListener();
        return mView;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mBtn_Login = (Button) view.findViewById(R.id.btn_login);
        mLayoutModifyPwd = (RelativeLayout) view.findViewById(R.id.layout_modify_pwd);
        mLayoutRate = (RelativeLayout) view.findViewById(R.id.layout_rate);
        mLayoutFeed = (RelativeLayout) view.findViewById(R.id.layout_feed);
        mLayoutCheck = (RelativeLayout) view.findViewById(R.id.layout_aboutus);
        mLayoutClearCache = (RelativeLayout) mView.findViewById(R.id.layout_clearcache);
        mLayoutWhat = (RelativeLayout) mView.findViewById(R.id.layout_whatpetsay);
        mLayoutHelp = (RelativeLayout) mView.findViewById(R.id.layout_help);
        mLayoutSkin = (RelativeLayout) mView.findViewById(R.id.layout_skin);
        mLayoutAutoPlay = (RelativeLayout) mView.findViewById(R.id.layout_setplay);
        mTvSize = (TextView) view.findViewById(R.id.tv_size);
        // Both paths are resolved against the hosting activity, which is attached while
        // onCreateView runs.
        mAudioCache = new File(FileUtile.getPath(getActivity(), Constants.AUDIO_DOWNLOAD_PATHE));
        mImageCache = new File(FileUtile.getPath(getActivity(), Constants.IMAGE_CACHE_PATH));
        // Sizes are shown at once and recounted each time the fragment is shown again, through
        // onHiddenChanged.
        refreshCacheSize();

        mLayoutRate.setBackgroundColor(Color.WHITE);
        mLayoutFeed.setBackgroundColor(Color.WHITE);
        mLayoutCheck.setBackgroundColor(Color.WHITE);
        mLayoutModifyPwd.setBackgroundColor(Color.WHITE);
        mLayoutClearCache.setBackgroundColor(Color.WHITE);
        mLayoutWhat.setBackgroundColor(Color.WHITE);
        mLayoutHelp.setBackgroundColor(Color.WHITE);
        mLayoutSkin.setBackgroundColor(Color.WHITE);
        mLayoutAutoPlay.setBackgroundColor(Color.WHITE);

    }

    private void setListener() {
        mBtn_Login.setOnClickListener(this);
        mLayoutModifyPwd.setOnClickListener(this);
        mLayoutRate.setOnClickListener(this);
        mLayoutFeed.setOnClickListener(this);
        mLayoutCheck.setOnClickListener(this);
        mLayoutClearCache.setOnClickListener(this);
        mLayoutWhat.setOnClickListener(this);
        mLayoutHelp.setOnClickListener(this);
        mLayoutSkin.setOnClickListener(this);
        mLayoutAutoPlay.setOnClickListener(this);
        // The chat settings row has no field, so it is looked up directly; every row shares this
        // fragment as its click listener.
        mView.findViewById(R.id.layout_chatsetting).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The password row is shown only when the login name contains none of the three substrings
        // tested; any other name hides it. The button label reads logout or login to match the
        // login state.
        if (mUserManager.isLoginStatus()) {
            String username = UserManager.getSingleton().getUserInfo().getLoginName();
            if (username.indexOf("sina") == -1 && username.indexOf("qq") == -1 && username.indexOf("wx") == -1) {
                mLayoutModifyPwd.setVisibility(View.VISIBLE);
            } else {
                mLayoutModifyPwd.setVisibility(View.GONE);
            }
            mBtn_Login.setText(getString(R.string.logout));

        } else {
            mLayoutModifyPwd.setVisibility(View.GONE);
            mBtn_Login.setText(getString(R.string.login));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (mUserManager.isLoginStatus()) {
                    // The listener is registered before the logout request is sent, and mHandler
                    // detaches it again later.
                    mUserModule.addListener(mUserData);

                    mUserModule.logout(mUserData, UserManager.getSingleton().getUserInfo().getId());
                    MainActivity activity = ((MainActivity) getActivity());
                    // The local session is cleared right after the request is sent, without
                    // waiting for its result: user info becomes null, the unread count 0, the
                    // button reads login, the password row is hidden and the chat client is
                    // closed. The cast assumes the host is MainActivity.
                    mUserManager.setUserInfo(activity, null);
                    activity.setUnreadMsgCount(0);
                    mBtn_Login.setText(getString(R.string.login));
                    PublicMethod.showToast(getActivity(), "已成功注销");
                    mLayoutModifyPwd.setVisibility(View.GONE);
                    ChatMsgManager.getInstance().closeClient();
                } else {
                    onTurnLogin();
                }
                break;

            case R.id.layout_whatpetsay:
                onJumpWelcomeActivity();
                break;
            case R.id.layout_help:
                jumpWebViewActivity();
                break;
            case R.id.layout_aboutus:
                Intent intent = new Intent(getActivity(), CheckVersionActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_rate:
                onJumpMarketActivity();
                break;
            case R.id.layout_setplay:
                onSetPlayMode();
                break;
            case R.id.layout_chatsetting:
                onChatSetting();
                break;
            case R.id.layout_skin:
                onJumpSetSkinActivity();
                break;
            case R.id.layout_feed:
                // 意见反馈
                Intent feedback = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(feedback);
                break;

            case R.id.layout_clearcache:
                // 清理缓存
                onClearCache();
                break;
            case R.id.layout_modify_pwd:

                // The password row is hidden when logged out, but the state is checked again here
                // and falls back to the login screen.
                if (mUserManager.isLoginStatus()) {
                    jumpModifyPwd();
                } else {
                    onTurnLogin();
                }
                break;
            default:
                break;
        }
    }

    // 聊天设置
    private void onChatSetting() {
        Intent intent = new Intent(getActivity(), ChatSettingActivity.class);
        startActivity(intent);
    }

    // 自动播放设置
    private void onSetPlayMode() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SetPlayMode_Activity.class);
        getActivity().startActivity(intent);
    }

    /** 跳转评价界面 */
    private void onJumpMarketActivity() {
        try {
            // Opens the store page for Constants.PackageName. If no app handles market: URIs,
            // startActivity throws, and the exception becomes a toast.
            Uri uri = Uri.parse("market://details?id=" + Constants.PackageName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (Exception e) {
            PublicMethod.showToast(getActivity(), "未检测到您手机安装任何应用市场");
        }
    }

    /**
     * 跳转到宠物说小助手链接
     */
    private void jumpWebViewActivity() {
        Intent intent = new Intent();
        // The extras folderPath and url carry a fixed title and page address to WebViewActivity.
        intent.putExtra("folderPath", "宠物说小助手");
        intent.putExtra("url", "http://mp.weixin.qq.com/s?__biz=MjM5MDM1ODExMQ==&mid=200867907&idx=1&sn=7119893f3ed7c8615b074347a56c9519#rd");
        intent.setClass(getActivity(), WebViewActivity.class);
        startActivity(intent);
    }

    /** 清理缓存 */
    private void onClearCache() {
        // The dialog is shown before the task starts; every closing path in this class goes
        // through PublicMethod.closeProgressDialog.
        mDialog = PublicMethod.creageProgressDialog(getActivity());

        String download_audio = FileUtile.getPath(getActivity(), Constants.AUDIO_DOWNLOAD_PATHE);
        String imgCache = FileUtile.getPath(getActivity(), Constants.IMAGE_CACHE_PATH);
        ClearCacheTask task = new ClearCacheTask();
        task.setOnListener(new ClearCacheTask.ClearCacheTaskListener() {

            @Override
            public void onClearCacheCallback(boolean flag) {
                PublicMethod.closeProgressDialog(mDialog, getActivity());
                PublicMethod.showToast(getActivity(), "缓存清理完毕");
                mTvSize.setText("0.0M");
            }
        });
        // Passes the same two folders that mAudioCache and mImageCache point at, as the task's two
        // string parameters.
        task.execute(download_audio, imgCache);
    }

    private void onJumpWelcomeActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WelcomeVideo_Activity.class);
        // isStart false is sent to the welcome screen when it is opened from settings.
        intent.putExtra("isStart", false);
        startActivity(intent);
    }

    private void onTurnLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserLogin_Activity.class);
        getActivity().startActivity(intent);
    }

    private void jumpModifyPwd() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ModifyPassword_Activity.class);
        getActivity().startActivity(intent);
    }

    private void onJumpSetSkinActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SetSkinActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment closes any open clear dialog. Showing it again recounts both
        // folders, since files may have changed while it was hidden.
        if (hidden) {
            PublicMethod.closeProgressDialog(mDialog, getActivity());
        } else {
            refreshCacheSize();
        }
        super.onHiddenChanged(hidden);
    }

    private void refreshCacheSize() {
        float audioSize = FileUtile.getFolderSize(mAudioCache);
        float imgSize = FileUtile.getFolderSize(mImageCache);
        // Sums both folder sizes and formats the total to two decimals with an M suffix, so 1.5
        // and 0.25 give "1.75M".
        mTvSize.setText(new StringBuilder(String.format("%.2f", audioSize + imgSize)).append("M").toString());
    }

    @Override
    public void onPause() {
        // Closing the dialog here keeps it from outliving the visible screen.
        PublicMethod.closeProgressDialog(mDialog, getActivity());
        super.onPause();
    }
}
