/*
 * Exposes the profile table as LiveData, built from the profile DAO's implementation and the
 * database it holds.
 */
package app.db.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.syrano.data.AppDatabase;
import com.syrano.data.model.Profile;

import app.db.dao.ProfileDao;
import app.db.dao.ProfileDaoImpl;
import app.db.dao.ProfileQuery;

import androidx.room.RoomSQLiteQuery;

public final class ProfileRepository {

    public Context context;

    public final LiveData<Profile> profile;

    public final ProfileDao dao;


    public ProfileRepository(Context context) {

        this.context = context;
        dao = AppDatabase.Companion.getInstance(context).profileDao();

        ProfileDaoImpl daoImpl = (ProfileDaoImpl) dao;
        if (daoImpl != null) {
            final String _sql = "SELECT * FROM profile";
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
            // While the LiveData has active observers, the tracker reruns ProfileQuery whenever
            // the profile table changes and pushes the new Profile; false means the query is not
            // run inside a transaction.
            String[] tableNames = {"profile"};
            ProfileQuery query = new ProfileQuery(daoImpl, _statement);
            // The tracker throws "There is no table with name ..." for a table it does not know.
            this.profile = daoImpl.database.getInvalidationTracker().createLiveData(tableNames, false, query);
        } else {
            throw null;
        }
    }

}
