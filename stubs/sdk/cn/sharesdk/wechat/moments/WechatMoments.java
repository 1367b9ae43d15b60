package cn.sharesdk.wechat.moments;

/** Stand-in for ShareSDK's WeChat Moments platform (a share service the app can't have): its name. */
public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
