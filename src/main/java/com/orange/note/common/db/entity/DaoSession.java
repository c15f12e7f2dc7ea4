/*
 * Gives each session its own copy of the Settings DAO config, with an identity scope of the
 * requested type. It then builds that DAO and registers it for the Settings entity. clear empties
 * this session's cached Settings objects.
 */
package com.orange.note.common.db.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig daoConfigSettings;


	private final SettingsDao settingsDao;

	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Cloning gives each session a separate identity cache instead of sharing the master's
		// config.
		daoConfigSettings = daoConfigMap.get(SettingsDao.class).clone();
		daoConfigSettings.initIdentityScope(type);
		settingsDao = new SettingsDao(daoConfigSettings, this);

		registerDao(Settings.class, settingsDao);
	}

	public void clear() {
		daoConfigSettings.clearIdentityScope();
	}

	public SettingsDao getSettingsDao() {
		return settingsDao;
	}

}
