/*
 * Sends each ISay request to the server and reports the result to the UI through an Android
 * Handler. Each request method starts from ProtocolManager's default JSON protocol object and sets
 * a command, an option and its own parameters. It sends the object with
 * InternetUtils.GetMethodOpenHttpConnectSecurity and parses the reply text into a ResponseBean
 * with JsonUtils. The bean's error code then picks one Message: the success code, 500 and -1 each
 * map to one of the what constants declared here, and any other code posts nothing. The Handler
 * passed to the constructor is the only state the methods share, and a request method returns only
 * after its reply is parsed and its message, if any, is sent.
 */
package com.eltevo.http;

import android.os.Handler;
import android.os.Message;

import com.google.inject.Inject;
import com.eltevo.Interface.ISay;
import com.eltevo.utile.InternetUtils;
import com.eltevo.utile.ProtocolManager;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.ResponseBean;

import org.json.JSONObject;

/**
 * 说服务
 */
public class SayData implements ISay {

    //成功与失败的handler what值
    public final static int Success = 1300;
    /**
     * Success and Failed are the shared pair used by petalkList, petalkChannel, petalkPetBreed,
     * petalkAll and counterPet. The list methods put the caller's what into arg1, which is how a
     * handler serving several of them routes each result.
     */
    public final static int Failed = 1301;

    //获取话题成功与失败的handler what值
    public final static int GET_TAG_SUCCESS = 1302;
    /**
     * This pair is posted by getSayTagAll, getTopTag, tagOne and getSayTagByPage alike, so what by
     * itself does not show which of those four requests finished.
     */
    public final static int GET_TAG_FAILED = 1303;

    //获取关注列表成功与失败的handler what值
    public final static int GET_FOCUSLIST_SUCCESS = 1304;
    /**
     * Posted only by petalkFocusList, with the caller's what in arg1 on the success code and on
     * 500.
     */
    public final static int GET_FOCUSLIST_FAILED = 1305;

    //获取我的列表成功与失败的handler what值
    public final static int GET_MYLIST_SUCCESS = 1306;
    /**
     * Posted by petalkUserList when type is O.
     */
    public final static int GET_MYLIST_FAILED = 1307;

    //获取评论列表成功与失败的handler what值
    public final static int GET_COMMENTLIST_SUCCESS = 1308;
    /**
     * Posted by petalkUserList for type C and by interactionList for types C and C_R.
     */
    public final static int GET_COMMENTLIST_FAILED = 1309;

    //发送评论成功与失败的handler what值
    public final static int COMMENT_SUCCESS = 1310;
    /**
     * Posted by interactionCreate when type is C. Arg1 is set only on the -1 path.
     */
    public final static int COMMENT_FAILED = 1311;

    //获取赞列表成功与失败的handler what值
    public final static int GET_STEPLIST_SUCCESS = 1312;
    /**
     * Posted by interactionList for type F and by petalkUserList for any type other than O, R and
     * C.
     */
    public final static int GET_STEPLIST_FAILED = 1313;

    //发送赞成功与失败的handler what值
    public final static int STEP_SUCCESS = 1314;
    /**
     * Posted by interactionCreate when type is F.
     */
    public final static int STEP_FAILED = 1315;

    //发送转发成功与失败的handler what值
    public final static int RELAY_SUCCESS = 1316;
    /**
     * Posted by interactionCreate when type is R.
     */
    public final static int RELAY_FAILED = 1317;

    //获取转发列表成功与失败的handler what值
    public final static int GET_FORWARD_LIST_SUCCESS = 1318;
    /**
     * Posted by petalkUserList when type is R.
     */
    public final static int GET_FORWARD_LIST_FAILED = 1319;

    //获取话题时间轴列表成功与失败的handler what值
    public final static int GET_TAG_LIST_SUCCESS = 1320;
    /**
     * Posted by petalkTagList, the page-numbered topic list.
     */
    public final static int GET_TAG_LIST_FAILED = 1321;

