/*
 * Stand-in for the app's backend (not part of the app): the store and every command/option the
 * client sends, done for real on maps and lists held in memory and seeded with a little data at
 * start. Values that are lists are JSON arrays; paging is pageIndex (from 1) + pageSize, or, for
 * timelines, the id of the last item already shown + pageSize.
 */
package com.eltevo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

class PetalkApi {

    static final String VERSION = "1.0.0";
    private static final long DAY = 24L * 3600 * 1000;

    /** A request that can't be served: answered 500 with the reason as value. */
    static class Refusal extends RuntimeException {
        Refusal(String reason) {
            super(reason);
        }
    }

    private final String mBase;
    private final String mDecorationTree;
    private final Map<String, Integer> mSequences = new HashMap<String, Integer>();
    private final Map<String, JSONObject> mUsers = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> mPets = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> mTags = new LinkedHashMap<String, JSONObject>();
    /** Oldest first, as are the other lists. */
    private final List<JSONObject> mTalks = new ArrayList<JSONObject>();
    private final List<JSONObject> mInteractions = new ArrayList<JSONObject>();
    private final List<JSONObject> mMessages = new ArrayList<JSONObject>();
    private final List<JSONObject> mAnnouncements = new ArrayList<JSONObject>();
    /** Feedback (CULM) and reports (CUP). */
    private final List<JSONObject> mFeedback = new ArrayList<JSONObject>();
    /** Pet id -> ids of the pets it focuses (it is their fan). */
    private final Map<String, Set<String>> mFocus = new HashMap<String, Set<String>>();
    /** Pet id -> its shipping address. */
    private final Map<String, JSONObject> mAddresses = new HashMap<String, JSONObject>();
    /** Pet id -> push token. */
    private final Map<String, String> mPushTokens = new HashMap<String, String>();
    /** phoneNum + "/" + type -> captcha sent. */
    private final Map<String, String> mCaptchas = new HashMap<String, String>();
    private final Map<Integer, JSONObject> mLayouts = new LinkedHashMap<Integer, JSONObject>();
    private final Set<String> mUploadTokens = new HashSet<String>();
    private final Set<String> mOnline = new HashSet<String>();
    private final Random mRandom = new Random();

    PetalkApi(String base, String decorationTree) {
        mBase = base;
        mDecorationTree = decorationTree;
        seed();
    }

