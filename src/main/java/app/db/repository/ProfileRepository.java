package app.db.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.syrano.data.AppDatabase;
import com.syrano.data.model.Profile;

import java.util.Locale;

import app.db.dao.ProfileDao;
import app.db.dao.ProfileDaoImpl;
import app.db.dao.ProfileQuery;

import s.x.h;
import s.x.s_2;
import s.x.t_2;

public final class ProfileRepository {

    public Context context;

    public final LiveData<Profile> profile;

    public final ProfileDao dao;


    public ProfileRepository(Context context) {

        this.context = context;
        // This DAO comes from profileDao() without the lock-and-check used for the queue DAO.
        dao = AppDatabase.Companion.getInstance(context).profileDao();

        ProfileDaoImpl daoImpl = (ProfileDaoImpl) dao;
        if (daoImpl != null) {
            final String _sql = "SELECT * FROM profile";
            final s_2 _statement = s_2.h(_sql, 0);
            s.x.i tracker = daoImpl.database.e;
            String[] tableNames = {"profile"};
            ProfileQuery query = new ProfileQuery(daoImpl, _statement);
            h container = tracker.i;
            String[] resolvedNames = tracker.d(tableNames);
            // Every observed table must be known to the invalidation tracker
            for (String name : resolvedNames) {
                // Locale.US keeps the match independent of the device locale. Under a Turkish
                // locale, "PROFILE" would lowercase with a dotless i and miss "profile".
                if (!tracker.a_5.containsKey(name.toLowerCase(Locale.US))) {
                    throw new IllegalArgumentException("There is no table with name " + name);
                }
            }
            if (container == null) {
                throw null;
            }
            // Observes the resolved names that were just validated, not the original array.
            this.profile = new t_2<>(container.b, container, false, query, resolvedNames);
        } else {
            throw null;
        }
    }

}