    //获取话题时间轴最新列表成功与失败的handler what值
    public final static int GET_TAG_LATEST_LIST_SUCCESS = 1322;
    /**
     * Posted by petalkTagListTimeline, which pages by an id instead of a page number.
     */
    public final static int GET_TAG_LATEST_LIST_FAILED = 1323;

    //获取说搜索列表成功与失败的handler what值
    public final static int GET_SEARCH_PETALK_SUCCESS = 1336;
    /**
     * This pair takes 1336 and 1337, which follow the layout codes rather than sitting in order
     * with the other search codes.
     */
    public final static int GET_SEARCH_PETALK_FAILED = 1337;

    //根据用户和关键字获取用户列表成功与失败的handler what值
    public final static int GET_SEARCH_USER_SUCCESS = 1324;
    /**
     * Posted by searchUser.
     */
    public final static int GET_SEARCH_USER_FAILED = 1325;

    //获取话题搜索列表成功与失败的handler what值
    public final static int GET_SEARCH_TAG_SUCCESS = 1326;
    /**
     * Posted by searchTag.
     */
    public final static int GET_SEARCH_TAG_FAILED = 1327;

    //获取说详细信息成功与失败的handler what值
    public final static int GET_SAYVO_DETAIL_SUCCESS = 1328;
    /**
     * Posted by petalkOne. Interactioncreate also posts it for any type other than C, F and R.
     */
    public final static int GET_SAYVO_DETAIL_FAILED = 1329;

    //分享成功与失败的handler what值
    public final static int SHARE_SUCCESS = 1328;
    public final static int SHARE_FAILED = 1329;

    //删除说信息成功与失败的handler what值
    public final static int DELETE_SAYVO_SUCCESS = 1330;
    /**
     * Posted by petalkDelete.
     */
    public final static int DELETE_SAYVO_FAILED = 1331;

    //根据编码获取楼层介绍成功与失败的handler what值
    public final static int LAYOUTINTRO_SUCCESS = 1332;
    /**
     * Posted by layoutIntro.
     */
    public final static int LAYOUTINTRO_FAILED = 1333;

    //获取楼层数据成功与失败的handler what值
    public final static int LAYOUTDATUM_SUCCESS = 1334;
    /**
     * Posted by layoutDatum.
     */
    public final static int LAYOUTDATUM_FAILED = 1335;

    //获取说计数成功与失败的handler what值
    public final static int GET_COUNTER_PETALK_SUCCESS = 1338;
    /**
     * Posted by counterPetalk.
     */
    public final static int GET_COUNTER_PETALK_FAILED = 1339;

    /**
     * The constructor also sets this field from ProtocolManager.getInstance(), so it holds a value
     * even when no injector runs.
     */
    @Inject
    protected ProtocolManager manager;
    /**
     * Receives every result message. Handler.sendMessage queues each Message, and the message is
     * handled on the thread of the Looper this handler belongs to.
     */
    private Handler handler; // 处理返回数据

    /**
     * Takes the handler that all methods report to. The handler must not be null, because every
     * branch calls sendMessage on it with no check.
     */
    public SayData(Handler handler) {
        this.handler = handler;
        manager = ProtocolManager.getInstance();
    }