    /** Answers one request: the value of a 200 (a String, or an object sent as JSON text). */
    synchronized Object handle(JSONObject r) {
        String command = r.getString("command");
        String options = r.getString("options");
        switch (command + "/" + options) {
            case "tag/all": return new ArrayList<JSONObject>(mTags.values());
            case "tag/top": return topTags(r.getIntValue("pageSize") > 0 ? r.getIntValue("pageSize") : 5);
            case "tag/one": return tag(need(r, "tagId"));
            case "tag/page": return page(new ArrayList<JSONObject>(mTags.values()), r);

            case "petalk/create": return talkVo(createTalk(r.getJSONObject("PublishParam")), null);
            case "petalk/delete": return deleteTalk(need(r, "petalkId"));
            case "petalk/one": return talkVo(talk(need(r, "petalkId")), r.getString("currPetId"));
            case "petalk/hotList": return talkVos(page(hotTalks(t -> true), r), r.getString("petId"));
            case "petalk/tagList": return talkVos(page(talks(tagged(tag(need(r, "tagId")))), r), r.getString("petId"));
            case "petalk/tagListTimeline": return talkVos(timeline(talks(tagged(tag(need(r, "tagId")))), r), r.getString("petId"));
            case "petalk/focusList": return talkVos(timeline(talks(focusedBy(pet(need(r, "petId")))), r), r.getString("petId"));
            case "petalk/userList": return talkVos(timeline(userTalks(pet(need(r, "petId")), r.getString("type")), r), r.getString("petId"));
            case "petalk/channel": return talkVos(page(hotTalks(tagged(tag(need(r, "code")))), r), r.getString("petId"));
            case "petalk/petBreed": return talkVos(page(talks(breed(need(r, "code"))), r), r.getString("currPetId"));
            case "petalk/all": return talkVos(timeline(talks(t -> true), r), r.getString("currPetId"));

            case "interaction/list": return interactionVos(timeline(interactions(talk(need(r, "petalkId")), r.getString("type")), r));
            case "interaction/create": return interactionVo(createInteraction(r));

            case "search/petalk": return talkVos(page(talks(matching(need(r, "keyword"))), r), r.getString("petId"));
            case "search/tag": return page(tagsNamed(need(r, "keyword")), r);
            case "search/user": return page(petsNamed(need(r, "keyword")), r);

            case "counter/petalk": return talkCounter(talk(need(r, "petalkId")));
            case "counter/pet": return petCounter(pet(need(r, "petId")));

            case "layout/intro": return layout(r.getIntValue("code"));
            case "layout/datum": return talkVos(limit(hotTalks(tagged(tag(layout(r.getIntValue("code")).getString("tagId")))), 6), null);

            case "login/": return login(need(r, "loginName"), need(r, "password"));
            case "logout/": return logout(user(need(r, "userId")));
            case "register/": return register(r);
            case "account/checkLoginName": return String.valueOf(userNamed(need(r, "loginName")) == null);
            case "account/userInfo": return userInfo(user(need(r, "id")));
            case "account/restPw": return resetPassword(need(r, "loginName"), need(r, "password"));
            case "account/updtPw": return modifyPassword(user(need(r, "id")), need(r, "password"), need(r, "newPassword"));
            case "account/generateCaptcha": return captcha(need(r, "phoneNum"), r.getString("type"));
            case "account/verifyCaptcha": return verifyCaptcha(need(r, "phoneNum"), r.getString("type"), need(r, "code"));

            case "pet/create": return createPet(user(need(r, "userId")), r);
            case "pet/update": return updatePet(r);
            case "pet/delete": return deletePet(pet(need(r, "id")));
            case "pet/active": return activatePet(pet(need(r, "id")));
            case "pet/one": return petVo(pet(need(r, "petId")), r.getString("currPetId"));
            case "pet/recommend": return recommend(pet(need(r, "currPetId")), r.getIntValue("pageSize"));

            case "petfans/focus": return focus(pet(need(r, "petId")), pet(need(r, "fansPetId")));
            case "petfans/cancelFocus": return cancelFocus(pet(need(r, "petId")), pet(need(r, "fansPetId")));
            case "petfans/findFans": return page(fansOf(pet(need(r, "petId"))), r);
            case "petfans/findFocus": return page(focusOf(pet(need(r, "petId"))), r);
            case "petfans/batchFocus": return batchFocus(pet(need(r, "petId")), need(r, "fansPetId"));

            case "message/UML": return timeline(messages(pet(need(r, "petId")), r.getString("type")), r, "startId");
            case "message/UMCG": return String.valueOf(unread(pet(need(r, "petId"))).size());
            case "message/UMC": return readMessages(pet(need(r, "petId")));
            case "message/CULM":
                need(r, "desc");
                return feedback("CULM", r);
            case "message/CUP":
                pet(need(r, "petId"));
                return feedback("CUP", r);
            case "message/MPTS": return pushToken(pet(need(r, "petId")), need(r, "token"));

            case "system/version": return VERSION;
            case "system/startUp": return startUp(r.getString("domain"));

            case "announcement/count": return String.valueOf(announcements(r.getString("type")).size());
            case "announcement/list": return page(announcements(r.getString("type")), r);
            case "announcement/one": return find(mAnnouncements, need(r, "id"), "公告不存在");

            case "fs/uptoken": return uploadToken();
            case "decoration/tree": return decorationTree();
            case "address/one": return address(pet(need(r, "petId")));
            case "address/save": return saveAddress(pet(need(r, "petId")), r);
            default:
                throw new Refusal("未知请求: " + command + "/" + options);
        }
    }

    synchronized String nextId(String prefix) {
        Integer n = mSequences.get(prefix);
        n = n == null ? 1 : n + 1;
        mSequences.put(prefix, n);
        return prefix + n;
    }

    synchronized boolean isUploadToken(String token) {
        return token != null && mUploadTokens.contains(token);
    }

    // ---- lookups and paging

    private static String need(JSONObject r, String key) {
        String value = r.getString(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal("缺少参数 " + key);
        }
        return value;
    }

    private static JSONObject get(Map<String, JSONObject> map, String id, String reason) {
        JSONObject o = map.get(id);
        if (o == null) {
            throw new Refusal(reason);
        }
        return o;
    }

