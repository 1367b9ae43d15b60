package cn.sharesdk.tencent.weibo;

/** Stand-in for ShareSDK's Tencent Weibo platform (a share service the app can't have): its name. */
public class TencentWeibo {

    public static final String NAME = "TencentWeibo";
}
