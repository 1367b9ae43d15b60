package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for the share kit's authorisation helper (ShareSDK, a sign-in/share service the app
 * can't have): asks a platform to authorise, reporting to the context when it listens.
 */
public class CustomAuth {

    public static void addAuth(Context context, String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (context instanceof PlatformActionListener) {
            platform.setPlatformActionListener((PlatformActionListener) context);
        }
        platform.authorize();
    }
}
