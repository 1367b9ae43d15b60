/*
 * A mutable bean with no logic or checks: each getter returns what its setter last stored, so a
 * user built by hand, as the setting tests do with only an id and a login name, has a null current
 * pet.
 */
package com.eltevo.vo.petalk;

/**
 * The logged-in user as the login reply carries it, with the pet currently active.
 */
public class UserVo {

    private String id;
    private String loginName;
    private PetVo currentPet;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public PetVo getCurrentPet() {
        return currentPet;
    }

    public void setCurrentPet(PetVo currentPet) {
        this.currentPet = currentPet;
    }
}
