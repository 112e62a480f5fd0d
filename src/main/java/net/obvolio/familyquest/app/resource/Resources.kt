/*
 * Resolves Android resources for callers that hold only an id or a name, reading them through the
 * app-wide app context (App.instance in two methods); only getUriFromDrawable uses a passed
 * Context. Name lookups go either through Resources.getIdentifier, which yields 0 for a missing
 * name, or through reflection on the generated R classes, which throws; both outcomes become a
 * null or fallback result instead of an exception. getString and
 * getCorrectResourceIdByApplicationLanguage share one gendered lookup: isExistedResId checks that
 * the name with the _female suffix exists, then getResId resolves its id.
 */
package net.obvolio.familyquest.app.resource

import android.content.ContentResolver
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import androidx.core.content.ContextCompat
import java.util.Random
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.App
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger

object Resources {

    /**
     * Only this exact, case-sensitive value counts as male; any other non-null gender, such as
     * "Male" or "female", takes the female-variant path.
     */
    private const val MALE = "male"
    private const val STRING_TYPE = "string"
    private const val _FEMALE = "_female"


    /**
     * getDimension returns the value already converted to pixels for the current display metrics,
     * widened here to Double.
     */
    fun getDimen(resId: Int): Double {
        return app.resources.getDimension(resId).toDouble()
    }


    fun getInteger(resId: Int): Int {
        return app.resources.getInteger(resId)
    }


    fun getFloat(resId: Int): Double {
        // resolveRefs = true follows references to the final value; reading float assumes the
        // resource is stored as a float type.
        val typedValue = TypedValue()
        app.resources.getValue(resId, typedValue, true)
        return typedValue.float.toDouble()
    }


    /**
     * A variant is tried only when isArLocale() is true and gender is non-null and not MALE: for
     * an entry named title with gender "female", it looks up title_female and returns that string
     * if it exists, otherwise the original. Any failure during the lookup is logged, reported to
     * Crashlytics, and falls back to resId.
     */
    fun getString(resId: Int, gender: String? = null): String {
        return if (LanguageManager.isArLocale()) {
            if (gender != null && gender != MALE) {
                val femaleResName = "${app.resources.getResourceEntryName(resId)}$_FEMALE"
                try {
                    if (isExistedResId(femaleResName, STRING_TYPE)) {
                        val femaleResId = getResId(femaleResName, STRING_TYPE, R.string::class.java)
                        app.getString(femaleResId)
                    } else {
                        // No female variant exists, fall back to the default string
                        app.getString(resId)
                    }
                } catch (ex: Exception) {
                    Logger.error(ex)
                    CrashlyticsManager.logException(ex)
                    app.getString(resId)
                }
            } else {
                app.resources.getString(resId)
            }
        } else {
            app.resources.getString(resId)
        }
    }


    fun getColor(resId: Int): Int {
        return ContextCompat.getColor(app, resId)
    }


    fun getDrawable(resId: Int): Drawable? {
        return try {
            ContextCompat.getDrawable(app, resId)
        } catch (ex: Exception) {
            Logger.error(ex)
            null
        }
    }


    /**
     * getDeclaredField throws for an unknown name, so a missing drawable ends in the catch and
     * returns null; getInt(null) reads the static id field.
     */
    fun getDrawableResId(drawableName: String): Int? {
        return try {
            val res =
                R.drawable::class.java.getDeclaredField(drawableName) ?: return null
            res.getInt(null)
        } catch (ex: Exception) {
            Logger.error("Couldn't retrieve $drawableName drawable from the drawables folder.", ex)
            null
        }
    }


    fun getRawResId(rawName: String): Int? {
        return try {
            val res = R.raw::class.java.getDeclaredField(rawName) ?: return null
            res.getInt(null)
        } catch (ex: Exception) {
            Logger.error("Couldn't retrieve $rawName raw from the raw folder.", ex)
            null
        }
    }


    /**
     * Picks uniformly from the light_colors array; an empty array makes nextInt throw.
     */
    fun randomColor(): Int {
        val colors = App.instance.resources.getIntArray(R.array.light_colors)
        return colors[Random().nextInt(colors.size)]
    }


    fun getUriFromDrawable(context: Context, drawableId: Int): Uri {
        return Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + context.resources.getResourcePackageName(drawableId)
                    + "/" + context.resources.getResourceTypeName(drawableId)
                    + "/" + context.resources.getResourceEntryName(drawableId)
        )
    }


    fun getDimenResId(dimensionName: String): Int? {
        return try {
            R.dimen::class.java.getDeclaredField(dimensionName).getInt(null)
        } catch (ex: Exception) {
            Logger.error("Couldn't retrieve $dimensionName dimen from the drawables folder.", ex)
            null
        }
    }


    /**
     * SRC_IN keeps the drawable's alpha shape and replaces its colors with the resolved color; a
     * null drawable is returned without a filter.
     */
    fun getDrawableWithTint(resId: Int, colorId: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(App.instance, resId)
        drawable?.colorFilter =
            PorterDuffColorFilter(getColor(colorId), PorterDuff.Mode.SRC_IN)
        return drawable
    }


    /**
     * Maps getIdentifier's 0 (not found) to null.
     */
    fun getIdentifier(name: String, type: String): Int? {
        val resId = app.resources.getIdentifier(name, type, app.packageName)
        return if (resId == 0) null else resId
    }


    private fun isExistedResId(name: String, type: String): Boolean {
        return app.resources.getIdentifier(name, type, app.packageName) != 0
    }


    /**
     *  - Resolves the resource id by name using getIdentifier.
     *  - Falls back to reflection on the given R class if getIdentifier fails.
     */
    @Throws(Exception::class)
    private fun getResId(resName: String, type: String, c: Class<*>): Int {
        try {
            // getIdentifier returns 0 rather than throwing for a missing name, which is why both
            // callers check isExistedResId first.
            return app.resources.getIdentifier(resName, type, app.packageName)
        } catch (ex: Exception) {
            try {
                val field = c.getDeclaredField(resName)
                // For a static R field the object passed to getInt is ignored; if reflection also
                // fails, the original getIdentifier exception is rethrown, not the reflection one.
                return field.getInt(field)
            } catch (e: Exception) {
                throw ex
            }
        }
    }


    /**
     * Same gendered rule as getString, but returns the id itself; every non-matching or failing
     * case returns resId unchanged.
     */
    fun getCorrectResourceIdByApplicationLanguage(resId: Int, gender: String? = null): Int {
        return if (LanguageManager.isArLocale()) {
            if (gender != null && gender != MALE) {
                try {
                    val femaleResName = "${app.resources.getResourceEntryName(resId)}$_FEMALE"
                    if (isExistedResId(femaleResName, STRING_TYPE)) {
                        getResId(femaleResName, STRING_TYPE, R.string::class.java)
                    } else {
                        resId
                    }
                } catch (ex: Exception) {
                    Logger.error(ex)
                    CrashlyticsManager.logException(ex)
                    resId
                }
            } else {
                resId
            }
        } else {
            resId
        }
    }

}
