package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (a sign-in/share service the app can't have). No platform is
 * ever authorised here: authorize reports an error to the listener, and share reports completion
 * without sending anything.
 */
public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** Whether the user has authorised this platform: never, here. */
    public boolean isValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void authorize() {
        if (mListener != null) {
            mListener.onError(this, ACTION_AUTHORIZING, new IllegalStateException(mName + " can't be authorised here"));
        }
    }

    public void share(ShareParams params) {
        if (mListener != null) {
            mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What is shared: a text and a picture's URL. */
    public static class ShareParams {

        private String mText;
        private String mImageUrl;

        public void setText(String text) {
            mText = text;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }
    }
}