    private static JSONObject find(List<JSONObject> list, String id, String reason) {
        for (JSONObject o : list) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        throw new Refusal(reason);
    }

    private JSONObject user(String id) {
        return get(mUsers, id, "用户不存在");
    }

    private JSONObject pet(String id) {
        return get(mPets, id, "宠物不存在");
    }

    private JSONObject tag(String id) {
        return get(mTags, id, "话题不存在");
    }

    private JSONObject talk(String id) {
        return find(mTalks, id, "说不存在");
    }

    private JSONObject userNamed(String loginName) {
        for (JSONObject u : mUsers.values()) {
            if (u.getString("loginName").equals(loginName)) {
                return u;
            }
        }
        return null;
    }

    /** pageIndex from 1 (less counts as 1), pageSize 10 when not given. */
    private static <T> List<T> page(List<T> list, JSONObject r) {
        int size = r.getIntValue("pageSize") > 0 ? r.getIntValue("pageSize") : 10;
        int from = (Math.max(r.getIntValue("pageIndex"), 1) - 1) * size;
        return from >= list.size() ? new ArrayList<T>() : limit(list.subList(from, list.size()), size);
    }

    private static List<JSONObject> timeline(List<JSONObject> newestFirst, JSONObject r) {
        return timeline(newestFirst, r, "id");
    }

    /** The items after the one whose id r[anchorKey] names (from the start when none). */
    private static List<JSONObject> timeline(List<JSONObject> newestFirst, JSONObject r, String anchorKey) {
        String anchor = r.getString(anchorKey);
        int from = 0;
        for (int i = 0; anchor != null && i < newestFirst.size(); i++) {
            if (newestFirst.get(i).getString("id").equals(anchor)) {
                from = i + 1;
            }
        }
        int size = r.getIntValue("pageSize") > 0 ? r.getIntValue("pageSize") : 10;
        return limit(newestFirst.subList(from, newestFirst.size()), size);
    }

    private static <T> List<T> limit(List<T> list, int size) {
        return new ArrayList<T>(list.subList(0, Math.min(Math.max(size, 0), list.size())));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list, Predicate<JSONObject> filter) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (filter.test(list.get(i))) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    // ---- tags and talks

    private List<JSONObject> topTags(int size) {
        List<JSONObject> tags = new ArrayList<JSONObject>(mTags.values());
        tags.sort(Comparator.comparingInt((JSONObject t) -> -talks(tagged(t)).size()));
        return limit(tags, size);
    }

    private List<JSONObject> tagsNamed(String keyword) {
        return newestFirst(new ArrayList<JSONObject>(mTags.values()), t -> t.getString("name").contains(keyword));
    }

    private List<JSONObject> talks(Predicate<JSONObject> filter) {
        return newestFirst(mTalks, filter);
    }

    /** Most interactions first, then the newest. */
    private List<JSONObject> hotTalks(Predicate<JSONObject> filter) {
        List<JSONObject> talks = talks(filter);
        talks.sort(Comparator.comparingInt((JSONObject t) -> -interactions(t, null).size()));
        return talks;
    }

    private static Predicate<JSONObject> tagged(JSONObject tag) {
        return t -> t.getJSONArray("tags").contains(tag);
    }

    private Predicate<JSONObject> focusedBy(JSONObject pet) {
        Set<String> focus = focusSet(pet.getString("id"));
        return t -> focus.contains(t.getString("petId"));
    }

    /** code is a breed, or a pet id that stands for its pet's breed. */
    private Predicate<JSONObject> breed(String code) {
        String breed = mPets.containsKey(code) ? mPets.get(code).getString("type") : code;
        return t -> breed.equals(mPets.get(t.getString("petId")).getString("type"));
    }

    private Predicate<JSONObject> matching(String keyword) {
        return t -> t.getString("description").contains(keyword)
                || t.getJSONArray("tags").stream().anyMatch(g -> ((JSONObject) g).getString("name").contains(keyword));
    }

    /** type "O" the pet's own talks; "R", "C" or else "F": those it relayed, commented, liked. */
    private List<JSONObject> userTalks(JSONObject pet, String type) {
        String petId = pet.getString("id");
        if ("O".equals(type)) {
            return talks(t -> t.getString("petId").equals(petId));
        }
        String kind = "R".equals(type) || "C".equals(type) ? type : "F";
        Set<String> ids = new HashSet<String>();
        for (JSONObject i : mInteractions) {
            if (i.getString("petId").equals(petId) && i.getString("type").equals(kind)) {
                ids.add(i.getString("petalkId"));
            }
        }
        return talks(t -> ids.contains(t.getString("id")));
    }

