package app.db.dao

import com.syrano.data.model.Profile

interface ProfileDao {
    /** Replaces the stored profile; null changes nothing. */
    suspend fun insertProfile(profile: Profile?)
}
