/*
 * Maps each subscription length to localized display strings and a day count, reading text through
 * Resources.getString with R.string ids. Only the six paid lengths (week, four weeks, month, three
 * months, six months, year) have text. ONE_DAY, FIVE_DAYS, TEN_DAYS and UNLIMITED give null from
 * every text member. Price texts put the caller's price into a resource template.
 * getPlanTypeWithPriceText and getPlanPriceText are both built on getProductDurationWithPriceText.
 */
package net.obvolio.familyquest.app.enums

import java.util.Locale

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources

enum class SubscriptionDuration {
    ONE_DAY, FIVE_DAYS, TEN_DAYS,
    ONE_WEEK,
    FOUR_WEEKS,
    ONE_MONTH,
    THREE_MONTHS,
    SIX_MONTHS,
    ONE_YEAR,
    UNLIMITED;


    fun toNormalizedForm() = name.toLowerCase(Locale.ROOT)
    fun getProductDurationText(): String? = when (this) {
        ONE_WEEK -> Resources.getString(R.string.weekly_plan)
        FOUR_WEEKS -> Resources.getString(R.string.four_weeks_plan)
        ONE_MONTH -> Resources.getString(R.string.monthly_plan)
        THREE_MONTHS -> Resources.getString(R.string.three_months_plan)
        SIX_MONTHS -> Resources.getString(R.string.six_months_plan)
        ONE_YEAR -> Resources.getString(R.string.annual_plan)
        else -> null
    }

    /**
     * The price string is the single format argument to the duration's resource template. Any
     * placeholder the template lacks, or has too many of, is a problem of the resource, not of
     * this code.
     */
    fun getProductDurationWithPriceText(price: String): String? = when (this) {
        ONE_WEEK -> String.format(Resources.getString(R.string.x_price_in_week), price)
        FOUR_WEEKS -> String.format(Resources.getString(R.string.x_price_in_four_weeks), price)
        ONE_MONTH -> String.format(Resources.getString(R.string.x_price_in_month), price)
        THREE_MONTHS -> String.format(Resources.getString(R.string.x_price_in_three_months), price)
        SIX_MONTHS -> String.format(Resources.getString(R.string.x_price_in_six_months), price)
        ONE_YEAR -> String.format(Resources.getString(R.string.x_price_in_year), price)
        else -> null
    }

    /**
     * Joins the plan name and the priced text with two spaces. For example, ONE_MONTH gives the
     * monthly_plan text, then "  ", then the x_price_in_month text filled with the price. Non-paid
     * lengths return null from the else branch before any concatenation, so the string "null"
     * never appears.
     */
    fun getPlanTypeWithPriceText(price: String): String? = when (this) {
        ONE_WEEK -> Resources.getString(R.string.weekly_plan) + "  " + getProductDurationWithPriceText(price)
        FOUR_WEEKS -> Resources.getString(R.string.four_weeks_plan) + "  " + getProductDurationWithPriceText(price)
        ONE_MONTH -> Resources.getString(R.string.monthly_plan) + "  " + getProductDurationWithPriceText(price)
        THREE_MONTHS -> Resources.getString(R.string.three_months_plan) + "  " + getProductDurationWithPriceText(price)
        SIX_MONTHS -> Resources.getString(R.string.six_months_plan) + "  " + getProductDurationWithPriceText(price)
        ONE_YEAR -> Resources.getString(R.string.annual_plan) + "  " + getProductDurationWithPriceText(price)
        else -> null
    }

    /**
     * The when has no else, so adding a constant does not compile until it is given a count.
     * Months and years are fixed lengths, 30 and 365 days, not calendar lengths. UNLIMITED is
     * Int.MAX_VALUE, so adding it to any positive day count overflows.
     */
    val daysCount: Int get() = when (this) {
        ONE_WEEK -> 7
        FOUR_WEEKS -> 28
        ONE_MONTH -> 30
        THREE_MONTHS -> 90
        SIX_MONTHS -> 180
        ONE_YEAR -> 365
        ONE_DAY -> 1
        FIVE_DAYS -> 5
        TEN_DAYS -> 10
        UNLIMITED -> Int.MAX_VALUE
    }

    /**
     * Returns exactly the same strings as getProductDurationText, as planType below also does.
     */
    val planTypeText: String? get() = when (this) {
        ONE_WEEK -> Resources.getString(R.string.weekly_plan)
        FOUR_WEEKS -> Resources.getString(R.string.four_weeks_plan)
        ONE_MONTH -> Resources.getString(R.string.monthly_plan)
        THREE_MONTHS -> Resources.getString(R.string.three_months_plan)
        SIX_MONTHS -> Resources.getString(R.string.six_months_plan)
        ONE_YEAR -> Resources.getString(R.string.annual_plan)
        else -> null
    }

    val planType: String? get() = when (this) {
        ONE_WEEK -> Resources.getString(R.string.weekly_plan)
        FOUR_WEEKS -> Resources.getString(R.string.four_weeks_plan)
        ONE_MONTH -> Resources.getString(R.string.monthly_plan)
        THREE_MONTHS -> Resources.getString(R.string.three_months_plan)
        SIX_MONTHS -> Resources.getString(R.string.six_months_plan)
        ONE_YEAR -> Resources.getString(R.string.annual_plan)
        else -> null
    }

    /**
     * Uses the short weekly, monthly and annually strings for the week, month and year. It reuses
     * the *_plan strings for four weeks, three months and six months.
     */
    val planText: String? get() = when (this) {
        ONE_WEEK -> Resources.getString(R.string.weekly)
        FOUR_WEEKS -> Resources.getString(R.string.four_weeks_plan)
        ONE_MONTH -> Resources.getString(R.string.monthly)
        THREE_MONTHS -> Resources.getString(R.string.three_months_plan)
        SIX_MONTHS -> Resources.getString(R.string.six_months_plan)
        ONE_YEAR -> Resources.getString(R.string.annually)
        else -> null
    }

    /**
     * Gives the per-period suffix for each paid length, and null for the others.
     */
    val planTypeDetailsText: String? get() = when (this) {
        ONE_WEEK -> Resources.getString(R.string.per_week)
        FOUR_WEEKS -> Resources.getString(R.string.per_four_weeks)
        ONE_MONTH -> Resources.getString(R.string.per_month)
        THREE_MONTHS -> Resources.getString(R.string.per_three_months)
        SIX_MONTHS -> Resources.getString(R.string.per_six_months)
        ONE_YEAR -> Resources.getString(R.string.per_year)
        else -> null
    }

    /**
     * Every paid branch delegates to getProductDurationWithPriceText, and the others give null, so
     * the result always equals that method's result.
     */
    fun getPlanPriceText(price: String): String? = when (this) {
        ONE_WEEK -> getProductDurationWithPriceText(price)
        FOUR_WEEKS -> getProductDurationWithPriceText(price)
        ONE_MONTH -> getProductDurationWithPriceText(price)
        THREE_MONTHS -> getProductDurationWithPriceText(price)
        SIX_MONTHS -> getProductDurationWithPriceText(price)
        ONE_YEAR -> getProductDurationWithPriceText(price)
        else -> null
    }

    companion object {
        /**
         * Builds a new list on each call holding only three lengths. FOUR_WEEKS, THREE_MONTHS and
         * SIX_MONTHS are left out.
         */
        fun valuesOfPremiumOnly() = listOf(ONE_WEEK, ONE_MONTH, ONE_YEAR)
    }
}
