/*
 * Plots a count from the "PList" record store for each day in a chosen date range, as a line
 * chart. The two date fields start from today and are changed through a date picker dialog. When
 * the show-result button is pressed, updateChart parses the fields with dateFormat, builds one
 * label and one count per day, and hands them to the LineView. The record store is opened in
 * onCreate and closed in onDestroy, and the three chart lists are created once in onCreate and
 * refilled on every press.
 */
package com.jalnelor.wasfa.activities;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelor.wasfa.R;

import app.records.RecordDatabase;

import im.dacer.androidcharts.LineView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChartActivity extends AppCompatActivity {

    /**
     * Parses the date fields. Its numeric dd and MM fields also parse the unpadded day and month
     * that setDateText writes.
     */
    static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Opened in onCreate and closed in onDestroy, so it is usable only between those two calls.
     */
    RecordDatabase plistStore;
    TextView endDateView, startDateView;
    DatePickerDialog datePickerDialog;

    /**
     * Set from the text fields on each updateChart call, and null until the first press.
     */
    Date startDate, endDate;

    private static void setDateText(TextView view, DatePicker datePicker, int year,
                                    int month, int day) {

        // DatePicker months start at 0, so one is added, and neither day nor month is padded; for
        // example, 5 March 2024 becomes "5/3/2024".
        String date = day + "/" + (month + 1) + "/" + year;
        view.setText(date);
    }

    /**
     * Returns every calendar day from start to end, both included, by stepping a Calendar forward
     * one day at a time; for example, "1/3/2024" to "3/3/2024" gives three dates. Both strings
     * must parse, because the dates are used after the catch.
     */
    private static List<Date> getDatesBetween(String start, String end) {

        List<Date> datesInRange = new ArrayList<Date>();
        Date startDate = null, endDate = null;

        try {
            startDate = dateFormat.parse(start);
            endDate = dateFormat.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();  // Initialize the Calendar with input start date
        calendar.setTime(startDate);

        Calendar endCalendar = Calendar.getInstance();  // Initialize the Calendar with input end date
        endCalendar.setTime(endDate);

        // Stops once the current day passes the end, and both times are midnight from parsing, so
        // the end day itself is included.
        while (!calendar.after(endCalendar)) {

            Date result = calendar.getTime();  // Store current Calendar date into Date format
            datesInRange.add(result);
            calendar.add(Calendar.DATE, 1);
        }
        return datesInRange;
    }

    private void onStartDateClick(View view) {
        showDatePicker(startDateView);
    }

    private void onEndDateClick(View view) {
        showDatePicker(endDateView);
    }

    /**
     * The lists are cleared and refilled rather than replaced, so the chart gets the same list
     * objects on each press, and dataLists holds the single series yAxisList.
     */
    private void updateChart(ArrayList<Integer> yAxisList, ArrayList<ArrayList<Integer>> dataLists, ArrayList<String> bottomLabels, LineView chart, View view) {


        try {
            startDate = dateFormat.parse(startDateView.getText().toString());
            endDate = dateFormat.parse(endDateView.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Equal start and end dates fail this test and show the toast, so a range needs at least
        // two days.
        if (endDate.after(startDate)) {
            List<Date> dates = getDatesBetween(startDateView.getText().toString(), endDateView.getText().toString());

            yAxisList.clear();
            dataLists.clear();
            bottomLabels.clear();
            for (Date date : dates) {
                bottomLabels.add(formatDayMonth(date));
                // The lookup key is the two-digit dd-MM-yyyy form from formatDate, as MainActivity
                // stores the visit date, not the unpadded text in the date fields.
                yAxisList.add(plistStore.countMatches(formatDate(date), "amount").intValue());
            }
            dataLists.add(yAxisList);
            chart.setDrawDotLine(true); //optional
            chart.setShowPopup(1); //optional
            chart.setBottomTextList(bottomLabels);
            chart.setColorArray(new int[]{Color.BLACK, Color.GREEN, Color.GRAY, Color.CYAN});
            chart.setDataList(dataLists);

        } else {
            Toast.makeText(this, getResources().getString(R.string.Choose_start_date), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the x-axis label for one day; for example, 5 March becomes "05 Mar". A new formatter
     * is made per call, and null is returned if formatting throws.
     */
    public String formatDayMonth(Date date) {
        SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        String dayMonth = null;
        try {
            dayMonth = dayMonthFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayMonth;
    }

    /**
     * Builds the lookup key for one day; for example, 5 March 2024 becomes "05-03-2024".
     */
    public String formatDate(Date date) {

        String dateFormated = null;
        try {
            dateFormated = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormated;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        Button showresult = findViewById(R.id.showResultBtn);
        plistStore = new RecordDatabase(this, "PList").open();

        final LineView chart = findViewById(R.id.line_view);

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Must run before the listeners below are set, because it assigns the two date views.
        initDateFields();
        startDateView.setOnClickListener(this::onStartDateClick);
        endDateView.setOnClickListener(this::onEndDateClick);

        // Created once and captured by the click listener, so every press refills these same three
        // lists.
        final ArrayList<Integer> yAxisList = new ArrayList<>();
        final ArrayList<ArrayList<Integer>> dataLists = new ArrayList<>();
        final ArrayList<String> bottomLabels = new ArrayList<>();

        showresult.setOnClickListener(view -> {
            updateChart(yAxisList, dataLists, bottomLabels, chart, view);
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        plistStore.close();
    }

    /**
     * The dialog opens on today's date and writes the chosen date into the given field through
     * setDateText, without redrawing the chart.
     */
    public void showDatePicker(TextView view) {

        final Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        datePickerDialog = new DatePickerDialog(this, (picker, year1, month1, dayOfMonth) ->
                setDateText(view, picker, year1,
                        month1, dayOfMonth), year, month, day);
        datePickerDialog.show();
    }

    /**
     * Fills both fields in the unpadded day/month/year form that dateFormat parses, using today's
     * day and year.
     */
    void initDateFields() {
        final Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        startDateView = findViewById(R.id.startDateText);
        endDateView = findViewById(R.id.endDateText);
        startDateView.setText(day + "/" + month + "/" + year);
        endDateView.setText(day + "/" + (month + 1) + "/" + year);
    }

}
