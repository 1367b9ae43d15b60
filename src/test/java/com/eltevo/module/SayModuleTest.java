/*
 * Drives SayModule against the seeded test server and reads each reply back through the SayData
 * listener. Each test reads replies through value or await, keyed by the SayData code and, where a
 * call takes one, the request code passed to the module. The assertions fix the seeded tags, talks
 * and interactions, the paging and cursor rules, and the failure codes.
 */
package com.eltevo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltevo.ServerTestCase;
import com.eltevo.http.SayData;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.ResponseBean;
import com.eltevo.vo.petalk.PetTagVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** Tags, talks, interactions, search, counters and layouts through SayModule and a SayData. */
public class SayModuleTest extends ServerTestCase {

    /**
     * The module is a shared singleton, so listeners must be added and removed per test.
     */
    private SayModule mModule = SayModule.getSingleton();
    private SayData mSay;

    @Before
    public void register() {
        mSay = new SayData(mHandler);
        // Registered before each test and removed after it, so replies never reach a SayData left
        // over from an earlier test.
        mModule.addListener(mSay);
    }

    @After
    public void unregister() {
        mModule.removeListener(mSay);
    }

    @Test
    public void tagsAllTopOneAndPage() throws Exception {
        mModule.getSayTagAll(mSay);
        List<PetTagVo> all = JsonUtils.getList(value(SayData.GET_TAG_SUCCESS), PetTagVo.class);
        // The seed holds five tags, and the one named 搞笑 comes first in the full list.
        assertEquals(5, all.size());
        assertEquals("搞笑", all.get(0).getName());

        mModule.getTopTagAll(mSay);
        // 萌宠 and 狗狗 (tag2, tag3) tag two seeded talks each
        assertTrue(ids(value(SayData.GET_TAG_SUCCESS)).startsWith("tag2 tag3"));

        mModule.tagOne(mSay, "tag4");
        assertEquals("猫咪", JsonUtils.resultData(value(SayData.GET_TAG_SUCCESS), PetTagVo.class).getName());

        // Pages are 1-based. With size 2, page 2 holds the third and fourth tags, and page 3 holds
        // only tag5.
        mModule.getSayTagByPage(mSay, 2, 2);
        assertEquals("tag3 tag4", ids(value(SayData.GET_TAG_SUCCESS)));
        mModule.getSayTagByPage(mSay, 3, 2);
        assertEquals("tag5", ids(value(SayData.GET_TAG_SUCCESS)));
    }

    @Test
    public void talkListsPageAndFilter() throws Exception {
        // Each call uses its own request code (11, 12, …), so its reply can't be mistaken for an
        // earlier one.
        mModule.petalkList(mSay, "p1", 1, 2, 11);
        // t1 has a comment and a like, t2 a relay
        assertEquals("t1 t2", ids(value(SayData.Success, 11)));
        // Passing t3 as the cursor returns the talks after it, newest first, without t3 itself.
        mModule.petalkAll(mSay, "p1", "t3", 10, 12);
        assertEquals("t2 t1", ids(value(SayData.Success, 12)));
        mModule.petalkTagList(mSay, "tag4", "p1", 1, 10, 13);
        assertEquals("t4 t3", ids(value(SayData.GET_TAG_LIST_SUCCESS, 13)));
        mModule.petalkTagListTimeline(mSay, "tag3", "p1", "t2", 10, 14);
        assertEquals("t1", ids(value(SayData.GET_TAG_LATEST_LIST_SUCCESS, 14)));
        // p1 focuses p3
        mModule.petalkFocusList(mSay, "p1", null, 10, 15);
        assertEquals("t2", ids(value(SayData.GET_FOCUSLIST_SUCCESS, 15)));
        // The "O" and "R" filters report under different success codes, returning the pet's own
        // talks and its relays respectively.
        mModule.petalkUserList(mSay, "p1", "O", null, 10, 16);
        assertEquals("t1", ids(value(SayData.GET_MYLIST_SUCCESS, 16)));
        mModule.petalkUserList(mSay, "p1", "R", null, 10, 17);
        assertEquals("t2", ids(value(SayData.GET_FORWARD_LIST_SUCCESS, 17)));
        mModule.petalkChannel(mSay, "tag5", "p1", 1, 10, 18);
        assertEquals("t4", ids(value(SayData.Success, 18)));
        // the breed of p4 (英短)
        mModule.petalkPetBreed(mSay, "p4", "p1", 1, 10, 19);
        assertEquals("t3", ids(value(SayData.Success, 19)));
        mModule.layoutIntro(mSay, 2);
        assertEquals("tag1", JSON.parseObject(value(SayData.LAYOUTINTRO_SUCCESS)).getString("tagId"));
        mModule.layoutDatum(mSay, 2);
        assertEquals("t2", ids(value(SayData.LAYOUTDATUM_SUCCESS)));

        // An unknown tag yields the failure code, with a ResponseBean carrying error code 500.
        mModule.petalkTagList(mSay, "nosuchtag", "p1", 1, 10, 20);
        assertEquals(500, ((ResponseBean) await(SayData.GET_TAG_LIST_FAILED, 20).obj).getError_code());
    }

