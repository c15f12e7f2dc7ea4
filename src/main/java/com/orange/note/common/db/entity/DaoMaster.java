/*
 * Holds the greenDAO schema version and builds sessions over one database. The constructor
 * registers the Settings DAO, the static helpers run its table create and drop statements, and
 * newSession hands the registered configs to a DaoSession. OpenHelper creates the tables when a
 * new database is opened. DevOpenHelper drops and recreates them on upgrade, so stored rows are
 * lost.
 */
package com.orange.note.common.db.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed to both the master and the open helpers. A database whose stored version is lower
	 * than this triggers onUpgrade when it is opened.
	 */
	public static final int SCHEMA_VERSION = 1;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		SettingsDao.createTable(db, ifNotExists);

	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(Database db, boolean ifExists) {
		SettingsDao.dropTable(db, ifExists);

	}

	/**
	 * Opens or creates a writable database through DevOpenHelper, so an upgrade on this path
	 * discards data. It returns a session whose identity scope is per session.
	 */
	public static DaoSession newDevSession(Context context, String name) {
		Database db = new DevOpenHelper(context, name).getWritableDb();
		return new DaoMaster(db).newSession();
	}


	public DaoMaster(SQLiteDatabase db) {
		// Wraps the raw SQLite handle in greenDAO's Database interface, so both constructors end
		// in the same setup.
		this(new StandardDatabase(db));
	}

	public DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(SettingsDao.class);

	}

	@Override
	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/**
	 * Calls {@link #onCreate(Database)} upon creation
	 * of a new (empty) database.
	 */
	public static abstract class OpenHelper extends DatabaseOpenHelper {
		public OpenHelper(Context context, String name) {
			super(context, name, SCHEMA_VERSION);
		}

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// Passing false omits IF NOT EXISTS. SQLiteOpenHelper calls onCreate only when the
			// database is first created, so the table cannot already exist.
			createAllTables(db, false);
		}
	}

	/** WARNING: Drops all table on Upgrade! Use only during development. */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name) {
			super(context, name);
		}

		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Dropping first lets onCreate's plain CREATE TABLE succeed on an upgraded file.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

}
