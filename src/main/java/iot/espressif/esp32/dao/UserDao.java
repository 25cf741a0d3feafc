package iot.espressif.esp32.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import iot.espressif.esp32.db.entity.User2;

/**
 * DAO for table "USER_DB".
*/
public class UserDao extends org.greenrobot.greendao.a_2<User2, Long> {

    private DaoSession daoSession;

    public UserDao(org.greenrobot.greendao.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is NOT NULL, so ids come from the entity rather than being assigned. Only PASSWORD
        // may be NULL.
        db.a("CREATE TABLE " + constraint + "\"USER_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"EMAIL\" TEXT NOT NULL ," + // 1: email
                "\"KEY\" TEXT NOT NULL ," + // 2: key
                "\"NAME\" TEXT NOT NULL ," + // 3: name
                "\"PASSWORD\" TEXT);"); // 4: password
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DB\"";
        db.a(sql);
    }

    @Override
    protected final void a(SQLiteStatement stmt, User2 entity) {
        // Email, key and name are bound without checks. A null in any of them fails at bindString,
        // matching their NOT NULL columns.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getEmail());
        stmt.bindString(3, entity.getKey());
        stmt.bindString(4, entity.getName());
 
        // A null password leaves position 5 unbound, so the column stores NULL.
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
    }

    @Override
    protected final void a(org.greenrobot.greendao.a.c stmt, User2 entity) {
        stmt.b();
        // Uses the same positions as the SQLiteStatement overload. Only password, at 5, is
        // optional.
        stmt.a(1, entity.getId());
        stmt.a(2, entity.getEmail());
        stmt.a(3, entity.getKey());
        stmt.a(4, entity.getName());
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.a(5, password);
        }
    }

    @Override
    protected final Long a(User2 entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final User2 b(Cursor cursor, int offset) {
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
    public final Long a(Cursor cursor, int offset) {
        // _id is NOT NULL here, so the key is read without a null check.
        return cursor.getLong(offset + 0);
    }

    @Override
    protected final void a(User2 entity) {
        super.a(entity);
        entity.setDaoSession(daoSession);
    }

}
