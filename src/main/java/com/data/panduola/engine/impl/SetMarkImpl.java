/*
 * Passes mark settings reads and writes straight to the MarkDao singleton, which is fetched once
 * when this class's eager singleton is built.
 */
package com.data.panduola.engine.impl;

import com.data.panduola.bean.SettingInfo;
import com.data.panduola.db.dao.MarkDao;
import com.data.panduola.engine.interf.ISetMark;

public class SetMarkImpl implements ISetMark {
	private static SetMarkImpl instance = new SetMarkImpl();
	private MarkDao dao;

	public static SetMarkImpl getInstance() {
		return instance;
	}

	public SetMarkImpl() {
		dao = MarkDao.getInstance();
	}

	@Override
	public SettingInfo findMark() {
		return dao.findMark();
	}

	/**
	 * The boolean result comes unchanged from MarkDao.
	 */
	@Override
	public boolean addMark(SettingInfo entity) {
		return dao.addMark(entity);
	}

	@Override
	public boolean updateMark(SettingInfo entity) {
		return dao.updateMark(entity);
	}

}
