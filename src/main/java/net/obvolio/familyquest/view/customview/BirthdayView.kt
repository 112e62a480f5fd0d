/*
 * Collects a birthday through three text fields and reports when it is complete. In the USA the
 * first field (monthEditText) holds the month and the second (daysEditText) holds the day;
 * elsewhere the two swap roles, and updateView relabels them to match. A watcher on each field
 * range-checks a full entry and moves focus forward when a field fills or back when it is cleared.
 * Once the fields hold 2, 2 and 4 characters, the watcher hides the prompt and the keyboard and
 * calls the listener with true; otherwise it calls it with false. getSelectedDate and
 * isValidBirthday read the fields back in the same country-dependent order.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.Toast
import java.util.Calendar
import java.util.Date
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CountryCodeManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.BirthdayLayoutBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.extension.getYearOfDate
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.ViewUtils

class BirthdayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's children become children of this view. It
     * must stay declared above the init block, because Kotlin runs property initializers and init
     * blocks in source order and init already uses it.
     */
    var _binding: BirthdayLayoutBinding = BirthdayLayoutBinding.inflate(context.inflater, this, true)

    interface OnBirthdayTextChangedListener {
        fun onBirthdayTextChanged(isCompleted: Boolean)
    }

    /**
     * While null, the watchers still validate input and move focus but report nothing; it can also
     * be set through setOnBirthdayTextChangedListener.
     */
    var listener: OnBirthdayTextChangedListener? = null

    init {
        setUserAgeChangeListener()
        updateView()
    }

    /**
     * Only switches the labels to the day-then-month order; it never restores the USA order, so
     * calling it again after a country change back to the USA leaves the labels as they are.
     */
    fun updateView() {
        // Outside the USA the first field takes the day and the second one the month
        if (!CountryCodeManager.isUSACountry) {
            _binding.monthCodeEditText.setText(Resources.getString(R.string.dd))
            _binding.dayCodeEditText.setText(Resources.getString(R.string.mm))
        }
    }

    private fun setUserAgeChangeListener() {
        _binding.monthEditText.addTextChangedListener(object : TextWatcher {

            // Outside the USA this field holds the day, so a two-digit entry must be 1 to 31; for
            // example "32" sets an error and returns before the listener is called, so the
            // listener keeps the last value it received.
            override fun afterTextChanged(s: Editable) {
                // parseInt throws on non-digit text such as "1a"; the catch shows a general error
                // toast and logs the exception instead of letting it escape the watcher.
                try {
                    if (!CountryCodeManager.isUSACountry) {
                        if (s.isNotNullNorEmpty() && s.length == 2) {
                            val day = Integer.parseInt(_binding.monthEditText.text.toString())
                            if (day > 31 || day < 1) {
                                _binding.monthEditText.error = Resources.getString(R.string.enter_correct_day)
                                return
                            }
                        }
                        // The same length test as getSelectedDate. Only lengths are compared, so a
                        // single-digit entry like "5" never counts as complete.
                        if (_binding.daysEditText.text.length == 2 && _binding.monthEditText.text.length == 2 && _binding.yearEditText.text.length == 4) {
                            _binding.selectAgeTextView.hide()
                            // If no activity is active, the elvis return leaves the watcher before
                            // the listener is told true.
                            ViewUtils.hideKeyBoardFromView(app.activeActivity ?: return)
                            listener?.onBirthdayTextChanged(true)
                            return
                        } else listener?.onBirthdayTextChanged(false)

                        // Focus moves on only when this field is full and the date is not yet
                        // complete.
                        if (s.isNotNullNorEmpty() && s.length == 2) {
                            _binding.daysEditText.requestFocus()
                        }
                    } else {
                        // In the USA this field holds the month, so a two-digit entry must be 1 to
                        // 12; "13" sets an error and returns.
                        if (s.isNotNullNorEmpty() && s.length == 2) {
                            val month = Integer.parseInt(_binding.monthEditText.text.toString())
                            if (month > 12 || month < 1) {
                                _binding.monthEditText.error = Resources.getString(R.string.enter_correct_month)
                                return
                            }
                        }

                        if (_binding.daysEditText.text.length == 2 && _binding.monthEditText.text.length == 2 && _binding.yearEditText.text.length == 4) {
                            _binding.selectAgeTextView.hide()
                            ViewUtils.hideKeyBoardFromView(app.activeActivity ?: return)
                            listener?.onBirthdayTextChanged(true)
                            return
                        }
                        else listener?.onBirthdayTextChanged(false)

                        if (s.isNotNullNorEmpty() && s.length == 2) {
                            _binding.daysEditText.requestFocus()
                        }
                    }
                } catch (e: Exception) {
                    Toast.makeText(app, R.string.general_error_message, Toast.LENGTH_LONG).show()
                    Logger.error(e)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })


        _binding.daysEditText.addTextChangedListener(object : TextWatcher {
            // Mirror of the first watcher with the roles swapped: outside the USA this field holds
            // the month (1 to 12), in the USA the day (1 to 31).
            override fun afterTextChanged(s: Editable) {
                try {
                    if (!CountryCodeManager.isUSACountry) {
                        if (s.isNotNullNorEmpty() && s.length == 2) {
                            val month = Integer.parseInt(_binding.daysEditText.text.toString())
                            if (month > 12 || month < 1) {
                                _binding.daysEditText.error = Resources.getString(R.string.enter_correct_month)
                                return
                            }
                        }

                        if (_binding.daysEditText.text.length == 2 && _binding.monthEditText.text.length == 2 && _binding.yearEditText.text.length == 4) {
                            _binding.selectAgeTextView.hide()
                            ViewUtils.hideKeyBoardFromView(app.activeActivity ?: return)
                            listener?.onBirthdayTextChanged(true)
                            return
                        } else listener?.onBirthdayTextChanged(false)

                        // A full second field sends focus on to the year.
                        if (s.isNotNullNorEmpty() && s.length == 2) {
                            _binding.yearEditText.requestFocus()
                        }
                        // Clearing this field sends focus back to the first field, so deleting
                        // with backspace walks back through the date.
                        if (s.isNullOrEmpty()) {
                            _binding.monthEditText.requestFocus()
                        }
                    } else {
                        if (s.isNotNullNorEmpty() && s.length == 2) {
                            val day = Integer.parseInt(_binding.daysEditText.text.toString())
                            if (day > 31 || day < 1) {
                                _binding.daysEditText.error = Resources.getString(R.string.enter_correct_day)
                                return
                            }
                        }

                        if (_binding.daysEditText.text.length == 2 && _binding.monthEditText.text.length == 2 && _binding.yearEditText.text.length == 4) {
                            _binding.selectAgeTextView.hide()
                            ViewUtils.hideKeyBoardFromView(app.activeActivity ?: return)
                            listener?.onBirthdayTextChanged(true)
                            return
                        } else listener?.onBirthdayTextChanged(false)

                        if (s.isNotNullNorEmpty() && s.length == 2) {
                            _binding.yearEditText.requestFocus()
                            return
                        }
                        if (s.isNullOrEmpty()) {
                            _binding.monthEditText.requestFocus()
                        }
                    }
                } catch (e: Exception) {
                    Toast.makeText(app, R.string.general_error_message, Toast.LENGTH_LONG).show()
                    Logger.error(e)
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })



        _binding.yearEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {

                // Without a current date from TimelineManager this watcher does nothing at all: no
                // range check, no listener call and no focus change.
                val currentDate = TimelineManager.getDate() ?: return

                if (s.isNotNullNorEmpty() && s.length == 4) {
                    val year = Integer.parseInt(_binding.yearEditText.text.toString())
                    // Accepts 1875 up to the current year inclusive; 1874, or the year after the
                    // current one, sets an error and returns without notifying the listener.
                    if (year > currentDate.getYearOfDate() || year < 1875) {
                        _binding.yearEditText.error = Resources.getString(R.string.enter_correct_year)
                        return
                    }
                }


                if (_binding.daysEditText.text.length == 2 && _binding.monthEditText.text.length == 2 && _binding.yearEditText.text.length == 4) {
                    _binding.selectAgeTextView.hide()
                    ViewUtils.hideKeyBoardFromView(app.activeActivity ?: return)
                    listener?.onBirthdayTextChanged(true)
                    return
                } else listener?.onBirthdayTextChanged(false)

                // A cleared year sends focus back to the second field.
                if (s.isNullOrEmpty()) {
                    _binding.daysEditText.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * True only when all three fields are empty; a partly filled date gives false. If reading the
     * fields throws, the result falls back to true.
     */
    fun isEmpty(): Boolean {
            try {
                return _binding.daysEditText.text.isEmpty() && _binding.monthEditText.text.isEmpty() && _binding.yearEditText.text.isEmpty()
            } catch (e: Exception) {
                Logger.error(e)
            }

            return true
        }

    @Suppress("ConstantConditionIf")
    fun getSelectedDate(): Date? {
            try {
                if (_binding.daysEditText.text.length == 2 && _binding.monthEditText.text.length == 2 && _binding.yearEditText.text.length == 4) {

                    // Picks day and month by country. For example, outside the USA with "07" in
                    // monthEditText, "03" in daysEditText and "1990" in the year, day is 7 and
                    // month is 3.
                    val day = Integer.parseInt(if (CountryCodeManager.isUSACountry) _binding.daysEditText.text.toString() else _binding.monthEditText.text.toString())
                    val month = Integer.parseInt(if (CountryCodeManager.isUSACountry) _binding.monthEditText.text.toString() else _binding.daysEditText.text.toString())
                    val year = Integer.parseInt(_binding.yearEditText.text.toString())
                    // Calendar.getInstance starts from the current instant, and only year, month
                    // and day are overwritten, so the returned time keeps the current time of day.
                    // Calendar months are zero-based, hence month - 1; in the example above this
                    // gives 2, which is March.
                    val myCal = Calendar.getInstance()
                    myCal.set(Calendar.YEAR, year)
                    myCal.set(Calendar.MONTH, month - 1)
                    myCal.set(Calendar.DAY_OF_MONTH, day)
                    val date = Date()
                    date.year = year
                    date.month = month ;
                    Logger.debug("DDDD", "month: $month, day: $day, year: $year")

                    Logger.debug("DDDD", "date:$date")
                    return myCal.time
                }
            } catch (e: Exception) {
                Logger.error(e)
            }

            // Null when any field has the wrong length or when parsing fails.
            return null
        }

    @Suppress("ConstantConditionIf")
    fun isValidBirthday(): Boolean {
            var date = ""
            // Both branches build the string as year-month-day; in the example above either order
            // gives "1990-03-07". Unlike getSelectedDate, lengths are not checked here, so partial
            // input is passed straight to DateUtils.isValidBirthday.
            if (CountryCodeManager.isUSACountry) {
                date = _binding.yearEditText.text.toString() + "-" + _binding.monthEditText.text.toString() + "-" + _binding.daysEditText.text.toString()
            } else {
                date = _binding.yearEditText.text.toString() + "-" + _binding.daysEditText.text.toString() + "-" + _binding.monthEditText.text.toString()
            }

            Logger.debug("DDDDD","date:$date");

            return DateUtils.isValidBirthday(date)
        }

    /**
     * Same effect as assigning listener directly; it replaces any earlier listener.
     */
    fun setOnBirthdayTextChangedListener(listener: OnBirthdayTextChangedListener) {
        this.listener = listener
    }
}
