/*
 * Provides a horizontal compound view for entering a birthday as separate day, month and year
 * fields, each opening a two-row drop-down list in a PopupWindow when tapped. The chosen values
 * live in three nullable Integer fields that stay null until a pick or setBirthday fills them, and
 * getBirthday returns an empty string until all three are set. The year list runs from the current
 * year minus 18 down to 1900, and the day list is sized from the month and year chosen so far.
 * Choosing a month or year afterwards lowers an already chosen day that no longer fits that month.
 */
package vlive.sdk.game.feature.gui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vlive.sdk.game.R;
import vlive.sdk.game.utils.AppDateTimeFormatter;

public class BirthdayEventView extends LinearLayout {
    /**
     * Lowest year offered in the list and accepted by setBirthday.
     */
    private static final int MIN_YEAR = 1900;
    /**
     * Subtracted from the current calendar year to get the latest year offered, so if the current
     * year is Y the list starts at Y − 18.
     */
    private static final int MIN_AGE = 18;

    private TextView dayView;
    private TextView monthView;
    private TextView yearView;

    /**
     * Null means not chosen yet; the month is held as 1 to 12, unlike the zero-based
     * Calendar.MONTH.
     */
    private Integer selectedDay;
    private Integer selectedMonth;
    private Integer selectedYear;

    public BirthdayEventView(Context context) {
        super(context);
        init(context);
    }

