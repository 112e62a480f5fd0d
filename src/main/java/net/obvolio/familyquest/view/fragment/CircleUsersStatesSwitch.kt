/*
 * Maps a circle to the LiveData list of its members' states from UserStateManager, and logs a
 * debug line each time it is invoked.
 */
package net.obvolio.familyquest.view.fragment

import androidx.lifecycle.LiveData
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.util.Logger

private object CircleUsersStatesSwitch : (Circle) -> LiveData<List<UserState>> {
    override fun invoke(circle: Circle): LiveData<List<UserState>> = UserStateManager
        .getUsersStates(circle).also {
            Logger.debug("Switch map circleUsersStates")
        }
}
