/*
 * Stores User2 accounts in USER_DB through greenDAO. Id, email, key and name are required columns;
 * password is the only optional one. The bindValues overloads write the id and the three required
 * strings without checks and bind the password only when it is present. The readEntity methods
 * read the same five columns back and check only the password for NULL. The id is a NOT NULL
 * primary key supplied by each entity, so hasKey is not supported here.
 */
package iot.espressif.esp32.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import iot.espressif.esp32.db.entity.User2;

/**
 * DAO for table "USER_DB".
*/
public class UserDao extends org.greenrobot.greendao.AbstractDao<User2, Long> {

    private DaoSession daoSession;

    public UserDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the cursor indices 0 to 4; the password at index 4 is the only
        // column allowed to be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"EMAIL\" TEXT NOT NULL ," + // 1: email
                "\"KEY\" TEXT NOT NULL ," + // 2: key
                "\"NAME\" TEXT NOT NULL ," + // 3: name
                "\"PASSWORD\" TEXT);"); // 4: password
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User2 entity) {
        stmt.clearBindings();
        // The id is bound like the required fields, so the stored row takes the entity's own id;
        // email, key and name must be non-null to fit their NOT NULL columns.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getEmail());
        stmt.bindString(3, entity.getKey());
        stmt.bindString(4, entity.getName());
 
        // A null password leaves position 5 as NULL after clearBindings, so a user can be saved
        // without one.
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, User2 entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getEmail());
        stmt.bindString(3, entity.getKey());
        stmt.bindString(4, entity.getName());
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(User2 entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final User2 readEntity(Cursor cursor, int offset) {
        // Only the password goes through isNull; the other columns are NOT NULL, so reading them
        // directly matches the schema.
        User2 entity = new User2(
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // email
            cursor.getString(offset + 2), // key
            cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // password
        );
        return entity;
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    protected final void attachEntity(User2 entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected final void readEntity(Cursor cursor, User2 entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setEmail(cursor.getString(offset + 1));
        entity.setKey(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        // The refresh path mirrors the constructor path, including the null check on the password.
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public final Long getKey(User2 entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean hasKey(User2 entity) {
        // Every User2 is treated as carrying its required id, and any call asking whether it has
        // one throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
