/*
 * Maps ChatContacts entities to the CHAT_CONTACTS table for greenDAO, keyed by the petId string,
 * with three TEXT columns. The column order 0 to 2 is shared by Properties, the CREATE TABLE text,
 * the 1-based indices in bindValues and the cursor offsets in readEntity, so a change to one must
 * be mirrored in all. Built through DaoSession, each entity it attaches receives that session.
 */
package com.eltevo.vo.chat;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CHAT_CONTACTS.
*/
public class ChatContactsDao extends AbstractDao<ChatContacts, String> {

    public static final String TABLENAME = "CHAT_CONTACTS";

    /**
     * Properties of entity ChatContacts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each Property equals its cursor offset and is one less than its statement
         * bind index.
         */
        public final static Property PetId = new Property(0, String.class, "petId", true, "PET_ID");
        public final static Property HeadPortrait = new Property(1, String.class, "headPortrait", false, "HEAD_PORTRAIT");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
    };

    private DaoSession daoSession;


    public ChatContactsDao(DaoConfig config) {
        super(config);
    }
    
    public ChatContactsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, createTable can run on every start without failing when the table
        // is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_CONTACTS' (" + //
                "'PET_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: petId
                "'HEAD_PORTRAIT' TEXT," + // 1: headPortrait
                "'NICK_NAME' TEXT);"); // 2: nickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_CONTACTS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatContacts entity) {
        // Null fields are skipped rather than bound, so clearing first makes them NULL instead of
        // keeping a value left from the previous entity on a reused statement.
        stmt.clearBindings();
 
        String petId = entity.getPetId();
        if (petId != null) {
            stmt.bindString(1, petId);
        }
 
        String headPortrait = entity.getHeadPortrait();
        if (headPortrait != null) {
            stmt.bindString(2, headPortrait);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(ChatContacts entity) {
        super.attachEntity(entity);
        // Giving the entity the session lets it reach other DAOs of the same session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public ChatContacts readEntity(Cursor cursor, int offset) {
        // The offset lets rows be read from a wider joined cursor: NewestMsgDao's deep select
        // places these three columns after NEWEST_MSG's four, so petId is read at column 4.
        ChatContacts entity = new ChatContacts( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // petId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // headPortrait
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // nickName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatContacts entity, int offset) {
        entity.setPetId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setHeadPortrait(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ChatContacts entity, long rowId) {
        // The key is petId itself, so the SQLite rowId is ignored.
        return entity.getPetId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ChatContacts entity) {
        if(entity != null) {
            return entity.getPetId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
