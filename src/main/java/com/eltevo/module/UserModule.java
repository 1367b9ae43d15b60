/*
 * Passes each call on to an IUser listener. Every public method wraps the request in an anonymous
 * Thread subclass and hands it to the execute method inherited from BasicService. When run
 * executes, it scans the inherited mListeners for the exact IUser instance the caller gave,
 * comparing by reference, and invokes the matching IUser method with the captured arguments. An
 * IUser that is not in mListeners receives nothing. No method returns a value, so callers learn
 * nothing here about whether a listener matched. The shared instance comes from getSingleton.
 */
package com.eltevo.module;

import com.google.inject.Singleton;
import com.eltevo.Interface.IUser;
import com.eltevo.service.BasicService;
import com.eltevo.vo.petalk.PetVo;

/**
 * Carries Guice's singleton annotation, while the code here also keeps its own instance in
 * _instance.
 */
@Singleton
public class UserModule extends BasicService<IUser> {

    /**
     * Null until getSingleton first runs, then the shared instance.
     */
    private static UserModule _instance;

    /**
     * Builds the instance on the first call and returns that reference afterwards. This class
     * declares no constructor, so Java supplies a public no-argument one, and further instances
     * can also be made with new outside this method.
     */
    public static UserModule getSingleton() {
        if (_instance == null) {
            _instance = new UserModule();
        }
        return _instance;
    }

