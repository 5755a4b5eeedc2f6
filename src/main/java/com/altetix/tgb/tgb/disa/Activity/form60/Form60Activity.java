/*
 * Collects a person's names, date of birth, father's name, address and phone numbers, and submits
 * them to the server, returning the id the server assigns to the calling activity. initViews binds
 * the fields, fills the locked mobile number from preferences and wires the handlers. On submit,
 * onSubmitClick runs the field checks, and only when all pass does submitForm encode the fields
 * and send them. A success status finishes with result code 1 and the id in the "form60id" extra,
 * while back finishes with result code 0. The date of birth is set only through a picker that
 * rejects anyone under 18.
 */
package com.altetix.tgb.tgb.disa.Activity.form60;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.activity.SS;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiService;
import unnamed.ContextHelper;
import unnamed.Loader;
import unnamed.PayloadCodec;
import unnamed.ToastHelper;

public class Form60Activity extends AppCompatActivity {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Loader loader;
    ScrollView scrollView;

    private TextView titleText;
    ImageView iconImage;

    private EditText firstNameField;
    private EditText middleNameField;
    private EditText lastNameField;
    private TextView dobText;
    private EditText fatherNameField;
    private EditText mobileNoField;
    private EditText flatNoField;
    private EditText premiseNameField;
    private EditText streetNameField;
    private EditText localityField;
    private EditText districtField;
    private EditText postCodeField;
    private EditText telNoField;
    private Button submitButton;

    /**
     * Shows a progress dialog, then packs the fields into one map and encodes it with PayloadCodec
     * into a single "data" entry. That entry is sent with the mobile number stored in preferences,
     * which is null if it was never saved. Both callback paths dismiss the dialog before anything
     * else.
     */
    private void submitForm() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The user can cancel the dialog, but nothing here cancels the request, so the callback
        // still runs.
        builder.setCancelable(true);
        builder.setView(R.layout.dialog_progress);
        final AlertDialog dialog = builder.create();
        // A transparent window background leaves only the progress layout visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ApiService service = new ApiService();
        String mobileNo = preferences.getString("mobile_no", null);

        Map<String, String> map = new HashMap<>();
        map.put("first_name", firstNameField.getText().toString());
        map.put("middle_name", middleNameField.getText().toString());
        map.put("last_name", lastNameField.getText().toString());
        map.put("dob", dobText.getText().toString());
        map.put("father_name", fatherNameField.getText().toString());
        map.put("flat_no", flatNoField.getText().toString());
        map.put("premise_name", premiseNameField.getText().toString());
        map.put("streert_name", streetNameField.getText().toString());
        map.put("locality", localityField.getText().toString());
        map.put("district", districtField.getText().toString());
        map.put("post_code", postCodeField.getText().toString());
        map.put("tel_no", telNoField.getText().toString());
        // This is the disabled field's text, which initViews filled from the same preference as
        // the argument passed to submitForm60.
        map.put("mobile_no", mobileNoField.getText().toString());
        Map<String, String> data = new HashMap<>();
        data.put("data", PayloadCodec.encode(map));

        service.submitForm60(data, mobileNo).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dialog.dismiss();

