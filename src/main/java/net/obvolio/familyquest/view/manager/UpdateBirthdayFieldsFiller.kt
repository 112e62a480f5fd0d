/*
 * Pre-fills the birthday dialog's fields from the stored user config and does nothing when no
 * birth date is set. Day and month are zero-padded to two digits and the year is written
 * unchanged. Which of the first two fields gets the day depends on whether the country is the USA.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.api.manager.CountryCodeManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.databinding.UpdatingBirthdayDialogLayoutBinding
import net.obvolio.familyquest.extension.getDayOfMonth
import net.obvolio.familyquest.extension.getMonthOfYear
import net.obvolio.familyquest.extension.getYearOfDate

class UpdateBirthdayFieldsFiller(
    private val binding: UpdatingBirthdayDialogLayoutBinding,
) {

    suspend fun fill() {
        val userConfig = UserManager.getUserConfigImmediately()

        if(userConfig.birthDate != null) {
            // For the USA, daysEditText gets the day and monthEditText the month; otherwise the
            // two are swapped, with the month first.
            if(CountryCodeManager.isUSACountry) {
                var dayOfMonth = userConfig.birthDate!!.getDayOfMonth().toString()
                if(dayOfMonth.length == 1)
                    dayOfMonth = "0$dayOfMonth"
                binding.birthdayView._binding.daysEditText.setText(dayOfMonth)
                // The month value is raised by one before padding, so 2 becomes "03"; a two-digit
                // result such as 11 stays as it is.
                var month = (userConfig.birthDate!!.getMonthOfYear() + 1).toString()
                if(month.length == 1)
                    month = "0$month"
                binding.birthdayView._binding.monthEditText.setText(month)
            } else {
                var month = (userConfig.birthDate!!.getMonthOfYear() + 1).toString()
                if(month.length == 1)
                    month = "0$month"
                binding.birthdayView._binding.daysEditText.setText(month)

                var dayOfMonth = userConfig.birthDate!!.getDayOfMonth().toString()
                if(dayOfMonth.length == 1)
                    dayOfMonth = "0$dayOfMonth"
                binding.birthdayView._binding.monthEditText.setText(dayOfMonth)
            }

            binding.birthdayView._binding.yearEditText.setText(userConfig.birthDate!!.getYearOfDate().toString())
        }
    }

}
