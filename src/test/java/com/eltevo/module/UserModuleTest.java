/*
 * Drives UserModule against the seeded test server and reads each reply back through the UserData
 * listener. It covers login and registration, pet ownership rules, focus and fans, messages,
 * version and start-up data, and announcements. Each test registers a fresh UserData on the shared
 * singleton and removes it afterwards.
 */
package com.eltevo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltevo.ServerTestCase;
import com.eltevo.http.UserData;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.ResponseBean;
import com.eltevo.vo.petalk.PetVo;
import com.eltevo.vo.petalk.UserVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Accounts, pets, fans, messages, system and announcements through UserModule and a UserData. */
public class UserModuleTest extends ServerTestCase {

    private UserModule mModule = UserModule.getSingleton();
    private UserData mUser;

    @Before
    public void register() {
        // Registered per test and removed in unregister, so the singleton never keeps a stale
        // listener.
        mUser = new UserData(mHandler);
        mModule.addListener(mUser);
    }

    @After
    public void unregister() {
        mModule.removeListener(mUser);
    }

    /**
     * Builds the minimal pet that reg and addPet take here. Only the nickname varies between
     * tests.
     */
    private PetVo pet(String nickName) {
        PetVo pet = new PetVo();
        pet.setNickName(nickName);
        pet.setGender("1");
        pet.setType("泰迪");
        return pet;
    }

    @Test
    public void loginLogoutAndWrongPassword() throws Exception {
        mModule.login(mUser, "petlover", "123456");
        UserVo user = JsonUtils.resultData(value(UserData.LOGIN_SUCCESS), UserVo.class);
        assertEquals("petlover", user.getLoginName());
        // The seeded account's current pet is p1, which most later calls act as.
        assertEquals("p1", user.getCurrentPet().getId());

        // A wrong password is reported under its own code, not the generic failure, with error
        // code 500.
        mModule.login(mUser, "petlover", "wrong");
        ResponseBean refused = (ResponseBean) await(UserData.PASSWORD_ERROR).obj;
        assertEquals(500, refused.getError_code());

        mModule.logout(mUser, user.getId());
        await(UserData.LOGOUT_SUCCESS);
    }

    @Test
    public void registerThenResetPassword() throws Exception {
        mModule.checkUsername(mUser, "newbie");
        await(UserData.USER_OK);
        mModule.reg(mUser, "newbie", "111111", "13900000000", pet("小白"), "android");
        UserVo user = JsonUtils.resultData(value(UserData.REG_SUCCESS), UserVo.class);
        assertEquals("小白", user.getCurrentPet().getNickName());
        // The same name is refused once registered, so checkUsername reflects registrations made
        // during the run.
        mModule.checkUsername(mUser, "newbie");
        await(UserData.USER_ALREADY_EXIST);
        // getUserInfo reports under the REG_SUCCESS code, which is why the reply is read from it.
        mModule.getUserInfo(mUser, user.getId());
        assertEquals("newbie", JsonUtils.resultData(value(UserData.REG_SUCCESS), UserVo.class).getLoginName());

        mModule.resetPwd(mUser, "newbie", "222222");
        await(UserData.SUCCESS);
        mModule.login(mUser, "newbie", "111111");
        await(UserData.PASSWORD_ERROR);
        mModule.login(mUser, "newbie", "222222");
        await(UserData.LOGIN_SUCCESS);
    }

    @Test
    public void petsAddEditActivateDelete() throws Exception {
        mModule.addPet(mUser, "u1", pet("小黑"));
        PetVo added = JsonUtils.resultData(value(UserData.ADD_PET_SUCCESS), PetVo.class);
        added.setNickName("大黑");
        mModule.editPet(mUser, "u1", added);
        assertEquals("大黑", JsonUtils.resultData(value(UserData.EDIT_PET_SUCCESS), PetVo.class).getNickName());
        // Only the owner can edit a pet, so u2 gets EDIT_PET_FAILED for u1's pet.
        mModule.editPet(mUser, "u2", added);
        await(UserData.EDIT_PET_FAILED);

        mModule.changePet(mUser, added.getId());
        UserVo user = JsonUtils.resultData(value(UserData.CHANGE_PET_SUCCESS), UserVo.class);
        assertEquals(added.getId(), user.getCurrentPet().getId());
        // The current pet can't be deleted (500). Switching back to p1 first lets the same delete
        // succeed.
        mModule.delPet(mUser, added.getId());
        assertEquals(500, ((ResponseBean) await(UserData.DELETE_PET_FAILED).obj).getError_code());
        mModule.changePet(mUser, "p1");
        await(UserData.CHANGE_PET_SUCCESS);
        mModule.delPet(mUser, added.getId());
        await(UserData.DELETE_PET_SUCCESS);

        mModule.petOne(mUser, "p3", "p1");
        JSONObject one = JSON.parseObject(value(UserData.SUCCESS));
        assertEquals("旺财", one.getString("nickName"));
        assertEquals(true, one.getBooleanValue("focused"));
        // not p1's own pets, not p3 that p1 focuses
        mModule.petRecommend(mUser, 10, "p1");
        // p4 is the only seeded pet that passes both exclusions.
        assertEquals("p4", ids(value(UserData.SUCCESS)));
    }

