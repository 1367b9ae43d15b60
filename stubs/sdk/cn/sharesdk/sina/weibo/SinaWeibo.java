package cn.sharesdk.sina.weibo;

/** Stand-in for ShareSDK's Sina Weibo platform (a share service the app can't have): its name. */
public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