    private JSONObject createTalk(JSONObject p) {
        if (p == null) {
            throw new Refusal("缺少参数 PublishParam");
        }
        JSONObject talk = new JSONObject(true);
        talk.put("id", nextId("t"));
        talk.put("petId", pet(need(p, "petId")).getString("id"));
        talk.put("photoUrl", need(p, "photoUrl"));
        talk.put("audioUrl", need(p, "audioUrl"));
        talk.put("thumbUrl", p.getString("thumbUrl"));
        talk.put("audioSecond", p.getIntValue("audioSecond"));
        talk.put("positionName", p.getString("positionName"));
        talk.put("positionLon", p.getDoubleValue("positionLon"));
        talk.put("positionLat", p.getDoubleValue("positionLat"));
        talk.put("description", p.getString("description") == null ? "" : p.getString("description"));
        talk.put("decorations", p.getJSONArray("decorations") == null ? new ArrayList<Object>() : p.getJSONArray("decorations"));
        List<JSONObject> tags = new ArrayList<JSONObject>();
        for (Object o : p.getJSONArray("tags") == null ? new ArrayList<Object>() : p.getJSONArray("tags")) {
            JSONObject tag = tagFor((JSONObject) o);
            if (tag != null && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        talk.put("tags", tags);
        talk.put("createTime", System.currentTimeMillis());
        mTalks.add(talk);
        return talk;
    }

    /** The tag of that id, else of that name, else a new tag of that name. */
    private JSONObject tagFor(JSONObject given) {
        if (given.getString("id") != null && mTags.containsKey(given.getString("id"))) {
            return mTags.get(given.getString("id"));
        }
        String name = given.getString("name");
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        for (JSONObject tag : mTags.values()) {
            if (tag.getString("name").equals(name.trim())) {
                return tag;
            }
        }
        return addTag(name.trim());
    }

    private JSONObject addTag(String name) {
        JSONObject tag = new JSONObject(true);
        tag.put("id", nextId("tag"));
        tag.put("name", name);
        mTags.put(tag.getString("id"), tag);
        return tag;
    }

    private String deleteTalk(String id) {
        JSONObject talk = talk(id);
        mTalks.remove(talk);
        mInteractions.removeIf(i -> i.getString("petalkId").equals(id));
        return "true";
    }

    /** The talk with its pet and counts, and for a viewer whether it liked it. */
    private JSONObject talkVo(JSONObject talk, String viewerPetId) {
        JSONObject vo = new JSONObject(new LinkedHashMap<String, Object>(talk));
        vo.put("pet", mPets.get(talk.getString("petId")));
        vo.putAll(talkCounter(talk));
        if (viewerPetId != null) {
            vo.put("favoured", !newestFirst(mInteractions, i -> i.getString("petalkId").equals(talk.getString("id"))
                    && i.getString("type").equals("F") && i.getString("petId").equals(viewerPetId)).isEmpty());
        }
        return vo;
    }

    private List<JSONObject> talkVos(List<JSONObject> talks, String viewerPetId) {
        List<JSONObject> vos = new ArrayList<JSONObject>();
        for (JSONObject t : talks) {
            vos.add(talkVo(t, viewerPetId));
        }
        return vos;
    }

    private JSONObject talkCounter(JSONObject talk) {
        JSONObject counter = new JSONObject(true);
        counter.put("petalkId", talk.getString("id"));
        counter.put("commentCount", interactions(talk, "C").size());
        counter.put("favourCount", interactions(talk, "F").size());
        counter.put("relayCount", interactions(talk, "R").size());
        return counter;
    }

    // ---- interactions

    /** type "C", "F", "R", "C_R" (comments and relays), or null for all. */
    private List<JSONObject> interactions(JSONObject talk, String type) {
        String id = talk.getString("id");
        return newestFirst(mInteractions, i -> i.getString("petalkId").equals(id)
                && (type == null || type.equals(i.getString("type")) || type.equals("C_R") && !i.getString("type").equals("F")));
    }

    private JSONObject createInteraction(JSONObject r) {
        JSONObject talk = talk(need(r, "petalkId"));
        String type = need(r, "type");
        String petId = pet(need(r, "petId")).getString("id");
        String comment = r.getString("comment") == null ? "" : r.getString("comment");
        if (!type.equals("C") && !type.equals("F") && !type.equals("R")) {
            throw new Refusal("未知的互动类型 " + type);
        }
        if (type.equals("C") && comment.isEmpty() && (r.getString("audioUrl") == null || r.getString("audioUrl").isEmpty())) {
            throw new Refusal("评论不能为空");
        }
        if (type.equals("F") && !newestFirst(interactions(talk, "F"), i -> i.getString("petId").equals(petId)).isEmpty()) {
            throw new Refusal("已经赞过了");
        }
        JSONObject i = new JSONObject(true);
        i.put("id", nextId("i"));
        i.put("petalkId", talk.getString("id"));
        i.put("type", type);
        i.put("petId", petId);
        i.put("aimPetId", mPets.containsKey(r.getString("aimPetId")) ? r.getString("aimPetId") : talk.getString("petId"));
        i.put("comment", comment);
        i.put("audioUrl", r.getString("audioUrl"));
        i.put("audioSecond", r.getDoubleValue("audioSecond"));
        i.put("createTime", System.currentTimeMillis());
        mInteractions.add(i);
        for (String to : new LinkedHashSet<String>(Arrays.asList(talk.getString("petId"), i.getString("aimPetId")))) {
            addMessage(to, petId, type, talk.getString("id"), comment);
        }
        return i;
    }

    private JSONObject interactionVo(JSONObject i) {
        JSONObject vo = new JSONObject(new LinkedHashMap<String, Object>(i));
        vo.put("pet", mPets.get(i.getString("petId")));
        return vo;
    }

    private List<JSONObject> interactionVos(List<JSONObject> list) {
        List<JSONObject> vos = new ArrayList<JSONObject>();
        for (JSONObject i : list) {
            vos.add(interactionVo(i));
        }
        return vos;
    }

    private JSONObject layout(int code) {
        JSONObject layout = mLayouts.get(code);
        if (layout == null) {
            throw new Refusal("楼层不存在");
        }
        return layout;
    }

    // ---- accounts

    /** The user as UserVo reads it: id, loginName and the active pet. */
    private JSONObject userVo(JSONObject user) {
        JSONObject vo = new JSONObject(true);
        vo.put("id", user.getString("id"));
        vo.put("loginName", user.getString("loginName"));
        vo.put("currentPet", mPets.get(user.getString("currentPetId")));
        return vo;
    }

    private JSONObject login(String loginName, String password) {
        JSONObject user = userNamed(loginName);
        if (user == null || !user.getString("password").equals(password)) {
            throw new Refusal("用户名或密码错误");
        }
        mOnline.add(user.getString("id"));
        return userVo(user);
    }

    private String logout(JSONObject user) {
        mOnline.remove(user.getString("id"));
        return "true";
    }

    private JSONObject register(JSONObject r) {
        String loginName = need(r, "loginName");
        if (userNamed(loginName) != null) {
            throw new Refusal("用户已存在");
        }
        need(r, "nickName");
        JSONObject user = new JSONObject(true);
        user.put("id", nextId("u"));
        user.put("loginName", loginName);
        user.put("password", need(r, "password"));
        user.put("phoneNum", r.getString("phoneNum"));
        user.put("source", r.getString("source"));
        mUsers.put(user.getString("id"), user);
        createPet(user, r);
        mOnline.add(user.getString("id"));
        return userVo(user);
    }

    private JSONObject userInfo(JSONObject user) {
        JSONObject vo = userVo(user);
        vo.put("phoneNum", user.getString("phoneNum"));
        vo.put("source", user.getString("source"));
        vo.put("online", mOnline.contains(user.getString("id")));
        vo.put("pets", newestFirst(new ArrayList<JSONObject>(mPets.values()), p -> p.getString("userId").equals(user.getString("id"))));
        return vo;
    }

    /** By login name or phone number. */
    private String resetPassword(String loginName, String password) {
        for (JSONObject user : mUsers.values()) {
            if (loginName.equals(user.getString("loginName")) || loginName.equals(user.getString("phoneNum"))) {
                user.put("password", password);
                return "true";
            }
        }
        throw new Refusal("用户不存在");
    }

    private String modifyPassword(JSONObject user, String password, String newPassword) {
        if (!user.getString("password").equals(password)) {
            throw new Refusal("原密码错误");
        }
        user.put("password", newPassword);
        return "true";
    }

    /** The code goes back as the value: the stand-in's text message. */
    private String captcha(String phoneNum, String type) {
        String code = String.valueOf(100000 + mRandom.nextInt(900000));
        mCaptchas.put(phoneNum + "/" + type, code);
        return code;
    }

    private String verifyCaptcha(String phoneNum, String type, String code) {
        if (!code.equals(mCaptchas.get(phoneNum + "/" + type))) {
            throw new Refusal("验证码错误");
        }
        mCaptchas.remove(phoneNum + "/" + type);
        return "true";
    }

    // ---- pets and fans

    private JSONObject createPet(JSONObject user, JSONObject r) {
        JSONObject pet = new JSONObject(true);
        pet.put("id", nextId("p"));
        pet.put("userId", user.getString("id"));
        pet.put("nickName", need(r, "nickName"));
        for (String key : new String[] {"headPortrait", "gender", "type", "address", "birthday"}) {
            pet.put(key, r.getString(key) == null ? "" : r.getString(key));
        }
        mPets.put(pet.getString("id"), pet);
        if (user.getString("currentPetId") == null) {
            user.put("currentPetId", pet.getString("id"));
        }
        return pet;
    }

    private JSONObject updatePet(JSONObject r) {
        JSONObject pet = pet(need(r, "id"));
        if (!pet.getString("userId").equals(r.getString("userId"))) {
            throw new Refusal("不是该用户的宠物");
        }
        for (String key : new String[] {"headPortrait", "nickName", "gender", "type", "address", "birthday"}) {
            if (r.getString(key) != null) {
                pet.put(key, r.getString(key));
            }
        }
        return pet;
    }

    /** Not the active pet; its talks, interactions and fans go with it. */
    private String deletePet(JSONObject pet) {
        String id = pet.getString("id");
        if (id.equals(mUsers.get(pet.getString("userId")).getString("currentPetId"))) {
            throw new Refusal("不能删除当前宠物");
        }
        mPets.remove(id);
        mTalks.removeIf(t -> t.getString("petId").equals(id));
        Set<String> talkIds = new HashSet<String>();
        for (JSONObject t : mTalks) {
            talkIds.add(t.getString("id"));
        }
        mInteractions.removeIf(i -> i.getString("petId").equals(id) || !talkIds.contains(i.getString("petalkId")));
        mFocus.remove(id);
        for (Set<String> focus : mFocus.values()) {
            focus.remove(id);
        }
        return "true";
    }

    private JSONObject activatePet(JSONObject pet) {
        JSONObject user = mUsers.get(pet.getString("userId"));
        user.put("currentPetId", pet.getString("id"));
        return userVo(user);
    }

    /** The pet with its counts, and whether the viewer focuses it. */
    private JSONObject petVo(JSONObject pet, String viewerPetId) {
        JSONObject vo = new JSONObject(new LinkedHashMap<String, Object>(pet));
        vo.putAll(petCounter(pet));
        vo.put("focused", viewerPetId != null && focusSet(viewerPetId).contains(pet.getString("id")));
        return vo;
    }

    private JSONObject petCounter(JSONObject pet) {
        JSONObject counter = new JSONObject(true);
        counter.put("petId", pet.getString("id"));
        counter.put("petalkCount", userTalks(pet, "O").size());
        counter.put("fansCount", fansOf(pet).size());
        counter.put("focusCount", focusOf(pet).size());
        return counter;
    }

    /** Pets of other users that the viewer does not focus yet, most fans first. */
    private List<JSONObject> recommend(JSONObject viewer, int pageSize) {
        Set<String> focus = focusSet(viewer.getString("id"));
        List<JSONObject> pets = newestFirst(new ArrayList<JSONObject>(mPets.values()),
                p -> !p.getString("userId").equals(viewer.getString("userId")) && !focus.contains(p.getString("id")));
        pets.sort(Comparator.comparingInt((JSONObject p) -> -fansOf(p).size()));
        return limit(pets, pageSize > 0 ? pageSize : 10);
    }

    private List<JSONObject> petsNamed(String keyword) {
        return newestFirst(new ArrayList<JSONObject>(mPets.values()), p -> p.getString("nickName").contains(keyword));
    }

    private Set<String> focusSet(String petId) {
        Set<String> focus = mFocus.get(petId);
        if (focus == null) {
            focus = new LinkedHashSet<String>();
            mFocus.put(petId, focus);
        }
        return focus;
    }

    /** petId becomes a fan of fansPetId. */
    private String focus(JSONObject pet, JSONObject aim) {
        if (pet == aim) {
            throw new Refusal("不能关注自己");
        }
        if (!focusSet(pet.getString("id")).add(aim.getString("id"))) {
            throw new Refusal("已经关注了");
        }
        addMessage(aim.getString("id"), pet.getString("id"), "A", null, "");
        return "true";
    }

    private String cancelFocus(JSONObject pet, JSONObject aim) {
        if (!focusSet(pet.getString("id")).remove(aim.getString("id"))) {
            throw new Refusal("没有关注");
        }
        return "true";
    }

    /** fansPetIds: ids separated by commas; the ones not focused yet are focused. */
    private String batchFocus(JSONObject pet, String fansPetIds) {
        List<JSONObject> aims = new ArrayList<JSONObject>();
        for (String id : fansPetIds.split(",")) {
            JSONObject aim = pet(id.trim());
            if (!focusSet(pet.getString("id")).contains(aim.getString("id")) && !aims.contains(aim)) {
                aims.add(aim);
            }
        }
        for (JSONObject aim : aims) {
            focus(pet, aim);
        }
        return String.valueOf(aims.size());
    }

    private List<JSONObject> fansOf(JSONObject pet) {
        return newestFirst(new ArrayList<JSONObject>(mPets.values()), p -> focusSet(p.getString("id")).contains(pet.getString("id")));
    }

    private List<JSONObject> focusOf(JSONObject pet) {
        Set<String> focus = focusSet(pet.getString("id"));
        return newestFirst(new ArrayList<JSONObject>(mPets.values()), p -> focus.contains(p.getString("id")));
    }

    // ---- messages, announcements, system

    /** type: "C" comment, "F" like, "R" relay, "A" new fan. */
    private void addMessage(String toPetId, String fromPetId, String type, String petalkId, String content) {
        if (toPetId.equals(fromPetId)) {
            return;
        }
        JSONObject m = new JSONObject(true);
        m.put("id", nextId("m"));
        m.put("petId", toPetId);
        m.put("fromPet", mPets.get(fromPetId));
        m.put("type", type);
        m.put("petalkId", petalkId);
        m.put("content", content);
        m.put("read", false);
        m.put("createTime", System.currentTimeMillis());
        mMessages.add(m);
    }

    /** type empty for every kind. */
    private List<JSONObject> messages(JSONObject pet, String type) {
        return newestFirst(mMessages, m -> m.getString("petId").equals(pet.getString("id"))
                && (type == null || type.isEmpty() || type.equals(m.getString("type"))));
    }

    private List<JSONObject> unread(JSONObject pet) {
        return newestFirst(messages(pet, null), m -> !m.getBooleanValue("read"));
    }

    private String readMessages(JSONObject pet) {
        for (JSONObject m : unread(pet)) {
            m.put("read", true);
        }
        return "0";
    }

    private String feedback(String kind, JSONObject r) {
        JSONObject f = new JSONObject(new LinkedHashMap<String, Object>(r));
        f.put("kind", kind);
        f.put("createTime", System.currentTimeMillis());
        mFeedback.add(f);
        return "true";
    }

    private String pushToken(JSONObject pet, String token) {
        mPushTokens.put(pet.getString("id"), token);
        return "true";
    }

    private JSONObject startUp(String domain) {
        JSONObject s = new JSONObject(true);
        s.put("domain", domain);
        s.put("version", VERSION);
        s.put("serverTime", System.currentTimeMillis());
        s.put("announcementCount", mAnnouncements.size());
        return s;
    }

    /** Those after a time in ms (all for an empty or unreadable one), newest first. */
    private List<JSONObject> announcements(String since) {
        long time;
        try {
            time = Long.parseLong(since);
        } catch (NumberFormatException e) {
            time = 0;
        }
        final long after = time;
        return newestFirst(mAnnouncements, a -> a.getLongValue("createTime") > after);
    }

    private String uploadToken() {
        String token = UUID.randomUUID().toString();
        mUploadTokens.add(token);
        return token;
    }

    private String decorationTree() {
        if (mDecorationTree == null) {
            throw new Refusal("没有装饰数据");
        }
        return mDecorationTree;
    }

    /** "" when none is saved. */
    private Object address(JSONObject pet) {
        JSONObject address = mAddresses.get(pet.getString("id"));
        return address == null ? "" : address;
    }

    private JSONObject saveAddress(JSONObject pet, JSONObject r) {
        JSONObject address = new JSONObject(true);
        for (String key : new String[] {"name", "address", "mobile"}) {
            address.put(key, need(r, key));
        }
        address.put("zipcode", r.getString("zipcode") == null ? "" : r.getString("zipcode"));
        mAddresses.put(pet.getString("id"), address);
        return address;
    }

    // ---- seed

    private JSONObject seedRequest(Object... pairs) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            r.put((String) pairs[i], pairs[i + 1]);
        }
        return r;
    }

