/*
 * Maps Sniffer records to SNIFFER_DB through greenDAO. Apart from the id, the table has eight
 * columns, none of them NOT NULL, holding type, bssid, UTC time, RSSI, channel, device MAC,
 * organization and name. Every field is optional on both paths: bindValues binds a value only when
 * its getter returns non-null, and both readEntity methods test each column with isNull before
 * reading it. Because the two paths match, a partly filled record is stored and read back with the
 * same fields still null.
 */
package iot.espressif.esp32.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import iot.espressif.esp32.db.entity.Sniffer;

/**
 * DAO for table "SNIFFER_DB".
*/
public class SnifferDao extends org.greenrobot.greendao.AbstractDao<Sniffer, Long> {

    /**
     * Kept so attachEntity can hand this session to each Sniffer it attaches.
     */
    private DaoSession daoSession;

    public SnifferDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the cursor indices 0 to 8 and the bind positions 1 to 9 used
        // below. A column added here must be added at the matching index in both bindValues
        // overloads and both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"SNIFFER_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"BSSID\" TEXT," + // 2: bssid
                "\"UTC_TIME\" INTEGER," + // 3: utc_time
                "\"RSSI\" INTEGER," + // 4: rssi
                "\"CHANNEL\" INTEGER," + // 5: channel
                "\"DEVICE_MAC\" TEXT," + // 6: device_mac
                "\"ORGANIZATION\" TEXT," + // 7: organization
                "\"NAME\" TEXT);"); // 8: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SNIFFER_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sniffer entity) {
        // The reset matters most for this table: a null field is skipped below, so without it a
        // reused statement would carry the previous record's value into that column.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // type, rssi and channel are Integer values bound through bindLong; widening from int
            // to long loses nothing, and they are read back with getInt.
            stmt.bindLong(2, type);
        }
 
        String bssid = entity.getBssid();
        if (bssid != null) {
            stmt.bindString(3, bssid);
        }
 
        Long utc_time = entity.getUtcTime();
        if (utc_time != null) {
            // utc_time is a Long and is read back with getLong, so its full 64-bit range survives
            // the round trip, unlike the Integer columns.
            stmt.bindLong(4, utc_time);
        }
 
        Integer rssi = entity.getRssi();
        if (rssi != null) {
            stmt.bindLong(5, rssi);
        }
 
        Integer channel = entity.getChannel();
        if (channel != null) {
            stmt.bindLong(6, channel);
        }
 
        String device_mac = entity.getDeviceMac();
        if (device_mac != null) {
            stmt.bindString(7, device_mac);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(8, organization);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Sniffer entity) {
        // Uses the same order and null guards as the SQLiteStatement overload above; the two must
        // be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        String bssid = entity.getBssid();
        if (bssid != null) {
            stmt.bindString(3, bssid);
        }
 
        Long utc_time = entity.getUtcTime();
        if (utc_time != null) {
            stmt.bindLong(4, utc_time);
        }
 
        Integer rssi = entity.getRssi();
        if (rssi != null) {
            stmt.bindLong(5, rssi);
        }
 
        Integer channel = entity.getChannel();
        if (channel != null) {
            stmt.bindLong(6, channel);
        }
 
        String device_mac = entity.getDeviceMac();
        if (device_mac != null) {
            stmt.bindString(7, device_mac);
        }
 
        String organization = entity.getOrganization();
        if (organization != null) {
            stmt.bindString(8, organization);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(Sniffer entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final Sniffer readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getInt and getLong may return 0 for
        // NULL. Without the check, a record stored with no rssi would come back with rssi 0 and
        // could not be told apart from a stored 0.
        Sniffer entity = new Sniffer(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bssid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // utc_time
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // rssi
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // channel
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // device_mac
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // organization
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // name
        );
        return entity;
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final void attachEntity(Sniffer entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected final void readEntity(Cursor cursor, Sniffer entity, int offset) {
        // Overwrites every field of an existing instance, setting a field to null wherever its
        // column is NULL, so no stale value is left from before the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setBssid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUtcTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRssi(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setChannel(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDeviceMac(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrganization(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    public final Long getKey(Sniffer entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean hasKey(Sniffer entity) {
        // The id is nullable, so a Sniffer built without one reports no key until
        // updateKeyAfterInsert fills it in after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