    public BirthdayEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BirthdayEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_birthday_event_view, this);
        dayView = findViewById(R.id.text_birthday_day);
        monthView = findViewById(R.id.text_birthday_month);
        yearView = findViewById(R.id.text_birthday_year);

        setDropdownIcon(dayView);
        setDropdownIcon(monthView);
        setDropdownIcon(yearView);

        // Each tap rebuilds its list, so the day count follows the month and year chosen at that
        // moment; the values come from the build methods, so parseInt always gets a plain number.
        dayView.setOnClickListener(v -> showPicker(dayView, buildDays(), value -> {
            selectedDay = Integer.parseInt(value);
            dayView.setText(value);
        }));
        monthView.setOnClickListener(v -> showPicker(monthView, buildMonths(), value -> {
            selectedMonth = Integer.parseInt(value);
            monthView.setText(value);
            // A month change can leave the day too large, e.g. day 31 and then month 4 gives day
            // 30.
            normalizeDayInMonth();
        }));
        yearView.setOnClickListener(v -> showPicker(yearView, buildYears(), value -> {
            selectedYear = Integer.parseInt(value);
            yearView.setText(value);
            normalizeDayInMonth();
        }));
    }

    private void setDropdownIcon(TextView textView) {
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the icon would not get the intended size.
        Drawable icon = getResources().getDrawable(R.drawable.ic_down_verify_event);
        int iconWidth = getResources().getDimensionPixelSize(R.dimen.verify_event_birthday_icon_width);
        int iconHeight = getResources().getDimensionPixelSize(R.dimen.verify_event_birthday_icon_height);
        icon.setBounds(0, 0, iconWidth, iconHeight);
        textView.setCompoundDrawables(null, null, icon, null);
    }

    /**
     * Empty, unparseable or out-of-range input returns early and leaves the current selection and
     * field text unchanged.
     */
    public void setBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return;
        }
        Date date = parseBirthday(birthday);
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // A date whose year is later than the latest allowed year or earlier than 1900 is ignored.
        if (year > getMaxYear() || year < MIN_YEAR) {
            return;
        }
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 values the month picker
        // uses.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = year;
        dayView.setText(String.valueOf(selectedDay));
        monthView.setText(String.valueOf(selectedMonth));
        yearView.setText(String.valueOf(selectedYear));
    }

    private Date parseBirthday(String birthday) {
        // Three attempts in order, and the first non-null date wins: the string as returned by
        // AppDateTimeFormatter.formatDate, then the raw string as dd/MM/yyyy, then the raw string
        // as yyyy-MM-dd.
        Date date = parseDate(AppDateTimeFormatter.formatDate(birthday), "dd/MM/yyyy");
        if (date != null) {
            return date;
        }
        date = parseDate(birthday, "dd/MM/yyyy");
        if (date != null) {
            return date;
        }
        return parseDate(birthday, "yyyy-MM-dd");
    }

    private Date parseDate(String value, String pattern) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // SimpleDateFormat is lenient by default, so out-of-range fields roll into the next unit
        // instead of failing; a ParseException gives null so the caller can try its next pattern.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getBirthday() {
        if (selectedDay == null || selectedMonth == null || selectedYear == null) {
            return "";
        }
        // Zero-padded, e.g. day 5, month 3, year 1990 gives "05/03/1990".
        return String.format(Locale.getDefault(), "%02d/%02d/%04d", selectedDay, selectedMonth, selectedYear);
    }

    private interface OnSelectedListener {
        void onSelected(String value);
    }

    /**
     * Each tap builds a fresh ListView and popup as wide as the tapped field; the last constructor
     * argument makes the popup focusable.
     */
    private void showPicker(View anchor, List<String> items, OnSelectedListener listener) {
        ListView listView = new ListView(getContext());
        listView.setDivider(null);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setBackgroundResource(R.drawable.bgr_calendar_verify_event);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.verify_event_inner_birthday_input_height);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView is reused, but every property is set again because it still
                // carries the previous row's text and layout.
                TextView view = convertView instanceof TextView
                        ? (TextView) convertView
                        : new TextView(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        itemHeight
                ));
                view.setBackgroundResource(R.drawable.bgr_calendar_verify_event);
                view.setText(items.get(position));
                view.setTextColor(getResources().getColor(R.color.color_F8D26A));
                view.setTextSize(12);
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setSingleLine(true);
                view.setPadding(
                        getResources().getDimensionPixelSize(R.dimen.verify_event_birthday_item_padding_start),
                        0,
                        getResources().getDimensionPixelSize(R.dimen.verify_event_birthday_item_padding_end),
                        0
                );
                return view;
            }
        };
        listView.setAdapter(adapter);

        PopupWindow popup = new PopupWindow(
                listView,
                anchor.getWidth(),
                itemHeight * 2,
                true
        );
        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The picked string goes to the field's callback, which stores the value and updates
            // the text, before the popup closes.
            listener.onSelected(items.get(position));
            popup.dismiss();
        });
        popup.showAsDropDown(anchor);
    }

    /**
     * Lists 1 up to the length of the chosen month, e.g. 1 to 28 for February of a non-leap year,
     * or 1 to 31 when no month is chosen yet, since January is assumed.
     */
    private List<String> buildDays() {
        int maxDay = getMaxDayOfMonth();
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= maxDay; i++) {
            items.add(String.valueOf(i));
        }
        return items;
    }

    private List<String> buildMonths() {
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            items.add(String.valueOf(i));
        }
        return items;
    }

    private List<String> buildYears() {
        List<String> items = new ArrayList<>();
        int maxYear = getMaxYear();
        // Newest year first, giving (latest year − 1900 + 1) entries.
        for (int i = maxYear; i >= MIN_YEAR; i--) {
            items.add(String.valueOf(i));
        }
        return items;
    }

    private void normalizeDayInMonth() {
        if (selectedDay == null) {
            return;
        }
        int maxDay = getMaxDayOfMonth();
        // Only a day past the month's end changes, e.g. day 31 with February of a non-leap year
        // becomes 28 and the day field is updated; a day that fits is left as it is.
        if (selectedDay > maxDay) {
            selectedDay = maxDay;
            dayView.setText(String.valueOf(selectedDay));
        }
    }

    private int getMaxDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // With nothing chosen, the latest allowed year and January stand in, so the day list
        // always has a definite length.
        int year = selectedYear != null ? selectedYear : getMaxYear();
        int month = selectedMonth != null ? selectedMonth : 1;
        // Start from the first day so a late current day cannot roll the month over
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // getActualMaximum accounts for leap years, e.g. February 2000 gives 29 and February 1900
        // gives 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int getMaxYear() {
        // Uses the current date in the default time zone each time it is called, so the latest
        // allowed year is never stored.
        return Calendar.getInstance().get(Calendar.YEAR) - MIN_AGE;
    }
}
