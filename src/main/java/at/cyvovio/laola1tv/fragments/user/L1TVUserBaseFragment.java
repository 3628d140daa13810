/*
 * Base for the user-screen fragments: it keeps a reference to the hosting L1TVUserActivity, wraps
 * each subclass layout in a frame with a centred progress spinner, and supplies shared helpers for
 * input checks, closing the soft keyboard and picking a birthday. onAttach must run before any
 * helper that touches mUserActivity, and onCreateView must run before showProgress or
 * hideProgress, because both use the spinner it creates. The birthday picker keeps the last chosen
 * date in three fields and writes the result both to mBirthdayString and to the caller's TextView.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.activities.L1TVUserActivity;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVButterKnifeFragment;
import at.elralix.misc.LaolaDateParser;

import java.util.Calendar;
import java.util.Locale;

/**
 * Collection of often used methods for User fragments
 */
public abstract class L1TVUserBaseFragment
        extends L1TVButterKnifeFragment {

    /**
     * When all three are zero, no date has been chosen yet, and createDatePickerDialog seeds them
     * with today's date; the month is zero-based as in Calendar.
     */
    private int mBirthdayYear = 0;
    private int mBirthdayMonth = 0;
    private int mBirthdayDay = 0;

    public View mProgrssCircle;
    public String mBirthdayString;
    public L1TVUserActivity mUserActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity type.
        mUserActivity = (L1TVUserActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout.LayoutParams layoutParamsFull = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutParamsMiddle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsMiddle.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout mainLayout = new RelativeLayout(getContext());
        mainLayout.setLayoutParams(layoutParamsFull);

        mProgrssCircle = new ProgressBar(getContext());
        mProgrssCircle.setLayoutParams(layoutParamsMiddle);
        // Starts as GONE so it takes no space until a subclass calls showProgress.
        hideProgress();

        mainLayout.addView(super.onCreateView(inflater,
                container,
                savedInstanceState));
        // Added after the subclass content so the spinner draws on top of it.
        mainLayout.addView(mProgrssCircle);

        return mainLayout;
    }

    public void showProgress() {
        mProgrssCircle.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgrssCircle.setVisibility(View.GONE);
    }

    public boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isPasswordValid(String password) {
        // Only the length is checked, so 6 characters pass and 5 fail; a null password throws
        // NullPointerException.
        return (password.length() >= 6);
    }

    public void closeKeyBoard() {
        View v = mUserActivity.getCurrentFocus();
        // With no focused view the keyboard is left as it is, because the window token needed to
        // hide it comes from that view.
        if (v != null) {
            v.clearFocus();
            InputMethodManager imm = (InputMethodManager) mUserActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void createDatePickerDialog(final TextView textView) {
        if (mBirthdayYear == 0
                && mBirthdayMonth == 0
                && mBirthdayDay == 0) {
            Calendar c = Calendar.getInstance();
            mBirthdayYear = c.get(Calendar.YEAR);
            mBirthdayMonth = c.get(Calendar.MONTH);
            mBirthdayDay = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog.OnDateSetListener dateStartSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                mBirthdayYear = year;
                mBirthdayMonth = month;
                mBirthdayDay = day;

                // The picker reports months from 0, so May arrives as 4 and becomes "05"; year
                // 1990, month 4, day 7 yields "1990-05-07".
                String monthString = String.format("%02d", (mBirthdayMonth + 1));
                String dayString = String.format("%02d", mBirthdayDay);

                mBirthdayString = year + "-" + monthString + "-" + dayString;

                String formattedDate = getFormattedDate(mBirthdayString);
                textView.setText(formattedDate);
            }
        };

        DatePickerDialog dpd = new DatePickerDialog(mUserActivity, R.style.L1TVDatePickerDialogStyle, dateStartSetListener, mBirthdayYear, mBirthdayMonth, mBirthdayDay);
        dpd.show();
    }

    public String getFormattedDate(String dateString) {
        String result = LaolaDateParser.getInstance().parseDate(dateString, "yyyy-MM-dd", "d.MMMM yyyy", Locale.UK, Locale.getDefault());
        // An empty parse result falls back to showing the raw yyyy-MM-dd string.
        if (result.isEmpty()) {
            return dateString;
        }
        return result;
    }
}
