package com.eltevo.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.eltevo.application.ElteVoApplication;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.petalk.PetVo;
import com.eltevo.vo.petalk.UserVo;

/**
 * Keeps the logged-in user, saved in SharedPreferences so that it outlives a restart.
 */
public class UserManager {

    private static final String PREFS = "user";
    private static final String KEY_USER = "userInfo";

    private static UserManager _instance;

    private UserVo mUserInfo;

    public static UserManager getSingleton() {
        if (_instance == null) {
            _instance = new UserManager();
            SharedPreferences sp = ElteVoApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            _instance.mUserInfo = JsonUtils.resultData(sp.getString(KEY_USER, null), UserVo.class);
        }
        return _instance;
    }

    public boolean isLoginStatus() {
        return mUserInfo != null;
    }

    public UserVo getUserInfo() {
        return mUserInfo;
    }

    /** Stores the user, or clears it with null (logout). */
    public void setUserInfo(Context context, UserVo userInfo) {
        mUserInfo = userInfo;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (userInfo == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, JSON.toJSONString(userInfo));
        }
        editor.commit();
    }

    public PetVo getActivePetInfo() {
        return mUserInfo == null ? null : mUserInfo.getCurrentPet();
    }

    public String getActivePetId() {
        PetVo pet = getActivePetInfo();
        return pet == null ? null : pet.getId();
    }
}
