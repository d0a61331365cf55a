/*
 * Builds a paged source of all channel rows from the Room database singleton. The constructor
 * fetches the shared channel DAO from the database object, creating it there if absent, then wraps
 * a query over every channel row in a ChannelDataSourceFactory that paging code turns into data
 * sources. An AuthViewModel is created alongside.
 */
package app.db.repository;

import android.content.Context;

import com.syrano.data.AppDatabase;
import com.syrano.data.AppDatabase_Impl;
import com.syrano.data.model.QChannels;

import app.db.dao.ChannelDao;
import app.db.dao.ChannelDaoImpl;
import app.db.dao.ChannelDataSourceFactory;
import app.viewmodel.AuthViewModel;
import app.viewmodel.ViewModelFactory;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;

public final class ChannelRepository {

    public Context context;

    public final DataSource.Factory<Integer, QChannels> channels;

    public final ChannelDao dao;

    public final AuthViewModel viewModel;


    public ChannelRepository(Context context) {

        this.context = context;
        viewModel = new ViewModelFactory(this.context).create(AuthViewModel.class);
        AppDatabase_Impl databaseImpl = (AppDatabase_Impl) AppDatabase.Companion.getInstance(this.context);
        // Lazily create the channel DAO once per database instance
        ChannelDao channelDao;
        // The unlocked check is a fast path; repeating the null check inside the lock stops two
        // racing constructors from each creating a ChannelDaoImpl.
        if (databaseImpl._channelDao != null) {
            channelDao = databaseImpl._channelDao;
        } else {
            synchronized (databaseImpl) {
                if (databaseImpl._channelDao == null) {
                    databaseImpl._channelDao = new ChannelDaoImpl(databaseImpl);
                }
                channelDao = databaseImpl._channelDao;
            }
        }
        dao = channelDao;

        ChannelDaoImpl daoImpl = (ChannelDaoImpl) dao;
        if (daoImpl != null) {
            // The query has no placeholders, hence zero bind arguments.
            RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM channels", 0);
            this.channels = new ChannelDataSourceFactory(daoImpl, _statement);
        } else {
            throw null;
        }
    }

}
