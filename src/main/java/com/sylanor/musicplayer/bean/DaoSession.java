/*
 * Holds one DAO per entity for a single greenDAO session. The constructor clones each config from
 * the master's map and gives the clone its own identity scope. It then builds the DAO on that
 * clone and registers it under its entity class. clear empties the three identity caches, so later
 * loads read fresh rows.
 */
package com.sylanor.musicplayer.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.sylanor.musicplayer.util.MusicInfo;
import com.sylanor.musicplayer.util.MusicInfoDao;


/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mymusicListDaoConfig;
    private final DaoConfig mymusicListDetailDaoConfig;
    private final DaoConfig musicInfoDaoConfig;

    private final mymusicListDao mymusicListDao;
    private final mymusicListDetailDao mymusicListDetailDao;
    private final MusicInfoDao musicInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the master's shared config and
        // from other sessions.
        mymusicListDaoConfig = daoConfigMap.get(mymusicListDao.class).clone();
        mymusicListDaoConfig.initIdentityScope(type);

        mymusicListDetailDaoConfig = daoConfigMap.get(mymusicListDetailDao.class).clone();
        mymusicListDetailDaoConfig.initIdentityScope(type);

        musicInfoDaoConfig = daoConfigMap.get(MusicInfoDao.class).clone();
        musicInfoDaoConfig.initIdentityScope(type);

        mymusicListDao = new mymusicListDao(mymusicListDaoConfig, this);
        mymusicListDetailDao = new mymusicListDetailDao(mymusicListDetailDaoConfig, this);
        musicInfoDao = new MusicInfoDao(musicInfoDaoConfig, this);

        // Registering by entity class lets the generic AbstractDaoSession methods, such as insert,
        // load and queryBuilder, find the right DAO.
        registerDao(mymusicList.class, mymusicListDao);
        registerDao(mymusicListDetail.class, mymusicListDetailDao);
        registerDao(MusicInfo.class, musicInfoDao);
    }
    
    public void clear() {
        // Only the caches are emptied; entity objects already handed out keep their values.
        mymusicListDaoConfig.clearIdentityScope();
        mymusicListDetailDaoConfig.clearIdentityScope();
        musicInfoDaoConfig.clearIdentityScope();
    }

    public mymusicListDao getMymusicListDao() {
        return mymusicListDao;
    }

    public mymusicListDetailDao getMymusicListDetailDao() {
        return mymusicListDetailDao;
    }

    public MusicInfoDao getMusicInfoDao() {
        return musicInfoDao;
    }

}