    @Test
    public void fansFocusCancelAndBatch() throws Exception {
        mModule.focus(mUser, "p1", "p4");
        await(UserData.FOCUS_SUCCESS);
        // Focusing an already focused pet fails, so focus is not repeatable.
        mModule.focus(mUser, "p1", "p4");
        await(UserData.FOCUS_FAILED);
        // The focus list is newest first, so the just-focused p4 precedes the seeded p3.
        mModule.MyFocus(mUser, "p1", 1, 10, 41);
        assertEquals("p4 p3", ids(value(UserData.GET_MYFOCUS_SUCCESS, 41)));
        mModule.MyFans(mUser, "p4", 1, 10, 42);
        assertEquals("p1", ids(value(UserData.GET_MYFANS_SUCCESS, 42)));
        mModule.cancleFocus(mUser, "p1", "p4");
        await(UserData.CANCLE_FOCUS_SUCCESS);
        mModule.cancleFocus(mUser, "p1", "p4");
        await(UserData.CANCLE_FOCUS_FAILED);
        mModule.MyFans(mUser, "p4", 1, 10, 43);
        // An empty fan list comes back as an empty id string.
        assertEquals("", ids(value(UserData.GET_MYFANS_SUCCESS, 43)));

        // The reply value is the number of pets newly focused: two for "p3,p4".
        mModule.petfansBatchFocus(mUser, "p2", "p3,p4");
        assertEquals("2", value(UserData.PETFANSBATCHFOCUS_SUCCESS));
        mModule.MyFocus(mUser, "p2", 1, 10, 44);
        assertEquals("p4 p3", ids(value(UserData.GET_MYFOCUS_SUCCESS, 44)));
    }

    @Test
    public void messagesListCountClearAndSend() throws Exception {
        // seeded: p3 and p4 became fans of p1, p3 commented and p4 liked t1
        mModule.messageUMCG(mUser, "p1");
        // Two new fans, one comment and one like give the unread count of 4.
        assertEquals("4", value(UserData.GET_USER_MESSAGE_SUCCESS));
        mModule.messageUML(mUser, "p1", "", null, 10, 51);
        JSONArray all = JSON.parseArray(value(UserData.GET_USER_MESSAGE_SUCCESS, 51));
        assertEquals(4, all.size());
        mModule.messageUML(mUser, "p1", "C", null, 10, 52);
        assertEquals("好可爱", JSON.parseArray(value(UserData.GET_USER_MESSAGE_SUCCESS, 52)).getJSONObject(0).getString("content"));
        // Using the second message's id as the cursor leaves the third and fourth of the four, so
        // 2 come back.
        mModule.messageUML(mUser, "p1", "", all.getJSONObject(1).getString("id"), 10, 53);
        assertEquals(2, JSON.parseArray(value(UserData.GET_USER_MESSAGE_SUCCESS, 53)).size());
        // Clearing sets the unread count to "0"; the listing is not checked afterwards.
        mModule.messageUMC(mUser, "p1");
        await(UserData.SUCCESS);
        mModule.messageUMCG(mUser, "p1");
        assertEquals("0", value(UserData.GET_USER_MESSAGE_SUCCESS));

        mModule.messageCULM(mUser, "13800000001", "希望多一些装饰");
        await(UserData.SUCCESS);
        // Empty feedback text is refused.
        mModule.messageCULM(mUser, "13800000001", "");
        await(UserData.FAILED);
        mModule.messageCUP(mUser, 1, "p1", "t2", "p3");
        await(UserData.SUCCESS);
        // An unknown pet p9 makes this call fail.
        mModule.messageCUP(mUser, 1, "p9", "t2", "p3");
        await(UserData.FAILED);
        mModule.messageMPTS(mUser, "u1", "p1", "device-token");
        await(UserData.POST_TOKEN_SUCCESS);
    }

    @Test
    public void systemAndAnnouncements() throws Exception {
        mModule.systemVersion(mUser);
        assertEquals("1.0.0", value(UserData.CHECK_VERSION_SUCCESS));
        mModule.systemStartUp(mUser);
        assertEquals("petalk", JSON.parseObject(value(UserData.SUCCESS)).getString("domain"));

        mModule.announcementCount(mUser, "0");
        assertEquals("2", value(UserData.GET_ANNOUNCEMENT_MSG_COUNT_SUCCESS));
        // The cutoff is 36 h back (129,600,000 ms). Only one of the two seeded announcements is
        // newer.
        mModule.announcementCount(mUser, String.valueOf(System.currentTimeMillis() - 36L * 3600 * 1000));
        assertEquals("1", value(UserData.GET_ANNOUNCEMENT_MSG_COUNT_SUCCESS));
        mModule.announcementList(mUser, "0", 1, 10);
        // Announcements are listed newest first.
        assertEquals("a2 a1", ids(value(UserData.GET_ANNOUNCEMENT_MSG_LIST_SUCCESS)));
        mModule.announcementOne(mUser, "a1");
        assertEquals("欢迎加入", JSON.parseObject(value(UserData.SUCCESS)).getString("title"));
        mModule.announcementOne(mUser, "a9");
        assertEquals(500, ((ResponseBean) await(UserData.FAILED).obj).getError_code());
    }

    @Test
    public void serverDownGivesMinusOne() throws Exception {
        serverDown();
        mModule.login(mUser, "petlover", "123456");
        // With the server down, the failure arrives with arg -1 and no ResponseBean.
        Message msg = await(UserData.FAILED, -1);
        assertNull(msg.obj);
    }
}
