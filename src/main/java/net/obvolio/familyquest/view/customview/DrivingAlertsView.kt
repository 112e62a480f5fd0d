/*
 * Shows a week of driving alerts as three totals in the included report layout and as a grouped
 * bar chart with one bar per event type per day. The constructor inflates the layout into this
 * view and sets the chart's look once, with touch off and the right axis hidden. Each updateData
 * call then rebuilds the totals, the three data sets and the x axis. The chart's geometry relies
 * on the bar width and spaces in updateData adding up to one x unit per day.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Date
import kotlin.math.roundToInt
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.HistoryEvent
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.DriveEventsReportBinding
import net.obvolio.familyquest.databinding.DrivingAlertsViewBinding
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.util.DateUtils

class DrivingAlertsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val barChart: BarChart
    private val _binding: DrivingAlertsViewBinding
    val violationsBinding:DriveEventsReportBinding

    init {
        // Inflating with this view as parent and attach set to true puts the layout inside this
        // RelativeLayout, so barChart and violationsBinding can be read from it below.
        _binding = DrivingAlertsViewBinding.inflate(context.inflater, this, true)

        barChart = _binding.barGraph
        violationsBinding = _binding.driveEventsIncluder

        barChart.apply {
            isTouchEnabled = false

            description.isEnabled = false
            legend.isEnabled = false

            xAxis.setDrawGridLines(false)
            axisRight.setDrawGridLines(false)
            axisRight.setDrawLabels(false)
            // With labels and grid off and a transparent line, the right axis draws nothing, so
            // only the left axis shows the count scale.
            axisRight.axisLineColor = Resources.getColor(R.color.transparent)

            axisLeft.axisLineColor = Resources.getColor(R.color.transparent)
            axisLeft.textColor = Resources.getColor(R.color.gray_light)
            axisLeft.gridColor = Resources.getColor(R.color.gray_light)
        }
    }

    fun updateData(
            drivingViolations: List<HistoryEvent>,
            week: List<Date>
    ) {
        // With barWidth 0.12 set on the data below, these spaces make each day's group exactly 1.0
        // wide, so seven groups span x from 0 to 7.
        val groupSpace = 0.49f
        val barSpace = 0.05f
        // (0.12 + 0.05) * 3 + 0.49 = 1.00 -> interval per "group"

        val rapidAcceleration = drivingViolations.filter { it.eventType == MQTTEventType.RAPID_ACCELERATION }

        val harshBrakes = drivingViolations.filter { it.eventType == MQTTEventType.HARD_BRAKING }

        val speedLimitExceeded = drivingViolations.filter { it.eventType == MQTTEventType.SPEED_LIMIT }

        // Each text view shows the total for the whole list, not a per-day count, so an empty list
        // shows the localized form of 0.
        violationsBinding.rapidAccelerationTextView.text = rapidAcceleration.size.localizeNumberFromEnglishToArabic()
        violationsBinding.harshBrakesTextView.text = harshBrakes.size.localizeNumberFromEnglishToArabic()
        violationsBinding.highestSpeedExceededTextView.text =
                speedLimitExceeded.size.localizeNumberFromEnglishToArabic()

        val rapidEvents: ArrayList<BarEntry> = ArrayList()
        val brakeEvents: ArrayList<BarEntry> = ArrayList()
        val speedLimitEvents: ArrayList<BarEntry> = ArrayList()

        // one entry per week day that appears in the given week, counting that day's events
        val weekDays = app.resources.getStringArray(R.array.untranslatable_week_days)
        // A day gets entries only if some date in week has a toString() that contains that array
        // item. With no match, the day is skipped in all three sets, so a set can hold fewer than
        // seven entries. The x value is index + 1, so the first name gives x = 1.0. The y value
        // counts that type's events whose timeStamp DateUtils.isSameDay matches the found date.
        weekDays.forEachIndexed { index, untranslatedDayName ->
            val foundedDate = week.firstOrNull { it.toString().contains(untranslatedDayName) }
            if (foundedDate != null) {
                (index + 1.0f).let { newIndex -> // day index + 1
                    rapidEvents.add(BarEntry(
                            newIndex,
                            rapidAcceleration.count { DateUtils.isSameDay(it.timeStamp, foundedDate) }.toFloat()))
                    brakeEvents.add(BarEntry(
                            newIndex,
                            harshBrakes.count { DateUtils.isSameDay(it.timeStamp, foundedDate) }.toFloat()))
                    speedLimitEvents.add(BarEntry(
                            newIndex,
                            speedLimitExceeded.count { DateUtils.isSameDay(it.timeStamp, foundedDate) }.toFloat()))

                }
            }
        }

        // Values are not drawn on the bars, and the legend is off, so the colour alone tells the
        // three bars of a group apart.
        val rapidAccelData = BarDataSet(rapidEvents, null).apply {
            setDrawValues(false)
            color = Resources.getColor(R.color.rapid_accel_color)
        }

        val brakeData = BarDataSet(brakeEvents, null).apply {
            setDrawValues(false)
            color = Resources.getColor(R.color.harsh_brakes_color)
        }

        val speedLimitData = BarDataSet(speedLimitEvents, null).apply {
            setDrawValues(false)
            color = Resources.getColor(R.color.speed_limit_color)
        }

        val data = BarData(rapidAccelData, brakeData, speedLimitData).apply {
            valueFormatter = WholeNumberValueFormatter()
            barWidth = 0.12f
        }

        barChart.data = data
        (barChart.data as BarData).valueFormatter = WholeNumberValueFormatter()

        // x axis customization
        barChart.xAxis.apply {
            textColor = Resources.getColor(R.color.gray_light)

            // Labels come from the week_days array by x index; centred labels with granularity 1
            // put one label in the middle of each 1.0-wide group.
            valueFormatter = IndexAxisValueFormatter(app.resources.getStringArray(R.array.week_days))

            // The left axis starts at 0 and steps by 1, so its ticks are whole event counts.
            barChart.axisLeft.axisMinimum = 0f
            position = XAxis.XAxisPosition.BOTTOM
            granularity = 1f
            setCenterAxisLabels(true)
            isGranularityEnabled = true
            barChart.axisLeft.granularity = 1f
        }

        barChart.apply {
            isDragEnabled = true
            // set maximum visible entries before being able to scroll
            setVisibleXRangeMaximum(8f)

            xAxis.axisMinimum = 0f
            // getGroupWidth(0.49, 0.05) over three sets of width 0.12 is 1.0, so axisMaximum is
            // 7.0.
            xAxis.axisMaximum = 0 + barChart.barData.getGroupWidth(groupSpace, barSpace) * 7
            // groupBars puts the n-th entry of every set into the n-th group counted from x = 0,
            // replacing the index + 1 x values set above.
            barChart.groupBars(0f, groupSpace, barSpace)
        }
    }

    class WholeNumberValueFormatter : ValueFormatter() {

        /**
         * Rounds to the nearest whole number, so 2.6 gives "3" and 2.4 gives "2".
         */
        override fun getFormattedValue(value: Float): String {
            return value.roundToInt().toString()
        }
    }
}
