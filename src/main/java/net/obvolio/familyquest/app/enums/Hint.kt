/*
 * Defines the hints offered on the map. Each entry fixes a title string, a button string, an icon
 * drawable, a string tag and a priority number. Every icon is loaded with !! while the entry is
 * built, and all entries are built together when the enum class is first touched. So the first use
 * of any Hint loads all six drawables, and it throws if any of them comes back null.
 */
package net.obvolio.familyquest.app.enums

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources

enum class Hint{
    INVITE_MEMBER {
        override val titleResId = R.string.map_hint_invite_member
        override val buttonTextResId = R.string.invite_people_short
        // Eager field: this runs at enum initialization, not on first read of icon, so Resources
        // must already be usable by then.
        override val icon: Drawable = Resources.getDrawable(R.drawable.hint_invite_members)!!
        override val tag = "inviteMemberHint"
        override val priority: Int = 0
    },
    RECOMMENDED_SETTINGS {
        override val titleResId = R.string.map_hint_settings
        override val buttonTextResId = R.string.recommended_settings
        override val icon: Drawable = Resources.getDrawable(R.drawable.hint_recommended_settings)!!
        override val tag = "recommendedSettingsHint"
        override val priority: Int = 1
    },
    ADD_PLACE {
        override val titleResId = R.string.map_hint_add_place
        override val buttonTextResId = R.string.add_place
        override val icon: Drawable = Resources.getDrawable(R.drawable.hint_add_place)!!
        override val tag = "addPlaceHint"
        override val priority: Int = 2
    },
    SIGN_UP {
        override val titleResId = R.string.map_hint_sign_up
        override val buttonTextResId = R.string.sign_up
        override val icon: Drawable = Resources.getDrawable(R.drawable.hint_sign_up)!!
        override val tag = "signUpHint"
        override val priority: Int = 3
    },
    ADD_PHOTO{
        override val titleResId = R.string.map_hint_add_photo
        override val buttonTextResId = R.string.add_photo
        override val icon: Drawable = Resources.getDrawable(R.drawable.hint_add_photo)!!
        override val tag = "addPhotoHint"
        override val priority: Int = 4
    },
    EMAIL_IS_NOT_VERIFIED{
        override val titleResId = R.string.map_hint_verify_email
        override val buttonTextResId = R.string.verify_email
        override val icon: Drawable = Resources.getDrawable(R.drawable.ic_verify_email_hint)!!
        override val tag = "emailIsNotVerifiedHint"
        // Shares priority 1 with RECOMMENDED_SETTINGS, so priority alone gives no strict order
        // between those two.
        override val priority: Int = 1
    }
    ;

    @get:StringRes
    abstract val titleResId: Int

    @get:StringRes
    abstract val buttonTextResId: Int

    abstract val icon: Drawable

    abstract val tag: String

    /**
     * Entries use values 0 through 4, and values are not unique.
     */
    abstract val priority: Int
}
