/*
 * Stores Operation entities in OPERATION_DB through greenDAO, each row holding a type, an identity
 * and a time next to an optional id. The bindValues overloads write the fields at bind positions 1
 * to 4, and updateKeyAfterInsert copies the row id SQLite chose back into the entity. The
 * readEntity methods read the same columns back from offset, offset + 1 and so on. hasKey reports
 * whether an entity already has an id.
 */
package iot.espressif.esp32.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import iot.espressif.esp32.db.entity.Operation;

/**
 * DAO for table "OPERATION_DB".
*/
public class OperationDao extends org.greenrobot.greendao.AbstractDao<Operation, Long> {

    private DaoSession daoSession;

    public OperationDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OPERATION_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" TEXT NOT NULL ," + // 1: type
                "\"IDENTITY\" TEXT NOT NULL ," + // 2: identity
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPERATION_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Operation entity) {
        // Resets every position to NULL first, so on a reused statement a position not bound below
        // cannot keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 as NULL, and SQLite then assigns the next row id to the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Type, identity and time are bound without null checks and match NOT NULL columns, so
        // each must be set before the entity is written.
        stmt.bindString(2, entity.getType());
        stmt.bindString(3, entity.getIdentity());
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Operation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getType());
        stmt.bindString(3, entity.getIdentity());
        stmt.bindLong(4, entity.getTime().longValue());
    }

    @Override
    protected final Long updateKeyAfterInsert(Operation entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final Operation readEntity(Cursor cursor, int offset) {
        // The isNull check keeps a missing id as null, where getLong alone could read it as 0. The
        // offset allows reading from a wider row: with offset 2, the id comes from cursor column 2
        // and the time from column 5.
        Operation entity = new Operation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // type
            cursor.getString(offset + 2), // identity
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final void attachEntity(Operation entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected final void readEntity(Cursor cursor, Operation entity, int offset) {
        // Refreshes an existing instance in place, using the same column positions as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getString(offset + 1));
        entity.setIdentity(cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
    }

    @Override
    public final Long getKey(Operation entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean hasKey(Operation entity) {
        // A null id marks an entity that has no row key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
