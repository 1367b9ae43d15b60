/*
 * Builds one DAO for each of ChatContacts, ChatMsgEntity, NewestMsg and ChatBlack on a shared
 * SQLiteDatabase, and registers each against its entity class. Each DAO gets its own clone of the
 * config found in the passed map, with an identity scope of the given type, so cached entities
 * belong to this session alone. clear empties those caches, and the getters hand out the four
 * DAOs.
 */
package com.eltevo.vo.chat;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatContactsDaoConfig;
    private final DaoConfig chatMsgEntityDaoConfig;
    private final DaoConfig newestMsgDaoConfig;
    private final DaoConfig chatBlackDaoConfig;

    private final ChatContactsDao chatContactsDao;
    private final ChatMsgEntityDao chatMsgEntityDao;
    private final NewestMsgDao newestMsgDao;
    private final ChatBlackDao chatBlackDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // A map without an entry for the class makes get return null and the clone call throw
        // NullPointerException.
        chatContactsDaoConfig = daoConfigMap.get(ChatContactsDao.class).clone();
        chatContactsDaoConfig.initIdentityScope(type);

        chatMsgEntityDaoConfig = daoConfigMap.get(ChatMsgEntityDao.class).clone();
        chatMsgEntityDaoConfig.initIdentityScope(type);

        newestMsgDaoConfig = daoConfigMap.get(NewestMsgDao.class).clone();
        newestMsgDaoConfig.initIdentityScope(type);
        
        chatBlackDaoConfig = daoConfigMap.get(ChatBlackDao.class).clone();
        chatBlackDaoConfig.initIdentityScope(type);

        // Passing this lets each DAO attach the session to its entities and reach sibling DAOs, as
        // NewestMsgDao's deep loads do.
        chatContactsDao = new ChatContactsDao(chatContactsDaoConfig, this);
        chatMsgEntityDao = new ChatMsgEntityDao(chatMsgEntityDaoConfig, this);
        newestMsgDao = new NewestMsgDao(newestMsgDaoConfig, this);
        chatBlackDao = new ChatBlackDao(chatBlackDaoConfig, this);

        registerDao(ChatContacts.class, chatContactsDao);
        registerDao(ChatMsgEntity.class, chatMsgEntityDao);
        registerDao(NewestMsg.class, newestMsgDao);
        registerDao(ChatBlack.class, chatBlackDao);
    }
    
    /**
     * Only the in-memory identity caches are emptied; table rows stay, and later loads read them
     * again from the database.
     */
    public void clear() {
        chatContactsDaoConfig.getIdentityScope().clear();
        chatMsgEntityDaoConfig.getIdentityScope().clear();
        newestMsgDaoConfig.getIdentityScope().clear();
        chatBlackDaoConfig.getIdentityScope().clear();
    }

    public ChatContactsDao getChatContactsDao() {
        return chatContactsDao;
    }

    public ChatMsgEntityDao getChatMsgEntityDao() {
        return chatMsgEntityDao;
    }

    public NewestMsgDao getNewestMsgDao() {
        return newestMsgDao;
    }

    public ChatBlackDao getChatBlackDao() {
        return chatBlackDao;
    }

}