    private void seed() {
        String photo = mBase + "files/seed/photo.png";
        String voice = mBase + "files/seed/voice.wav";
        register(seedRequest("loginName", "petlover", "password", "123456", "phoneNum", "13800000001", "source", "android",
                "nickName", "豆豆", "gender", "1", "type", "金毛", "address", "北京", "birthday", "2013-05-01", "headPortrait", photo));
        createPet(mUsers.get("u1"), seedRequest("nickName", "咪咪", "gender", "0", "type", "布偶猫", "address", "北京", "headPortrait", photo));
        register(seedRequest("loginName", "sina_10086", "password", "123456", "source", "sina",
                "nickName", "旺财", "gender", "1", "type", "柴犬", "address", "上海", "headPortrait", photo));
        register(seedRequest("loginName", "catfan", "password", "123456", "phoneNum", "13800000003", "source", "android",
                "nickName", "雪球", "gender", "0", "type", "英短", "address", "广州", "headPortrait", photo));
        mOnline.clear();
        for (String name : new String[] {"搞笑", "萌宠", "狗狗", "猫咪", "旅行"}) {
            addTag(name);
        }
        String[][] talks = {{"p1", "今天去公园玩啦", "tag2", "tag3"}, {"p3", "主人又在说我胖", "tag1", "tag3"},
                {"p4", "晒太阳的一天", "tag4", "tag2"}, {"p2", "跟主人去海边旅行", "tag4", "tag5"}};
        for (String[] t : talks) {
            createTalk(seedRequest("petId", t[0], "photoUrl", photo, "thumbUrl", photo, "audioUrl", voice, "audioSecond", 3,
                    "description", t[1], "tags", Arrays.asList(mTags.get(t[2]), mTags.get(t[3]))));
        }
        focus(mPets.get("p1"), mPets.get("p3"));
        focus(mPets.get("p3"), mPets.get("p1"));
        focus(mPets.get("p4"), mPets.get("p1"));
        createInteraction(seedRequest("petalkId", "t1", "type", "C", "petId", "p3", "comment", "好可爱"));
        createInteraction(seedRequest("petalkId", "t1", "type", "F", "petId", "p4"));
        createInteraction(seedRequest("petalkId", "t2", "type", "R", "petId", "p1"));
        long now = System.currentTimeMillis();
        String[][] notes = {{"欢迎来到宠物说", "给你的宠物配上声音，发布第一条说吧。"}, {"新装饰上线", "新的嘴巴和相框已经可以下载了。"}};
        for (int i = 0; i < notes.length; i++) {
            mAnnouncements.add(seedRequest("id", nextId("a"), "title", notes[i][0], "content", notes[i][1],
                    "createTime", now - (notes.length - i) * DAY));
        }
        mLayouts.put(1, seedRequest("code", 1, "name", "萌宠精选", "intro", "最受欢迎的萌宠", "tagId", "tag2"));
        mLayouts.put(2, seedRequest("code", 2, "name", "搞笑宠物", "intro", "每天笑一笑", "tagId", "tag1"));
        mAddresses.put("p1", seedRequest("name", "张三", "address", "北京市朝阳区宠物路1号", "mobile", "13800000001", "zipcode", "100000"));
    }
}
