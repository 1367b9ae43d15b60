/*
 * Declares the talk-side requests. Every call returns void, so its result arrives only through the
 * implementation's handler. Lists are paged in two ways: some take a pageIndex with pageSize,
 * while the timeline-style calls (petalkTagListTimeline, petalkFocusList, petalkUserList,
 * petalkAll, interactionList) take an id in its place. Most list calls also carry a trailing int,
 * named what or arg, after the paging values.
 */
package com.eltevo.Interface;

/**
 * Tag, talk, interaction, search, counter and layout requests; each reports to the handler of its
 * implementation.
 */
public interface ISay {

    void getSayTagAll();

    void getTopTag();

    void tagOne(String tagId);

    void getSayTagByPage(int pageIndex, int pageSize);

    void getDecorationTree(String version);

    void petalkDelete(String petalkId);

    void petalkOne(String petalkId, String currPetId);

    void petalkList(String petId, int pageIndex, int pageSize, int what);

    void petalkTagList(String tagId, String petId, int pageIndex, int pageSize, int what);

    /**
     * Takes the same parameters as petalkTagList, except that an id takes the place of pageIndex.
     */
    void petalkTagListTimeline(String tagId, String petId, String id, int pageSize, int what);

    void petalkFocusList(String petId, String id, int pageSize, int what);

    void petalkUserList(String petId, String type, String id, int pageSize, int arg);

    void petalkChannel(String code, String petId, int pageIndex, int pageSize, int what);

    void petalkPetBreed(String code, String currPetId, int pageIndex, int pageSize, int what);

    void petalkAll(String currPetId, String id, int pageSize, int what);

    void interactionList(String petalkId, String type, String id, int pageSize, int arg);

    void interactionCreate(String petalkId, String type, String petId, String aimPetId, String comment, String audioUrl,
            float audioSecond);

    void searchPetalk(String petId, String keyword, int pageIndex, int pageSize, int arg);

    void searchTag(String petId, String keyword, int pageIndex, int pageSize, int arg);

    void searchUser(String petId, String keyword, int pageIndex, int pageSize, int arg);

    void counterPetalk(String petalkId);

    void counterPet(String petId);

    void layoutIntro(int code);

    void layoutDatum(int code);
}