    /**
     * Asks for all topics with command tag and option all. On the success code the parsed bean
     * goes to the handler as GET_TAG_SUCCESS. On 500 the bean goes with GET_TAG_FAILED. On -1 only
     * GET_TAG_FAILED with arg1 -1 is sent, and obj stays null. A listener can tell a -1 failure
     * from a 500 failure by arg1 or by the missing bean.
     */
    @Override
    public void getSayTagAll() {
        JSONObject json = ProtocolManager.getDefaultJsonProtocol();
        try {
            // The command and option pair selects the server operation. Across this class, only
            // these two values and the extra parameters that follow differ from method to method.
            json.put(ProtocolManager.COMMAND, "tag");
            json.put(ProtocolManager.OPTIONS, "all");
            // The reply comes back as this call's return value. The method therefore waits here
            // until the reply text is read or the call throws.
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(json);
            // Maps the reply text onto ResponseBean. If this yields null, getError_code below
            // throws, the catch only prints the trace, and the handler hears nothing.
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            // Only three codes have a case: ProtocolManager.SUCCESS_CODE, 500 and -1. Any other
            // code leaves the switch without a match, so no message is posted for this call.
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    // Each branch builds a new Message. obj carries the whole bean, so the handler
                    // unpacks the topic data itself.
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_SUCCESS;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_FAILED;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_TAG_FAILED;
                    // No bean is attached on this path, so arg1 -1 is the marker a listener can
                    // read.
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            // Exceptions from put, from the request or from parsing end here. Nothing is posted,
            // so a listener gets no message for this call.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getSayTagAll but with option top. It posts the same GET_TAG_SUCCESS and
     * GET_TAG_FAILED codes and sets no arg1 except on -1.
     */
    @Override
    public void getTopTag() {
        JSONObject json = ProtocolManager.getDefaultJsonProtocol();
        try {
            json.put(ProtocolManager.COMMAND, "tag");
            json.put(ProtocolManager.OPTIONS, "top");
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(json);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_SUCCESS;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_FAILED;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_TAG_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one topic by id with option one. The result uses the same GET_TAG_* codes as the
     * other topic queries.
     */
    @Override
    public void tagOne(String tagId) {
        JSONObject json = ProtocolManager.getDefaultJsonProtocol();
        try {
            json.put(ProtocolManager.COMMAND, "tag");
            json.put(ProtocolManager.OPTIONS, "one");
            // Android's JSONObject.put with a null value removes the key, so a null tagId leaves
            // tagId out of the request instead of sending null.
            json.put("tagId", tagId);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(json);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_SUCCESS;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_FAILED;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_TAG_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of topics. pageIndex and pageSize go out unchanged with no range check:
     * for example (1, 20) sends pageIndex 1 and pageSize 20, and whether the first page is 0 or 1
     * is left to the server.
     */
    @Override
    public void getSayTagByPage(int pageIndex, int pageSize) {
        JSONObject json = ProtocolManager.getDefaultJsonProtocol();
        try {

            json.put(ProtocolManager.COMMAND, "tag");
            json.put(ProtocolManager.OPTIONS, "page");
            // Ints are stored as JSON numbers, not strings.
            json.put("pageIndex", pageIndex);
            json.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(json);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_SUCCESS;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_FAILED;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_TAG_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDecorationTree(String version) {

    }

    /**
     * Deletes one petalk by id and reports DELETE_SAYVO_SUCCESS or DELETE_SAYVO_FAILED. Nothing
     * here touches any list held by the caller, so the listener updates its own view after a
     * success.
     */
    @Override
    public void petalkDelete(String petalkId) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "petalk");
            obj.put(ProtocolManager.OPTIONS, "delete");
            obj.put("petalkId", petalkId);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = DELETE_SAYVO_SUCCESS;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = DELETE_SAYVO_FAILED;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = DELETE_SAYVO_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one petalk as seen by the pet currPetId. On 500 this method sets arg1 to 500, so arg1
     * is 500 or -1 on failure and 0 on success, while obj shows whether a bean came with the
     * reply.
     */
    @Override
    public void petalkOne(String petalkId, String currPetId) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "petalk");
            obj.put(ProtocolManager.OPTIONS, "one");
            obj.put("petalkId", petalkId);
            // Both ids are sent as strings as given, with no check for null or empty values.
            obj.put("currPetId", currPetId);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_SAYVO_DETAIL_SUCCESS;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_SAYVO_DETAIL_FAILED;
                    msg.arg1 = 500;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_SAYVO_DETAIL_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a page of the hot list for petId. It posts the shared Success and Failed codes with
     * the caller's what in arg1. Worked case: petalkList(p, 1, 20, 7) with the success code posts
     * what 1300, arg1 7 and the bean. With 500 it posts 1301 and arg1 7. With -1 it posts 1301,
     * arg1 -1 and no bean, so the caller's 7 does not come back.
     */
    @Override
    public void petalkList(String petId, int pageIndex, int pageSize, int what) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "petalk");
            // The option is hotList, although the method name does not say so. The server decides
            // the order of the list.
            obj.put(ProtocolManager.OPTIONS, "hotList");
            obj.put("petId", petId);
            obj.put("pageIndex", pageIndex);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.what = Success;
                    msg.arg1 = what;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = Failed;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = Failed;
                    // The -1 branch replaces the caller's what with -1. Every method here that
                    // takes a what or an arg does the same.
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            // In this method alone, the catch also reports the exception. It posts Failed with no
            // bean and arg1 left at the Message default of 0, so the listener sees 0 rather than
            // the caller's what.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = Failed;
            handler.sendMessage(msg);
        }
    }

    /**
     * Pages the petalks under one topic by pageIndex, on behalf of petId. The reply uses
     * GET_TAG_LIST_* codes with the caller's what in arg1 on the success code and on 500.
     */
    @Override
    public void petalkTagList(String tagId, String petId, int pageIndex, int pageSize, int what) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "petalk");
            obj.put(ProtocolManager.OPTIONS, "tagList");
            obj.put("tagId", tagId);
            obj.put("petId", petId);
            obj.put("pageIndex", pageIndex);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_LIST_SUCCESS;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_LIST_FAILED;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_TAG_LIST_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads a topic's petalks by sending an id string in place of a page index, together with
     * pageSize. The reply uses GET_TAG_LATEST_LIST_* codes with what in arg1.
     */
    @Override
    public void petalkTagListTimeline(String tagId, String petId, String id, int pageSize, int what) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "petalk");
            obj.put(ProtocolManager.OPTIONS, "tagListTimeline");
            obj.put("tagId", tagId);
            obj.put("petId", petId);
            // The id is sent exactly as passed. A null id drops the key, because JSONObject.put
            // removes a key whose value is null.
            obj.put("id", id);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_LATEST_LIST_SUCCESS;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_TAG_LATEST_LIST_FAILED;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_TAG_LATEST_LIST_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads the focus list for petId with the same id-plus-pageSize paging as
     * petalkTagListTimeline. The reply uses GET_FOCUSLIST_* codes with what in arg1.
     */
    @Override
    public void petalkFocusList(String petId, String id, int pageSize, int what) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "petalk");
            obj.put(ProtocolManager.OPTIONS, "focusList");
            obj.put("petId", petId);
            obj.put("id", id);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_FOCUSLIST_SUCCESS;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_FOCUSLIST_FAILED;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_FOCUSLIST_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads a list for petId chosen by type, and type also chooses the reply codes. O gives
     * GET_MYLIST_*, R gives GET_FORWARD_LIST_*, C gives GET_COMMENTLIST_*, and any other value
     * gives GET_STEPLIST_*. The request goes out before type is checked, so a null type still
     * reaches the server. The equals call then throws into the catch, and nothing is posted.
     */
    @Override
    public void petalkUserList(String petId, String type, String id, int pageSize, int arg) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "petalk");
            obj.put(ProtocolManager.OPTIONS, "userList");
            obj.put("petId", petId);
            obj.put("type", type);
            obj.put("id", id);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);

            // String.equals is case-sensitive, so a lowercase o does not select this branch and
            // falls through to the step-list branch.
            if (type.equals("O")) {//获取原创列表
                switch (bean.getError_code()) {
                    case ProtocolManager.SUCCESS_CODE:
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_MYLIST_SUCCESS;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case 500:
                        msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_MYLIST_FAILED;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case -1:
                        msg = new Message();
                        msg.what = GET_MYLIST_FAILED;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        break;
                }
            } else if (type.equals("R")) {
                switch (bean.getError_code()) {
                    case ProtocolManager.SUCCESS_CODE:
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_FORWARD_LIST_SUCCESS;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case 500:
                        msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_FORWARD_LIST_FAILED;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case -1:
                        msg = new Message();
                        msg.what = GET_FORWARD_LIST_FAILED;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        break;
                }
            } else if (type.equals("C")) {
                switch (bean.getError_code()) {
                    case ProtocolManager.SUCCESS_CODE:
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_COMMENTLIST_SUCCESS;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case 500:
                        msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_COMMENTLIST_FAILED;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case -1:
                        msg = new Message();
                        msg.what = GET_COMMENTLIST_FAILED;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        break;
                }
            } else {
                // Reached for every type except O, R and C. A typo in type therefore shows up as a
                // step-list result, not as an error.
                switch (bean.getError_code()) {
                    case ProtocolManager.SUCCESS_CODE:
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_STEPLIST_SUCCESS;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case 500:
                        msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_STEPLIST_FAILED;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case -1:
                        msg = new Message();
                        msg.what = GET_STEPLIST_FAILED;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads a page of petalks for a channel code. It posts Success or Failed with what in arg1.
     * petalkList, petalkPetBreed and petalkAll use the same pair, so arg1 is what separates their
     * results.
     */
    @Override
    public void petalkChannel(String code, String petId, int pageIndex, int pageSize, int what) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "petalk");
            obj.put(ProtocolManager.OPTIONS, "channel");
            // code is a string here, while layoutIntro and layoutDatum send an int code.
            obj.put("code", code);
            obj.put("petId", petId);
            obj.put("pageIndex", pageIndex);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = Success;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = Failed;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = Failed;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same flow with option petBreed. This method sends the viewer as currPetId, where
     * petalkChannel sends petId.
     */
    @Override
    public void petalkPetBreed(String code, String currPetId, int pageIndex, int pageSize, int what) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "petalk");
            obj.put(ProtocolManager.OPTIONS, "petBreed");
            obj.put("code", code);
            obj.put("currPetId", currPetId);
            obj.put("pageIndex", pageIndex);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = Success;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = Failed;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = Failed;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads petalks with option all for the viewer currPetId. It pages by an id plus pageSize
     * rather than a page index, and replies through Success or Failed with what in arg1.
     */
    @Override
    public void petalkAll(String currPetId, String id, int pageSize, int what) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "petalk");
            obj.put(ProtocolManager.OPTIONS, "all");
            obj.put("currPetId", currPetId);
            obj.put("id", id);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = Success;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = Failed;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = Failed;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the interactions on one petalk by type. C and C_R report GET_COMMENTLIST_* and F
     * reports GET_STEPLIST_*, each with arg in arg1 on the success code and on 500. Any other type
     * still sends the request but then posts nothing.
     */
    @Override
    public void interactionList(String petalkId, String type, String id, int pageSize, int arg) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "interaction");
            obj.put(ProtocolManager.OPTIONS, "list");
            obj.put("petalkId", petalkId);
            obj.put("type", type);
            obj.put("id", id);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);

            // C_R shares the comment codes with C, so the listener cannot tell the two apart from
            // what.
            if (type.equals("C") || type.equals("C_R")) {//只看评价列表
                switch (bean.getError_code()) {
                    case ProtocolManager.SUCCESS_CODE:
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_COMMENTLIST_SUCCESS;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case 500:
                        msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_COMMENTLIST_FAILED;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case -1:
                        msg = new Message();
                        msg.what = GET_COMMENTLIST_FAILED;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        break;
                }
            } else if (type.equals("F")) {//获取赞列表
                switch (bean.getError_code()) {
                    case ProtocolManager.SUCCESS_CODE:
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_STEPLIST_SUCCESS;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case 500:
                        msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_STEPLIST_FAILED;
                        msg.arg1 = arg;
                        handler.sendMessage(msg);
                        break;
                    case -1:
                        msg = new Message();
                        msg.what = GET_STEPLIST_FAILED;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one interaction on a petalk from petId toward aimPetId, carrying a comment and audio
     * fields. The type chooses the reply codes: C gives COMMENT_*, F gives STEP_*, R gives
     * RELAY_*, and every other type gives GET_SAYVO_DETAIL_*. Only the -1 path sets arg1, so on
     * the success code and on 500 the listener sees arg1 0.
     */
    @Override
    public void interactionCreate(String petalkId, String type, String petId, String aimPetId, String comment, String audioUrl, float audioSecond) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "interaction");
            obj.put(ProtocolManager.OPTIONS, "create");
            obj.put("petalkId", petalkId);
            obj.put("type", type);
            obj.put("petId", petId);
            obj.put("aimPetId", aimPetId);
            obj.put("comment", comment);
            obj.put("audioUrl", audioUrl);
            // The float widens to double for JSONObject.put. A NaN or infinite value makes put
            // throw JSONException, which the catch swallows before any request is sent.
            obj.put("audioSecond", audioSecond);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);

            // The type test runs after the request, so the server has already acted on the
            // interaction when a branch is chosen.
            if (type.equals("C")) {//评价接口
                switch (bean.getError_code()) {
                    case ProtocolManager.SUCCESS_CODE:
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = COMMENT_SUCCESS;
                        handler.sendMessage(msg);
                        break;
                    case 500:
                        msg = new Message();
                        msg.obj = bean;
                        msg.what = COMMENT_FAILED;
                        handler.sendMessage(msg);
                        break;
                    case -1:
                        msg = new Message();
                        msg.what = COMMENT_FAILED;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        break;
                }
            } else if (type.equals("F")) {//赞接口
                switch (bean.getError_code()) {
                    case ProtocolManager.SUCCESS_CODE:
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = STEP_SUCCESS;
                        handler.sendMessage(msg);
                        break;
                    case 500:
                        msg = new Message();
                        msg.obj = bean;
                        msg.what = STEP_FAILED;
                        handler.sendMessage(msg);
                        break;
                    case -1:
                        msg = new Message();
                        msg.what = STEP_FAILED;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        break;
                }
            } else if (type.equals("R")) {
                switch (bean.getError_code()) {
                    case ProtocolManager.SUCCESS_CODE:
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = RELAY_SUCCESS;
                        handler.sendMessage(msg);
                        break;
                    case 500:
                        msg = new Message();
                        msg.obj = bean;
                        msg.what = RELAY_FAILED;
                        handler.sendMessage(msg);
                        break;
                    case -1:
                        msg = new Message();
                        msg.what = RELAY_FAILED;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        break;
                }
            } else {
                switch (bean.getError_code()) {
                    case ProtocolManager.SUCCESS_CODE:
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_SAYVO_DETAIL_SUCCESS;
                        handler.sendMessage(msg);
                        break;
                    case 500:
                        msg = new Message();
                        msg.obj = bean;
                        msg.what = GET_SAYVO_DETAIL_FAILED;
                        handler.sendMessage(msg);
                        break;
                    case -1:
                        msg = new Message();
                        msg.what = GET_SAYVO_DETAIL_FAILED;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches petalks by keyword for petId, one page at a time. The reply uses
     * GET_SEARCH_PETALK_* codes with arg in arg1 on the success code and on 500.
     */
    @Override
    public void searchPetalk(String petId, String keyword, int pageIndex, int pageSize, int arg) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "search");
            obj.put(ProtocolManager.OPTIONS, "petalk");
            obj.put("petId", petId);
            // The keyword goes out as given. Trimming and empty-keyword handling happen, if
            // anywhere, in the caller or the server.
            obj.put("keyword", keyword);
            obj.put("pageIndex", pageIndex);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_SEARCH_PETALK_SUCCESS;
                    msg.arg1 = arg;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_SEARCH_PETALK_FAILED;
                    msg.arg1 = arg;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_SEARCH_PETALK_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same search flow with option tag. The reply uses GET_SEARCH_TAG_* codes with arg in arg1.
     */
    @Override
    public void searchTag(String petId, String keyword, int pageIndex, int pageSize, int arg) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "search");
            obj.put(ProtocolManager.OPTIONS, "tag");
            obj.put("petId", petId);
            obj.put("keyword", keyword);
            obj.put("pageIndex", pageIndex);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_SEARCH_TAG_SUCCESS;
                    msg.arg1 = arg;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_SEARCH_TAG_FAILED;
                    msg.arg1 = arg;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_SEARCH_TAG_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same search flow with option user. The reply uses GET_SEARCH_USER_* codes with arg in arg1.
     */
    @Override
    public void searchUser(String petId, String keyword, int pageIndex, int pageSize, int arg) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "search");
            obj.put(ProtocolManager.OPTIONS, "user");
            obj.put("petId", petId);
            obj.put("keyword", keyword);
            obj.put("pageIndex", pageIndex);
            obj.put("pageSize", pageSize);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_SEARCH_USER_SUCCESS;
                    msg.arg1 = arg;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_SEARCH_USER_FAILED;
                    msg.arg1 = arg;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = GET_SEARCH_USER_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the counter for one petalk. Posts the GET_COUNTER_PETALK_* codes with arg1 0 on 200
     * and 500.
     */
    @Override
    public void counterPetalk(String petalkId) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "counter");
            obj.put(ProtocolManager.OPTIONS, "petalk");
            // Only the petalk id is sent. This request has no paging fields.
            obj.put("petalkId", petalkId);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_COUNTER_PETALK_SUCCESS;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = GET_COUNTER_PETALK_FAILED;
                    handler.sendMessage(msg);
                    break;
                // Here arg1 is -1 and no bean is attached, which separates this case from the 500
                // case, where the bean is present.
                case -1:
                    msg = new Message();
                    msg.what = GET_COUNTER_PETALK_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the counters for one pet and reports through the shared Success and Failed codes. It
     * does not set arg1 on the success code or on 500, so a handler also used by petalkList sees
     * arg1 0 for this call.
     */
    @Override
    public void counterPet(String petId) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "counter");
            obj.put(ProtocolManager.OPTIONS, "pet");
            obj.put("petId", petId);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = Success;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = Failed;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = Failed;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fetches the intro for an integer layout code. The code is sent as a JSON number, and the
     * reply uses LAYOUTINTRO_* codes without arg1 except on -1.
     */
    @Override
    public void layoutIntro(int code) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "layout");
            obj.put(ProtocolManager.OPTIONS, "intro");
            obj.put("code", code);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = LAYOUTINTRO_SUCCESS;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = LAYOUTINTRO_FAILED;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = LAYOUTINTRO_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same shape as layoutIntro but with option datum. The reply uses LAYOUTDATUM_* codes, and a
     * failure outside the three handled codes posts nothing.
     */
    @Override
    public void layoutDatum(int code) {
        JSONObject obj = ProtocolManager.getDefaultJsonProtocol();
        try {
            obj.put(ProtocolManager.COMMAND, "layout");
            obj.put(ProtocolManager.OPTIONS, "datum");
            obj.put("code", code);
            String jStr = InternetUtils.GetMethodOpenHttpConnectSecurity(obj);
            ResponseBean bean = JsonUtils.resultData(jStr, ResponseBean.class);
            switch (bean.getError_code()) {
                case ProtocolManager.SUCCESS_CODE:
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = LAYOUTDATUM_SUCCESS;
                    handler.sendMessage(msg);
                    break;
                case 500:
                    msg = new Message();
                    msg.obj = bean;
                    msg.what = LAYOUTDATUM_FAILED;
                    handler.sendMessage(msg);
                    break;
                case -1:
                    msg = new Message();
                    msg.what = LAYOUTDATUM_FAILED;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (Exception e) {
            // As in most methods here, an exception only prints its stack trace, so the listener
            // for LAYOUTDATUM_* codes gets no message.
            e.printStackTrace();

        }
    }
}