    /**
     * The parameter is copied into the final local iUser so the anonymous Thread subclass can
     * capture it; loginName and password are final for the same reason. Example: login(A, name,
     * pw) with A in mListeners results in one call to A.login(name, pw).
     */
    public void login(IUser iUserT,final String loginName,final String password) {
        final IUser iUser = iUserT;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Identity comparison: a different IUser object that is equal by equals() does not
                // match.
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.login(loginName,password);
                        break;
                    }
                }
                // Thread.run with no Runnable target does nothing, so this line has no effect on
                // the outcome.
                super.run();
            }
        };
        // The caller only creates the thread object here; the search and the listener call happen
        // inside run.
        execute(thread);
    }


    /**
     * Forwards just userId to IUser.logout.
     */
    public void logout(IUser iUserT,final String userId) {
        final IUser iUser = iUserT;
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.logout(userId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }

    /**
     * petInfo is captured by reference, not copied. Any changes the caller makes to that PetVo
     * before run executes are what the listener sees.
     */
    public void reg(IUser iUserT,final String username,final String userTel,final String icode,final PetVo petInfo,
                    final String channelCode){
        final IUser iUser = iUserT;
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.reg(username,userTel,icode,petInfo,channelCode);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Unlike the other methods, this loop has no break. If the same listener object appears in
     * mListeners more than once, resetPwd is called on it once per appearance.
     */
    public void resetPwd(IUser iUserT,final String username,final String password) {
        final IUser iUser = iUserT;
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.resetPwd(username,password);
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }

    /**
     * Sends only the username to checkUsername.
     */
    public void checkUsername(IUser iUserT,final String username) {
        final IUser iUser = iUserT;
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.checkUsername(username);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }

    /**
     * Forwards the id unchanged to getUserInfo.
     */
    public void getUserInfo(IUser iUserT,final String id){
        final IUser iUser = iUserT;
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.getUserInfo(id);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }

    /**
     * addPet and editPet take the same (userId, PetVo) pair, and as with reg the PetVo reference
     * itself is passed along.
     */
    public void addPet(IUser iUserT,final String userId,final PetVo petInfo){
        final IUser iUser = iUserT;
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.addPet(userId,petInfo);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }

    /**
     * Same argument pair as addPet, routed to editPet.
     */
    public void editPet(IUser iUserT,final String userId,final PetVo petInfo){
        final IUser iUser = iUserT;
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.editPet(userId, petInfo);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);

    }



    /**
     * delPet and changePet each forward just a petId.
     */
    public void delPet(IUser iUserT,final String petId){
        final IUser iUser = iUserT;
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.delPet(petId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);

    }


    /**
     * Same single-petId shape as delPet, routed to changePet.
     */
    public void changePet(IUser iUserT,final String petId){
        final IUser iUser = iUserT;
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.changePet(petId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);

    }


    /**
     * From here on, the IUser parameter is captured directly with no final copy. This compiles
     * only because the parameter is never reassigned, which makes it effectively final (Java 8 or
     * later).
     */
    public void focus(IUser iUser,final String petId,final String fansPetId){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.focus(petId, fansPetId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }

    /**
     * Same (petId, fansPetId) order as focus, routed to cancleFocus.
     */
    public void cancleFocus(IUser iUser,final String petId,final String fansPetId){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.cancleFocus(petId, fansPetId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }

    /**
     * Forwards petId and then the ints time, page and pageSize in that order. For example,
     * MyFans(A, p, 5, 1, 20) yields A.MyFans(p, 5, 1, 20) when A is in mListeners.
     */
    public void MyFans(IUser iUser,final String petId,final int time,final int page, final int pageSize){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.MyFans(petId, time,page,pageSize);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Identical parameters to MyFans, routed to MyFocus.
     */
    public void MyFocus(IUser iUser,final String petId,final int time,final int page,final int pageSize){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.MyFocus(petId, time,page,pageSize);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Forwards the two string ids maxMsgId and minMsgId ahead of the ints top and from. None of
     * them are checked here.
     */
    public void messageUML(IUser iUser,final String petId,final String maxMsgId,final String minMsgId,
                           final int top,final int from){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.messageUML(petId, maxMsgId, minMsgId, top, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }

    /**
     * Forwards a single messageId to messageUMC.
     */
    public void messageUMC(IUser iUser,final String messageId){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.messageUMC(messageId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Forwards petId and content in that order.
     */
    public void messageCULM(IUser iUser,final String petId,final String content){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.messageCULM(petId, content);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * The int type comes first here, ahead of petId, code and aimPetId, and the listener receives
     * them in that same order.
     */
    public void messageCUP(IUser iUser,final int type,final String petId,final String code,final String aimPetId){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.messageCUP(type, petId, code, aimPetId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }

    /**
     * Takes nothing beyond the listener, and the listener's systemVersion is called with no
     * arguments.
     */
    public void systemVersion(IUser iUser){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.systemVersion();
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }





    /**
     * Forwards id and then currPetId to petOne.
     */
    public void petOne(IUser iUser,final String id,final String currPetId){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.petOne(id,currPetId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * A no-argument call like systemVersion, routed to systemStartUp.
     */
    public void systemStartUp(IUser iUser){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.systemStartUp();
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * sinceTimestamp is a String and passes through without being parsed.
     */
    public void announcementCount(IUser iUser,final String sinceTimestamp){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.announcementCount(sinceTimestamp);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Adds the ints top and from after sinceTimestamp.
     */
    public void announcementList(IUser iUser,final String sinceTimestamp,final int top,final int from){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.announcementList(sinceTimestamp,top,from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }




    /**
     * Forwards one id to announcementOne.
     */
    public void announcementOne(IUser iUser,final String id){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.announcementOne(id);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Forwards one petId to messageUMCG.
     */
    public void messageUMCG(IUser iUser,final String petId){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.messageUMCG(petId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Forwards three strings, from, fromPetId and token, in that order. Here from is a String,
     * while other methods take an int from.
     */
    public void messageMPTS(IUser iUser,final String from,final String fromPetId,final String token){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.messageMPTS(from,fromPetId,token);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * The int pageSize comes before currPetId in both the parameter list and the forwarded call.
     */
    public void petRecommend(IUser iUser,final int pageSize,final String currPetId){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.petRecommend(pageSize,currPetId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Forwards the same petId and fansPetId pair as focus, to petfansBatchFocus.
     */
    public void petfansBatchFocus(IUser iUser,final String petId,final String fansPetId){
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (IUser tempIUser : mListeners) {
                    if (iUser == tempIUser) {
                        iUser.petfansBatchFocus(petId,fansPetId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }







}
