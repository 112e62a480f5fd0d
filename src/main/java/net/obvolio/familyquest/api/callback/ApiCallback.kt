/*
 * Specializes the generic Callback so its error type is ApiError.
 */
package net.obvolio.familyquest.api.callback

import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.callback.Callback

interface ApiCallback<T> : Callback<T, ApiError>
