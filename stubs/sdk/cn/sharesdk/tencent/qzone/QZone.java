package cn.sharesdk.tencent.qzone;

/** Stand-in for ShareSDK's QQ Zone platform (a share service the app can't have): its name. */
public class QZone {

    public static final String NAME = "QZone";
}
