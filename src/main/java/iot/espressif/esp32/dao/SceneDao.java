/*
 * Persists Scene2 entities in SCENE_DB through greenDAO, storing a name, an icon and a background
 * string per row under an id that SQLite can assign. Writes go through the two bindValues
 * overloads. They must fill bind positions 1 to 4 in the order that createTable declares the
 * columns, which is also the order both readEntity methods read them back. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity.
 */
package iot.espressif.esp32.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import iot.espressif.esp32.db.entity.Scene2;

/**
 * DAO for table "SCENE_DB".
*/
public class SceneDao extends org.greenrobot.greendao.AbstractDao<Scene2, Long> {

    private DaoSession daoSession;

    public SceneDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order sets the cursor indices 0 to 3 used by readEntity: id, name, icon,
        // then background in the column named BACKROUND.
        db.execSQL("CREATE TABLE " + constraint + "\"SCENE_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"ICON\" TEXT NOT NULL ," + // 2: icon
                "\"BACKROUND\" TEXT NOT NULL );"); // 3: background
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCENE_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Scene2 entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Only a non-null id is bound, so SQLite chooses the key for a new scene while a scene
            // that already has an id keeps it.
            stmt.bindLong(1, id);
        }
        // Name, icon and background are bound without null checks, matching their NOT NULL
        // columns; a null value here cannot be stored.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getIcon());
        stmt.bindString(4, entity.getBackground());
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Scene2 entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getIcon());
        stmt.bindString(4, entity.getBackground());
    }

    @Override
    protected final Long updateKeyAfterInsert(Scene2 entity, long rowId) {
        // rowId is the key SQLite just used, so the entity can be addressed by id right after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final Scene2 readEntity(Cursor cursor, int offset) {
        Scene2 entity = new Scene2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // icon
            cursor.getString(offset + 3) // background
        );
        return entity;
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the offset, so a key can be obtained without building a
        // whole Scene2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final void attachEntity(Scene2 entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected final void readEntity(Cursor cursor, Scene2 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setIcon(cursor.getString(offset + 2));
        entity.setBackground(cursor.getString(offset + 3));
    }

    @Override
    public final Long getKey(Scene2 entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean hasKey(Scene2 entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
