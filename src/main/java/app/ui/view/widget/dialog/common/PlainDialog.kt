/*
 * Lets the user pick a year, month and day on three number pickers, starting from the given values
 * or from today's date. On confirm it reports the chosen values to a listener. Whenever the year
 * or month changes, updateMaxDay recomputes the day picker's upper bound, so each month's length
 * and a leap-year February stay consistent. The banner is loaded into its container while the view
 * is built.
 */
package app.ui.view.widget.dialog.common

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.privolix.replacement.hjzstch.R
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

import app.base.view.dialog.PropDialog
import app.ads.core.core.AdBannerLoader

class PlainDialog(
    private val activity: Activity,
    private val initYear: Int,
    private val initMonth: Int,
    private val initDay: Int
) :
    PropDialog(activity) {
    /**
     * Captured once at construction, so the "today" defaults reflect when the dialog object was
     * created, not when it is shown.
     */
    private val calendar = Calendar.getInstance()

    override val dimAmount: Float
        get() = 0.8f

    override val enterAnim: Nothing?
        get() = null

    override val exitAnim: Nothing?
        get() = null

    override val layoutId: Int
        get() = R.layout.numberpickeryear

    private var listener: OnDateSetListener? = null

    fun setOnDateSetListener(listener: OnDateSetListener) {
        this.listener = listener
    }

    override fun initView() {
        val flBanner = findViewById<FrameLayout>(R.id.fl_container)
        AdBannerLoader.load(activity, flBanner, 1)
        val yearPicker = findViewById<NumberPicker>(R.id.set_year)
        val monthPicker = findViewById<NumberPicker>(R.id.set_month)
        val dayPicker = findViewById<NumberPicker>(R.id.set_day)
        // A zero for any initial value means "use today". For example, initMonth 0 in March gives
        // 2 from Calendar.MONTH plus 1, since Calendar months start at 0.
        yearPicker.value = if (initYear == 0) calendar.get(Calendar.YEAR) else initYear
        monthPicker.value = if (initMonth == 0) calendar.get(Calendar.MONTH) + 1 else initMonth
        dayPicker.value = if (initDay == 0) calendar.get(Calendar.DAY_OF_MONTH) else initDay
        // Runs once here because the value listeners below fire only on later changes. Without it,
        // the initial month would keep the day picker's existing maximum.
        updateMaxDay()

        findViewById<NumberPicker>(R.id.set_year).setOnValueChangedListener { _, _, _ ->
            updateMaxDay()
        }

        findViewById<NumberPicker>(R.id.set_month).setOnValueChangedListener { _, _, _ ->
            updateMaxDay()
        }

        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            listener?.onDateSet(
                findViewById<NumberPicker>(R.id.set_year).value,
                findViewById<NumberPicker>(R.id.set_month).value,
                findViewById<NumberPicker>(R.id.set_day).value
            )
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

    }

    // Keeps the day picker's maximum in step with the selected year and month
    fun updateMaxDay() {
        val year = findViewById<NumberPicker>(R.id.set_year).value
        val month = findViewById<NumberPicker>(R.id.set_month)?.value
        // A year is leap when divisible by 4 but not by 100, or by 400. For example, 2024 gives
        // February 29 days, and 2023 and 2100 give 28.
        val leap = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)
        if (leap && month == 2) {
            findViewById<NumberPicker>(R.id.set_day)?.maxValue = 29
        } else if (!leap && month == 2) {
            findViewById<NumberPicker>(R.id.set_day)?.maxValue = 28
        } else when (month) {
            1, 3, 5, 7, 8, 10, 12 -> findViewById<NumberPicker>(R.id.set_day)?.maxValue = 31
            4, 6, 9, 11 -> findViewById<NumberPicker>(R.id.set_day)?.maxValue = 30
        }
    }


    interface OnDateSetListener {
        fun onDateSet(year: Int, monthOfYear: Int, dayOfMonth: Int)
    }
}