    @Test
    public void interactionsCountAndDeleteRemoves() throws Exception {
        mModule.interactionCreate(mSay, "t3", "C", "p1", "p4", "真好看", "", 0);
        await(SayData.COMMENT_SUCCESS);
        mModule.interactionCreate(mSay, "t3", "F", "p1", "p4");
        await(SayData.STEP_SUCCESS);
        // A second like from the same pet on the same talk is refused with 500, so the like count
        // below stays at 1.
        mModule.interactionCreate(mSay, "t3", "F", "p1", "p4");
        ResponseBean twice = (ResponseBean) await(SayData.STEP_FAILED).obj;
        assertEquals(500, twice.getError_code());
        mModule.interactionCreate(mSay, "t3", "R", "p2", "p4");
        await(SayData.RELAY_SUCCESS);

        mModule.interactionList(mSay, "t3", "C", null, 10, 21);
        JSONArray comments = JSON.parseArray(value(SayData.GET_COMMENTLIST_SUCCESS, 21));
        assertEquals(1, comments.size());
        assertEquals("真好看", comments.getJSONObject(0).getString("comment"));
        mModule.interactionList(mSay, "t3", "F", null, 10, 22);
        assertEquals(1, JSON.parseArray(value(SayData.GET_STEPLIST_SUCCESS, 22)).size());
        // "C_R" lists comments and relays together under the comment-list code: one comment plus
        // one relay gives 2.
        mModule.interactionList(mSay, "t3", "C_R", null, 10, 23);
        assertEquals(2, JSON.parseArray(value(SayData.GET_COMMENTLIST_SUCCESS, 23)).size());

        mModule.counterPetalk(mSay, "t3");
        JSONObject counter = JSON.parseObject(value(SayData.GET_COUNTER_PETALK_SUCCESS));
        assertEquals(1, counter.getIntValue("commentCount"));
        // favourCount counts the "F" interactions. The refused duplicate did not add one.
        assertEquals(1, counter.getIntValue("favourCount"));
        assertEquals(1, counter.getIntValue("relayCount"));
        mModule.counterPet(mSay, "p1");
        JSONObject pet = JSON.parseObject(value(SayData.Success));
        assertEquals(1, pet.getIntValue("petalkCount"));
        assertEquals(2, pet.getIntValue("fansCount"));
        mModule.petalkOne(mSay, "t3", "p1");
        assertTrue(JSON.parseObject(value(SayData.GET_SAYVO_DETAIL_SUCCESS)).getBooleanValue("favoured"));

        // After deletion the detail lookup fails with 500, and the unpaged list from the start
        // skips t3.
        mModule.petalkDelete(mSay, "t3");
        await(SayData.DELETE_SAYVO_SUCCESS);
        mModule.petalkOne(mSay, "t3", "p1");
        assertEquals("说不存在", value(SayData.GET_SAYVO_DETAIL_FAILED, 500));
        mModule.petalkAll(mSay, "p1", null, 10, 24);
        assertEquals("t4 t2 t1", ids(value(SayData.Success, 24)));
    }

    @Test
    public void searchTalksTagsAndUsers() throws Exception {
        mModule.searchPetalk(mSay, "p1", "旅行", 1, 10, 31);
        assertEquals("t4", ids(value(SayData.GET_SEARCH_PETALK_SUCCESS, 31)));
        mModule.searchTag(mSay, "p1", "猫", 1, 10, 32);
        assertEquals("tag4", ids(value(SayData.GET_SEARCH_TAG_SUCCESS, 32)));
        mModule.searchUser(mSay, "p1", "雪球", 1, 10, 33);
        assertEquals("p4", ids(value(SayData.GET_SEARCH_USER_SUCCESS, 33)));
    }

    @Test
    public void serverDownGivesMinusOne() throws Exception {
        serverDown();
        mModule.getSayTagAll(mSay);
        // With the server down, failures carry -1 and no ResponseBean.
        assertNull(await(SayData.GET_TAG_FAILED, -1).obj);
        mModule.petalkList(mSay, "p1", 1, 10, 5);
        assertNull(await(SayData.Failed, -1).obj);
    }
}
