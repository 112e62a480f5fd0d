/*
 * Reports user creation as either the created User or an Exception.
 */
package net.obvolio.familyquest.callback

import net.obvolio.familyquest.app.data.database.entity.User

interface CreateUserListener {

    fun onSuccess(user: User)

    fun onError(error: Exception)
}
