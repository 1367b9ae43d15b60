/*
 * Routes caller requests to ISay listeners. Each public method packs its arguments into an
 * anonymous Thread subclass and passes that object to execute, which is inherited from
 * BasicService. The thread's run method searches the inherited mListeners for the exact instance
 * the caller supplied, comparing by reference, and calls the matching ISay method on it with the
 * captured arguments. A caller that is not in mListeners gets no call at all. The shared instance
 * is reached through getSingleton, and the only state kept here is that static reference.
 */
package com.eltevo.module;

import com.google.inject.Singleton;
import com.eltevo.Interface.ISay;
import com.eltevo.service.BasicService;

/**
 * The class-level singleton annotation is from Guice, while code in this class obtains its
 * instance through getSingleton.
 */
@Singleton
public class SayModule extends BasicService<ISay> {

    /**
     * Null until getSingleton is first called, and from then on the instance that every later
     * getSingleton call returns.
     */
    private static SayModule _instance;

    /**
     * Builds the instance on the first call and returns that same reference on every later call.
     */
    public static SayModule getSingleton() {
        if (_instance == null) {
            _instance = new SayModule();
        }
        return _instance;
    }

    /**
     * Private, so instances come only from getSingleton within this class.
     */
    private SayModule() {
    }


    /**
     * Asks the listener for all say tags, with no arguments. Example: if mListeners holds A and B
     * and iSay is B, run skips A, calls B.getSayTagAll() once and stops. If iSay was never added
     * to mListeners, the loop ends and no call is made.
     */
    public void getSayTagAll(final ISay iSay){
        Thread thread = new Thread(){
            @Override
            public void run() {
                // Matching uses == rather than equals, so only the identical object passed in
                // qualifies. The break keeps it to one call even if that object sits in the list
                // twice.
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        // Calls through iSay rather than tempISay; the == test just passed, so
                        // both names refer to the same object.
                        iSay.getSayTagAll();
                        break;
                    }
                }
                // This Thread was built without a Runnable, so Thread.run here has no target and
                // returns without doing anything.
                super.run();
            }
        };
        // Only the thread object is created on the caller's side; the listener lookup and the call
        // happen when its run method executes.
        execute(thread);
    }


    /**
     * Despite the method's name, this forwards to ISay.getTopTag, which takes no arguments.
     */
    public void getTopTagAll(final ISay iSay){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        iSay.getTopTag();
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * pageIndex and pageSize are copied into the anonymous class when the thread is built. For a
     * call such as (listener, 2, 20), the listener later receives getSayTagByPage(2, 20) whatever
     * the caller does afterwards.
     */
    public void getSayTagByPage(final ISay iSay,final int pageIndex,final int pageSize){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.getSayTagByPage(pageIndex,pageSize);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * tagId is forwarded exactly as given, so a null or empty id reaches the listener unchanged.
     */
    public void tagOne(final ISay iSay, final String tagId){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.tagOne(tagId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Forwards currPetId, pageIndex, pageSize and from in that order; the iSay argument only
     * selects which listener receives them.
     */
    public void petalkList(final ISay iSay, final String currPetId, final int pageIndex,
                           final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.petalkList(currPetId, pageIndex, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Same shape as petalkList, with the extra id placed first in the forwarded call.
     */
    public void petalkTagList(final ISay iSay, final String id, final String currPetId,
                              final int pageIndex,
                              final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.petalkTagList(id,currPetId, pageIndex, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * Unlike petalkTagList, this takes a String top where that method has the int pageIndex, and
     * passes top along unchanged.
     */
    public void petalkTagListTimeline(final ISay iSay, final String id, final String currPetId, final String top,
                              final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.petalkTagListTimeline(id,currPetId, top, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }




    /**
     * Forwards currPetId, top, pageSize and from; there is no int page index in this call.
     */
    public void petalkFocusList(final ISay iSay, final String currPetId, final String top,
                           final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.petalkFocusList(currPetId, top, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }


    /**
     * orderBy and sort travel as plain strings and are not interpreted here; what they mean is up
     * to the listener.
     */
    public void petalkUserList(final ISay iSay, final String petId, final String orderBy, final String sort,
                           final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.petalkUserList(petId, orderBy, sort, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * code comes first in the forwarded call, ahead of currPetId and the three paging ints.
     */
    public void petalkChannel(final ISay iSay,final String code, final String currPetId, final int pageIndex,
                              final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.petalkChannel(code,currPetId, pageIndex, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * Keeps the argument order: petId, then currPetId, then pageIndex, pageSize and from.
     */
    public void petalkPetBreed(final ISay iSay,final String petId,final String currPetId, final int pageIndex,
                              final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.petalkPetBreed(petId,currPetId, pageIndex, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * Same parameter shape as petalkFocusList (currPetId, top, pageSize, from), but reaches
     * ISay.petalkAll.
     */
    public void petalkAll(final ISay iSay, final String currPetId, final String top,
                               final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.petalkAll(currPetId, top, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * Sends only petalkId. This method returns void, so the caller cannot tell from here whether a
     * matching listener was found.
     */
    public void petalkDelete(final ISay iSay,final String petalkId){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.petalkDelete(petalkId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * Forwards petalkId and then currPetId.
     */
    public void petalkOne(final ISay iSay,final String petalkId, final String currPetId){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.petalkOne(petalkId,currPetId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * After petalkId and currPetId, forwards the string top followed by the ints pageSize and
     * from.
     */
    public void interactionList(final ISay iSay,final String petalkId,final String currPetId, final String top,
                          final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.interactionList(petalkId, currPetId, top, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * Shorter overload that delegates to the full form, passing empty strings for comment and
     * audioUrl and 0 for audioSecond. Both overloads therefore reach the listener through one
     * thread body.
     */
    public void interactionCreate(final ISay iSay,final String petalkId, final String type,
                                 final String petId,final String aimPetId){

        interactionCreate(iSay, petalkId, type, petId, aimPetId, "", "", 0);
    }

    /**
     * Carries seven values to the listener. audioSecond is a float, so the int 0 from the shorter
     * overload arrives as 0.0f.
     */
    public void interactionCreate(final ISay iSay,final String petalkId, final String type,
                                  final String petId,final String aimPetId,final String comment,
                                  final String audioUrl,final float audioSecond){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        // Arguments are forwarded in parameter order, with comment, audioUrl and
                        // audioSecond after the four ids.
                        tempISay.interactionCreate(petalkId, type, petId, aimPetId,comment,audioUrl,audioSecond);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }





    /**
     * searchPetalk, searchTag and searchUser take identical parameters (petId, keyword, pageIndex,
     * pageSize, from). They differ only in which ISay method the matched listener receives.
     */
    public void searchPetalk(final ISay iSay,final String petId,final String keyword, final int pageIndex,
                                  final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.searchPetalk(petId, keyword, pageIndex, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }





    /**
     * Routes the same five search values to ISay.searchTag.
     */
    public void searchTag(final ISay iSay,final String petId,final String keyword, final int pageIndex,
                             final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.searchTag(petId, keyword, pageIndex, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }





    /**
     * Routes the same five search values to ISay.searchUser.
     */
    public void searchUser(final ISay iSay,final String petId,final String keyword, final int pageIndex,
                             final int pageSize, final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.searchUser(petId, keyword, pageIndex, pageSize, from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * Forwards a single petalkId to counterPetalk.
     */
    public void counterPetalk(final ISay iSay,final String petalkId){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.counterPetalk(petalkId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * Forwards a single petId to counterPet.
     */
    public void counterPet(final ISay iSay,final String petId){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.counterPet(petId);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }




    /**
     * Forwards only the int from, to layoutIntro.
     */
    public void layoutIntro(final ISay iSay,final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.layoutIntro(from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }



    /**
     * Mirrors layoutIntro but reaches layoutDatum instead.
     */
    public void layoutDatum(final ISay iSay,final int from){
        Thread thread = new Thread(){
            @Override
            public void run() {
                for (ISay tempISay : mListeners) {
                    if (tempISay == iSay) {
                        tempISay.layoutDatum(from);
                        break;
                    }
                }
                super.run();
            }
        };
        execute(thread);
    }





}
