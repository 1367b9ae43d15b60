/*
 * Maps NewestMsg entities to the NEWEST_MSG table, keyed by the petId string, storing a chat
 * message id, an optional count and a date as epoch milliseconds. Besides single-table reads it
 * offers deep loads: one SELECT left-joins CHAT_CONTACTS and CHAT_MSG_ENTITY, and each wide row is
 * split by column counts into a NewestMsg with its contact and message attached. The deep methods
 * reach sibling DAOs through the DaoSession, so they need the two-argument constructor.
 */
package com.eltevo.vo.chat;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * DAO for table NEWEST_MSG.
*/
public class NewestMsgDao extends AbstractDao<NewestMsg, String> {

    public static final String TABLENAME = "NEWEST_MSG";

    /**
     * Properties of entity NewestMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property PetId = new Property(0, String.class, "petId", true, "PET_ID");
        /**
         * chatMsgEntityId and date map to NOT NULL columns, unlike the nullable msgCount.
         */
        public final static Property ChatMsgEntityId = new Property(1, long.class, "chatMsgEntityId", false, "CHAT_MSG_ENTITY_ID");
        public final static Property MsgCount = new Property(2, Integer.class, "msgCount", false, "MSG_COUNT");
        public final static Property Date = new Property(3, Date.class, "date", false, "DATE");
    };

    private DaoSession daoSession;


    public NewestMsgDao(DaoConfig config) {
        super(config);
    }
    
    public NewestMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'NEWEST_MSG' (" + //
                "'PET_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: petId
                "'CHAT_MSG_ENTITY_ID' INTEGER NOT NULL ," + // 1: chatMsgEntityId
                "'MSG_COUNT' INTEGER," + // 2: msgCount
                "'DATE' INTEGER NOT NULL );"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWEST_MSG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewestMsg entity) {
        // Cleared first so a skipped null petId or msgCount is bound as NULL, not as the previous
        // entity's value.
        stmt.clearBindings();
 
        String petId = entity.getPetId();
        if (petId != null) {
            stmt.bindString(1, petId);
        }
        // A primitive long, so it is always bound, with no null check.
        stmt.bindLong(2, entity.getChatMsgEntityId());
 
        Integer msgCount = entity.getMsgCount();
        if (msgCount != null) {
            stmt.bindLong(3, msgCount);
        }
        // The date is stored as milliseconds since the epoch, for example 1000 for one second past
        // it; getDate must not return null here or getTime throws.
        stmt.bindLong(4, entity.getDate().getTime());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(NewestMsg entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public NewestMsg readEntity(Cursor cursor, int offset) {
        // msgCount keeps a SQL NULL as a null Integer, while the date is rebuilt from the stored
        // milliseconds.
        NewestMsg entity = new NewestMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // petId
            cursor.getLong(offset + 1), // chatMsgEntityId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // msgCount
            new Date(cursor.getLong(offset + 3)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewestMsg entity, int offset) {
        entity.setPetId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChatMsgEntityId(cursor.getLong(offset + 1));
        entity.setMsgCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDate(new Date(cursor.getLong(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(NewestMsg entity, long rowId) {
        return entity.getPetId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NewestMsg entity) {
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
    
    /**
     * The deep SELECT text is built on first use and then reused for this DAO's lifetime.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column order T, then T0, then T1 fixes the offsets that loadCurrentDeep reads
            // from.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getChatContactsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getChatMsgEntityDao().getAllColumns());
            builder.append(" FROM NEWEST_MSG T");
            // A left join still returns the NEWEST_MSG row when no contact or message matches;
            // their columns then come back NULL.
            builder.append(" LEFT JOIN CHAT_CONTACTS T0 ON T.'PET_ID'=T0.'PET_ID'");
            builder.append(" LEFT JOIN CHAT_MSG_ENTITY T1 ON T.'CHAT_MSG_ENTITY_ID'=T1.'_id'");
            // The trailing space lets callers append a WHERE clause straight onto the text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected NewestMsg loadCurrentDeep(Cursor cursor, boolean lock) {
        NewestMsg entity = loadCurrent(cursor, 0, lock);
        // NEWEST_MSG has four columns, so contact columns start at offset 4; adding the three
        // contact columns puts message columns at offset 7.
        int offset = getAllColumns().length;

        ChatContacts chatContacts = loadCurrentOther(daoSession.getChatContactsDao(), cursor, offset);
        entity.setChatContacts(chatContacts);
        offset += daoSession.getChatContactsDao().getAllColumns().length;

        ChatMsgEntity chatMsgEntity = loadCurrentOther(daoSession.getChatMsgEntityDao(), cursor, offset);
        // The contact is set even when the read returns null, while the message is set only when
        // non-null, so a message already on the entity is kept.
        if (chatMsgEntity != null) {
            entity.setChatMsgEntity(chatMsgEntity);
        }

        return entity;    
    }

    /**
     * Returns null for a null key or no matching row, and throws IllegalStateException when more
     * than one row matches; the key is passed to the query as its string form.
     */
    public NewestMsg loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new NewestMsg objects. */
    public List<NewestMsg> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<NewestMsg> list = new ArrayList<NewestMsg>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // so each row is loaded with lock false; unlock sits in finally so an exception cannot
            // leave it locked.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<NewestMsg> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether loading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<NewestMsg> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the select, so it must start with WHERE or
        // another clause, and columns need the T alias because PET_ID also exists in T0, for
        // example queryDeep("WHERE T.'PET_ID'=?", id).
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