                switch (response.code()) {

                    case 200:
                        String loginResponse_data;
                        String loginResponse = response.body();

                        try {
                            // The body is a JSON object whose "data" string is itself encoded. It
                            // is decoded and parsed a second time to reach status_code, form60_id
                            // and message. A missing key or malformed JSON at either level ends in
                            // the generic error toast.
                            JSONObject jsonObject= new JSONObject(loginResponse);
                            loginResponse_data=jsonObject.getString("data");
                            JSONObject json = new JSONObject(PayloadCodec.decode(loginResponse_data));

                            // status_code is compared as a string ignoring case. Only "1"
                            // succeeds, and anything else shows the server's own message.
                            if (json.getString("status_code").equalsIgnoreCase("1")) {
                                String form60id = json.getString("form60_id");
                                Intent intent = new Intent();
                                intent.putExtra("form60id", form60id);
                                // Result code 1 marks the form as accepted. The back handler uses
                                // 0, so the caller can tell the two apart.
                                setResult(1, intent);
                                finish();
                            } else {
                                ToastHelper.create(Form60Activity.this, json.getString("message"), Toast.LENGTH_LONG, true).show();

                            }

                        } catch (JSONException e) {
                            ToastHelper.create(Form60Activity.this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG, true).show();
                        }

                        break;
                    case 401:
                        // Applies any pending edits held by editor, then opens SS.
                        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing SS
                        // instance in the task.
                        editor.apply();
                        Intent intent = new Intent(Form60Activity.this, SS.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;

                    default:
                        ToastHelper.create(Form60Activity.this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dialog.dismiss();
                ToastHelper.create(Form60Activity.this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG, true).show();
            }
        });
    }


    /**
     * Clears focus from the form fields whenever the scroll area is touched. Returning false
     * leaves the touch unconsumed, so the ScrollView still scrolls.
     */
    private boolean onTouchClearFocus(View v, MotionEvent event) {
        firstNameField.clearFocus();
        middleNameField.clearFocus();
        lastNameField.clearFocus();
        dobText.clearFocus();
        fatherNameField.clearFocus();
        telNoField.clearFocus();
        mobileNoField.clearFocus();
        flatNoField.clearFocus();
        premiseNameField.clearFocus();
        streetNameField.clearFocus();
        localityField.clearFocus();
        localityField.clearFocus();
        districtField.clearFocus();
        postCodeField.clearFocus();
        return false;
    }

    /**
     * Checks fields top to bottom in a fixed order and stops at the first failure, which gets the
     * error text and focus; later fields are not examined. Each must be non-empty, except that the
     * mobile number must be exactly 10 characters and the post code exactly 6. For example, with
     * names and date filled but the father's name empty, only fatherNameField is flagged, even if
     * the post code is also wrong. The telephone field is not checked, so it can be sent empty.
     */
    private void onSubmitClick(View v) {
        View focusView;

        if (firstNameField.length() > 0) {
            if (middleNameField.length() > 0) {
                if (lastNameField.length() > 0) {
                    if (dobText.length() > 0) {
                        if (fatherNameField.length() > 0) {
                            // The field is disabled, so its length depends entirely on the stored
                            // "mobile_no" value.
                            if (mobileNoField.length() == 10) {
                                if (flatNoField.length() > 0) {
                                    if (premiseNameField.length() > 0) {
                                        if (streetNameField.length() > 0) {
                                            if (localityField.length() > 0) {
                                                if (districtField.length() > 0) {
                                                    if (postCodeField.length() == 6) {
                                                        submitForm();
                                                        return;
                                                    } else {
                                                        postCodeField.setError(getString(R.string.add_rule));
                                                        focusView = postCodeField;
                                                    }

                                                } else {
                                                    districtField.setError(getString(R.string.add_rule));
                                                    focusView = districtField;
                                                }

                                            } else {
                                                localityField.setError(getString(R.string.add_rule));
                                                focusView = localityField;
                                            }
                                        } else {
                                            streetNameField.setError(getString(R.string.add_rule));
                                            focusView = streetNameField;
                                        }
                                    } else {
                                        premiseNameField.setError(getString(R.string.add_rule));
                                        focusView = premiseNameField;
                                    }
                                } else {
                                    flatNoField.setError(getString(R.string.add_rule));
                                    focusView = flatNoField;
                                }
                            } else {
                                mobileNoField.setError(getString(R.string.add_rule));
                                focusView = mobileNoField;
                            }
                        } else {
                            fatherNameField.setError(getString(R.string.add_rule));
                            focusView = fatherNameField;
                        }
                    } else {
                        // The date is filled only by the picker, so an empty value means no
                        // accepted date was chosen. The toast accompanies the inline error.
                        ToastHelper.create(this, getResources().getString(R.string.invalid_dob), Toast.LENGTH_LONG, true).show();
                        dobText.setError(getString(R.string.add_rule));
                        focusView = dobText;
                    }
                } else {
                    lastNameField.setError(getString(R.string.add_rule));
                    focusView = lastNameField;
                }
            } else {
                middleNameField.setError(getString(R.string.add_rule));
                focusView = middleNameField;
            }
        } else {
            firstNameField.setError(getString(R.string.add_rule));
            focusView = firstNameField;
        }

        // Reached only after a failed check, and each failing branch assigns focusView, so it is
        // set here.
        focusView.requestFocus();
    }

    /**
     * Accepts a date only if it is at least 18 years before now. The cutoff is the current moment
     * minus 18 years, compared with midnight of the chosen day. A birthday exactly 18 years ago
     * today is accepted, because that midnight comes before the cutoff. One day later is rejected
     * with a toast, and the field keeps its old value.
     */
    private void onDateSet(int mMonth, int mDay, DatePicker mDatePicker, int year, int month, int day) {
        Calendar userAge = new GregorianCalendar(year, month, day);
        Calendar minAdultAge = new GregorianCalendar();
        minAdultAge.add(Calendar.YEAR, -18);
        if (minAdultAge.before(userAge)) {
            ToastHelper.create(this, getResources().getString(R.string.invalid_dob), Toast.LENGTH_LONG, true).show();
            dobText.requestFocus();
        } else {
            // DatePicker months are zero-based, hence month + 1. Day 3 with month index 0 becomes
            // "03-01-" followed by the year.
            String input = padTwoDigits(day) + "-" + padTwoDigits(month + 1) + "-" + year;

            @SuppressLint("SimpleDateFormat") SimpleDateFormat inputSdf = new SimpleDateFormat("dd-MM-yyyy");
            @SuppressLint("SimpleDateFormat") SimpleDateFormat outputSdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date date = inputSdf.parse(input);
                dobText.setText(outputSdf.format(date));
                // Clears any error left by an earlier failed submit, now that a date is set.
                dobText.setError(null);

            } catch (Exception e) {
            }
        }
    }

    /**
     * The picker opens on today and cannot go past it. The age limit is enforced afterwards in
     * onDateSet.
     */
    private void showDatePicker(View v) {
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                DatePickerDialog.THEME_HOLO_LIGHT,
                (mDatePicker, year1, month, day) -> onDateSet(mMonth, mDay, mDatePicker, year1, month, day), year, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Pads one-digit values with a leading zero: 7 gives "07", while 12 is returned unchanged.
     */
    public String padTwoDigits(int number) {
        if (number < 10) {
            return "0" + number;
        }
        return Integer.toString(number);
    }

    @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
    private void initViews() {
        // preferences and editor must be set before any submit, since submitForm and the 401
        // branch both use them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        loader = new Loader(this);

        firstNameField = findViewById(R.id.txt21);
        middleNameField = findViewById(R.id.txt24);
        lastNameField = findViewById(R.id.txt23);
        dobText = findViewById(R.id.text_dateofbirth);
        fatherNameField = findViewById(R.id.txt20);
        flatNoField = findViewById(R.id.txt22);
        premiseNameField = findViewById(R.id.txt26);
        streetNameField = findViewById(R.id.txt27);
        localityField = findViewById(R.id.txt19);
        districtField = findViewById(R.id.txt29);
        postCodeField = findViewById(R.id.txt18);
        telNoField = findViewById(R.id.txt28);
        mobileNoField = findViewById(R.id.txt25);
        scrollView = findViewById(R.id.scroll_form60);
        submitButton = findViewById(R.id.btnsubmit);


        View view = findViewById(R.id.toolbar);
        iconImage = view.findViewById(R.id.back_icon);
        titleText = view.findViewById(R.id.toolbar_heading);

        titleText.setText(R.string.app_name);
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.icon));

        // The number comes from preferences and the field is locked, so the user cannot change the
        // value that is validated and sent.
        mobileNoField.setText(preferences.getString("mobile_no", ""));
        mobileNoField.setEnabled(false);
        scrollView.setOnTouchListener((view1, event) -> onTouchClearFocus(view1, event));
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        dobText.setOnClickListener(v -> showDatePicker(v));

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextHelper.wrap(newBase));
        ActivityHelper.configure(this);
    }

    @Override
    public void onBackPressed() {
        // Result code 0 with an empty intent marks the form as not submitted. It is set before
        // super.onBackPressed, which finishes the activity and delivers the result.
        Intent intent = new Intent();
        setResult(0, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_60);
        // ADJUST_PAN shifts the window to keep the focused field visible above the keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
    }

}
