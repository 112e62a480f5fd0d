/*
 * Shows a horizontal strip of circular member avatars for a circle, capped at five faces plus a
 * "+N" badge, above a hint text that names the circle. initView is the only entry point. It sizes
 * the hint by screen height, then uses getOrderedUserStates to put the signed-in user first, then
 * rebuilds the strip. Item sizes and margins come from the real screen height in pixels, so the
 * strip scales with the display.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import de.hdodenhof.circleimageview.CircleImageView

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.CircleMembersImagesLayoutBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Size

class CircleMembersView : RelativeLayout {

    /**
     * Inflated in the property initializer with attachToParent true, so the layout is already a
     * child of this view before any constructor runs, whichever constructor is used.
     */
    val _binding: CircleMembersImagesLayoutBinding =
        CircleMembersImagesLayoutBinding.inflate(context.getInflater(), this, true)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    /**
     * Must run inside a coroutine and may be called again. Any exception is logged rather than
     * rethrown, which can leave the strip partly built.
     */
    suspend fun initView(activity: FragmentActivity, circle: Circle, isDarkMode: Boolean = false) {
        try {
            val displayMetrics: Size = DisplayUtils.getRealScreenSize(activity)
            // Pixel height is compared with dp thresholds converted to pixels. A height of exactly
            // 800 dp, or of 900 dp and above, matches no branch, so the hint keeps the text size
            // set by the layout.
            when {
                displayMetrics.height < 900.dpToPixels() && displayMetrics.height > 800.dpToPixels() -> {
                    // Height between 800 and 900 dp
                    _binding.hintMembersTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
                }
                displayMetrics.height < 800.dpToPixels() && displayMetrics.height >= 700.dpToPixels() -> {
                    // Height between 700 and 800 dp
                    _binding.hintMembersTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f)
                }
                displayMetrics.height < 700.dpToPixels() -> {
                    // Height below 700 dp
                    _binding.hintMembersTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f)
                }
            }
            _binding.hintMembersTextView.text =
                String.format(Resources.getString(R.string.subscription_is_for_all), circle.name)
            val userStateOrderedList: List<UserState> =
                getOrderedUserStates(circle.getUserStatesImmediately())
            // This running start margin grows by 2.5% of the screen height for each item and is
            // never reset.
            var leftMargin = 0
            // Clearing first stops a repeated initView call from appending a second set of
            // avatars.
            _binding.horizontalImagesView.removeAllViews()
            for ((index, userState) in userStateOrderedList.withIndex()) {
                // Only indices 0 to 5 are drawn. For example, 8 members give avatars for indices
                // 0–4, then a badge reading "+ 3" (8 − 5) at index 5, and the loop stops at index
                // 6. With exactly 6 members, the badge shows "+ 1" in place of a sixth face.
                if (index > 5) break
                // Each item is a square 4% of the screen height. On a 2000 px tall screen that is
                // 80 px, with a 50 px step, so the start margins run 50, 100, 150 px and so on.
                val parameters = FrameLayout.LayoutParams(
                    (displayMetrics.height * 0.04).toInt(),
                    (displayMetrics.height * 0.04).toInt(),
                )
                if (index == 5) {
                    // The badge stacks a white-filled, bordered circle under a centred TextView of
                    // the same size, so the count sits inside a circle like the avatars.
                    val frameLayout = FrameLayout(context)
                    val userImageCircleImageView = CircleImageView(context)
                    userImageCircleImageView.setImageResource(R.color.white)
                    userImageCircleImageView.borderColor = Resources.randomColor()
                    userImageCircleImageView.borderWidth = 2.dpToPixels().toInt()
                    userImageCircleImageView.layoutParams =
                        FrameLayout.LayoutParams(
                            (displayMetrics.height * 0.04).toInt(),
                            (displayMetrics.height * 0.04).toInt()
                        )
                    frameLayout.addView(userImageCircleImageView)
                    val allMembers = TextView(context)
                    val allMemberParameters = FrameLayout.LayoutParams(
                        (displayMetrics.height * 0.04).toInt(),
                        (displayMetrics.height * 0.04).toInt()
                    )
                    allMembers.gravity = Gravity.CENTER
                    allMembers.layoutParams = allMemberParameters
                    allMembers.text = "+ " + (userStateOrderedList.size - 5)
                    if (isDarkMode)
                        allMembers.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                    else allMembers.setTextColor(Resources.getColor(R.color.colorPrimary))
                    allMembers.typeface =
                        ResourcesCompat.getFont(app, R.font.titillium_web_bold)
                    allMembers.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    frameLayout.addView(allMembers)
                    leftMargin += (displayMetrics.height * 0.025).toInt()
                    parameters.marginStart = leftMargin
                    parameters.marginEnd = (displayMetrics.height * 0.025).toInt()
                    frameLayout.layoutParams = parameters
                    _binding.horizontalImagesView.addView(frameLayout)
                } else {
                    val userImage = CircleImageView(context)
                    userImage.borderColor = Resources.randomColor()
                    userImage.borderWidth = 2.dpToPixels().toInt()
                    // A member with no user ends initView at once. Items already added stay, and
                    // the rest, including the badge, are skipped.
                    val user = userState.getUser() ?: return
                    userImage.setImageBitmap(PicturesManager.getUserAvatar(user))
                    leftMargin += (displayMetrics.height * 0.025).toInt()
                    parameters.marginStart = leftMargin
                    parameters.marginEnd = (displayMetrics.height * 0.025).toInt()
                    userImage.layoutParams = parameters
                    _binding.horizontalImagesView.addView(userImage)
                }
            }

        } catch (e: Exception) {
            Logger.error(
                "Couldn't get users images into horizontal list subscription view, cause: " + e.cause,
                e
            )
        }
    }

    /**
     * Puts the first state whose userId matches the current user at the front, followed by all
     * other states in their input order. Extra states with the same id are dropped by the filter.
     * The input is iterated twice, so it must be re-iterable.
     */
    private fun getOrderedUserStates(usersStates: Iterable<UserState>): List<UserState> {
        val orderedUserStates: MutableList<UserState> = ArrayList()
        usersStates.firstOrNull { it.userId == currentUser?.id }
            .also { searchedUserState: UserState? ->
                if (searchedUserState != null) {
                    orderedUserStates.add(0, searchedUserState)
                }
            }
        orderedUserStates.addAll(usersStates.filter { it.userId != currentUser?.id })
        return orderedUserStates
    }
}
