/*
 * Declares the account-side requests; as in ISay, every call returns void and its outcome comes
 * back only through the implementation's handler. reg, addPet and editPet carry a whole PetVo
 * rather than separate fields, and reg also takes a platform string. The lists mix two paging
 * styles: MyFans, MyFocus and announcementList take a pageIndex, while messageUML takes a startId.
 * The fan and message lists also take a resetList int.
 */
package com.eltevo.Interface;

import com.eltevo.vo.petalk.PetVo;

/**
 * Account, pet, fan, message, announcement and system requests; each reports to the handler of
 * its implementation.
 */
public interface IUser {

    void login(String lName, String pwd);

    void logout(String userId);

    void checkUsername(String lName);

    void getUserInfo(String userId);

    void reg(String lName, String pwd, String phoneNum, PetVo mpet, String platform);

    void resetPwd(String email, String pwd);

    void editPwd(String id, String oldPassword, String newPassword);

    void addPet(String userId, PetVo pet);

    void editPet(String userId, PetVo pet);

    void delPet(String id);

    void changePet(String id);

    void focus(String petId, String fansPetId);

    void cancleFocus(String petId, String fansPetId);

    void MyFans(String petId, int pageIndex, int pageSize, int resetList);

    void MyFocus(String petId, int pageIndex, int pageSize, int resetList);

    void messageUML(String petId, String type, String startId, int pageSize, int resetList);

    void messageUMCG(String petId);

    void messageUMC(String petId);

    void messageCULM(String phoneNum, String message);

    void messageCUP(int type, String petId, String petalkId, String reportPetId);

    void systemVersion();

    void petOne(String id, String currPetId);

    void systemStartUp();

    void announcementCount(String id);

    void announcementList(String id, int pageIndex, int pageSize);

    void announcementOne(String id);

    void messageMPTS(String userId, String petId, String deviceToken);

    /**
     * Takes a pageSize and an id but no page index.
     */
    void petRecommend(int pageSize, String id);

    void petfansBatchFocus(String petId, String ids);
}
