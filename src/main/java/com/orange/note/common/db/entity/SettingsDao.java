/*
 * Maps Settings objects to rows of the SETTINGS table for greenDAO. Properties gives each field
 * its column and index, bindValues writes the fields into a statement by those indexes, and
 * readEntity reads them back from a cursor at an offset. The Long id is the primary key and is
 * filled in after inserts by updateKeyAfterInsert.
 */
package com.orange.note.common.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SETTINGS".
 */
public class SettingsDao extends AbstractDao<Settings, Long> {

	public static final String TABLENAME = "SETTINGS";

	/**
	 * Properties of entity Settings.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 3 equal the bind positions minus one and the cursor offsets used below, so
		 * the columns must stay in this order.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
		public final static Property Scope = new Property(3, Integer.class, "scope", false, "SCOPE");
	}


	public SettingsDao(DaoConfig config) {
		super(config);
	}

	public SettingsDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id is an autoincrement key, so a row inserted without an id gets a new one. No column
		// is declared NOT NULL.
		db.execSQL("CREATE TABLE " + constraint + "\"SETTINGS\" (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"\"NAME\" TEXT," +
				"\"VALUE\" TEXT," +
				"\"SCOPE\" INTEGER);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTINGS\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, Settings entity) {
		// Clearing first makes any null field bind as SQL NULL instead of a value left over from
		// the previous entity.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}
		String value = entity.getValue();
		if (value != null) {
			stmt.bindString(3, value);
		}
		Integer scope = entity.getScope();
		if (scope != null) {
			stmt.bindLong(4, scope);
		}
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Settings entity) {
		bindValues(new StandardDatabaseStatement(stmt), entity);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key sits at the given offset plus 0, and is null when that column holds NULL.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Settings readEntity(Cursor cursor, int offset) {
		Settings entity = new Settings();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Settings entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		// Each column is checked for NULL first, since getLong or getInt would otherwise read NULL
		// as 0.
		entity.setScope(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
	}

	@Override
	protected final Long updateKeyAfterInsert(Settings entity, long rowId) {
		// Copies SQLite's row id back into the entity, so a later update or delete finds the same
		// row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Settings entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Settings entity) {
		// Unlike getKey, this does not check for a null entity.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}
