/*
 * Opens the note database under a fixed file name through the greenDAO open helper, so tables are
 * created on first open. On upgrade it logs and then calls an empty hook, so existing tables and
 * rows stay. On downgrade it catches and prints any exception the base class throws.
 */
package com.orange.note.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.orange.note.common.db.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class NoteOpenHelper extends DaoMaster.OpenHelper {

	private static final String DB_NAME = "OrangeNote.db";


	public NoteOpenHelper(Context context) {
		super(context, DB_NAME);
	}
	
	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
		dropTables(db, oldVersion);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// The standard SQLiteOpenHelper implementation throws when the stored version is
			// higher than the code's. Catching it here lets opening continue with the existing
			// schema.
			super.onDowngrade(db, oldVersion, newVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// No tables are dropped; existing data is kept on upgrade.
	private void dropTables(Database db, int oldVersion) {
	}
	
}
