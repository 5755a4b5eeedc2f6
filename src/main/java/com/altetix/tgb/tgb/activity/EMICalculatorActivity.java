/*
 * Computes a loan's monthly instalment, total payment and total interest from principal, yearly
 * interest rate and tenure in months, on a screen built on the auto-logout base activity. onClick
 * sends the calculate button to calculateEmi, which checks connectivity, runs the validators and a
 * number pattern, fills the result fields and switches panels. The back and close buttons either
 * return from results to inputs or finish the screen. showMessageDialog keeps the current dialog
 * in a field that onDestroy dismisses. The year and month spinners each hold only a placeholder
 * entry.
 */
package com.altetix.tgb.tgb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.altetix.tgb.tgb.autologout1.AutoLogoutActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AppUtil;
import unnamed.CryptoHelper;
import unnamed.LoaderUtil;
import unnamed.NetworkUtil;
import unnamed.PrefsStore;
import unnamed.ThemeHelper;
import unnamed.ValidationUtil;

/**
 * Loan EMI screen. Two panels share it: inputPanel holds the inputs and resultPanel the
 * results. The title text records which panel is showing.
 */
public class EMICalculatorActivity extends AutoLogoutActivity implements View.OnClickListener {
    private Context context;
    private String themeColor;
    private EditText etInterestRate;
    private EditText etPrincipal;
    private EditText etTenure;
    private AppUtil sessionHelper;
    private String logoUrl;
    private NetworkUtil networkHelper;
    private CoordinatorLayout rootLayout;
    private TextView titleText;
    Button buttonCalculate;
    String selectedYear;
    String selectedMonth;
    /**
     * Holds the message dialog showMessageDialog last created; that method closes any that is
     * still showing before replacing it, and onDestroy dismisses it.
     */
    private AlertDialog dialog;
    RelativeLayout inputPanel;
    LinearLayout resultPanel;
    TextView emiValue;
    TextView principalValue;
    TextView tenureValue;
    TextView interestValue;
    TextView totalValue;
    /**
     * onClick cancels this, when set, before finishing the screen.
     */
    CountDownTimer countDownTimer = null;

    /**
     * Finishes this screen and starts LoginActivity2 in a fresh task, with extras marking an
     * auto-logout arrival; only the OK button of a SUCCESS dialog calls it.
     */
    private void redirectToLogin() {
        finish();
        Intent intent = new Intent(this.context, LoginActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("session", "autologout");
        intent.putExtra("status", "fromothers");
        startActivity(intent);
    }

    private void showResultLayout() {
        this.resultPanel.setVisibility(View.VISIBLE);
        this.inputPanel.setVisibility(View.GONE);
        // calculateEmi and onClick compare the title against this string to tell that the result
        // panel is showing, so the title and panel visibility must change together.
        this.titleText.setText(getString(2131886369));
    }

    /**
     * Keeps the first copy of each string in its original order, so ["a", "b", "a"] becomes ["a",
     * "b"]. Each contains check is linear, which stays small for the one-item lists passed here.
     */
    private ArrayList removeDuplicates(List<String> list) {
        ArrayList arrayList = new ArrayList();
        for (String str : list) {
            if (!arrayList.contains(str)) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    private void showInputLayout() {
        this.resultPanel.setVisibility(View.GONE);
        this.inputPanel.setVisibility(View.VISIBLE);
        this.titleText.setText(getString(2131886631));
    }

    private void showMessageDialog(Context context, String message, final String type) {
        // type picks the icon, compared without case: "ALERT" and "ERROR" each get their own, and
        // any other value gets a default. Only "SUCCESS" also sends the user to login when OK is
        // tapped.
        View dialogView = View.inflate(context, 2131558471, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setView(dialogView);
        ((TextView) dialogView.findViewById(2131364325)).setText(message);
        ((ImageView) dialogView.findViewById(2131363657)).setBackgroundResource(type.equalsIgnoreCase("ALERT") ? 2131230860 : type.equalsIgnoreCase("ERROR") ? 2131230939 : 2131231334);
        Button button = (Button) dialogView.findViewById(2131362054);
        this.sessionHelper.applyButtonColor(button, this.themeColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap after the dialog is gone does nothing, so the login redirect cannot run
                // twice.
                if (EMICalculatorActivity.this.dialog == null || !EMICalculatorActivity.this.dialog.isShowing()) {
                    return;
                }
                EMICalculatorActivity.this.dialog.dismiss();
                EMICalculatorActivity.this.dialog.cancel();
                if (type.equalsIgnoreCase("SUCCESS")) {
                    EMICalculatorActivity.this.redirectToLogin();
                }
            }
        });
        // Closes a dialog that is still showing before the field is replaced, so no earlier dialog
        // stays open without a reference.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog.cancel();
        }
        // context must already be set by onCreate, since it is cast to Activity here; nothing is
        // shown while the activity is finishing, so no dialog attaches to a window that is going
        // away.
        if (((Activity) this.context).isFinishing()) {
            return;
        }
        this.dialog = builder.create();
        this.dialog.show();
    }

    private void calculateEmi() {
        // A status of 0 means the device is online
        if (this.networkHelper.getConnectionStatus(this.context) != 0) {
            // The "INTERNET" type gets the default icon and closes without a redirect.
            showMessageDialog(this.context, getString(2131887139), "INTERNET");
            return;
        }
        // Each validator gets rootLayout to report on; a false result stops the calculation before
        // any parsing.
        if (!ValidationUtil.validateAmount(this.etPrincipal, this.context, this.rootLayout)) {
            return;
        }
        if (!ValidationUtil.validateTenure(this.etTenure, this.context, this.rootLayout)) {
            return;
        }
        if (!ValidationUtil.validateInterestRate(this.etInterestRate, this.context, this.rootLayout)) {
            return;
        }
        try {
            String principalText = this.etPrincipal.getText().toString();
            String rateText = this.etInterestRate.getText().toString();
            String tenureText = this.etTenure.getText().toString();
            // Accepts digits with optional dot-separated digit groups. "12" and "12.5" pass; "",
            // "-5" and ".5" fail. "1.2.3" passes here but makes parseDouble throw below.
            Pattern number = Pattern.compile("^\\d+(\\.\\d+)*$");
            if (!number.matcher(principalText).matches()) {
                Snackbar.make(this.rootLayout, getString(2131886981), Snackbar.LENGTH_LONG).show();
                return;
            }
            if (!number.matcher(rateText).matches()) {
                Snackbar.make(this.rootLayout, getString(2131886981), Snackbar.LENGTH_LONG).show();
                return;
            }
            if (!number.matcher(tenureText).matches()) {
                Snackbar.make(this.rootLayout, getString(2131886981), Snackbar.LENGTH_LONG).show();
                return;
            }
            double principal = Double.parseDouble(principalText);
            double rate = Double.parseDouble(rateText);
            // The tenure must be whole months: "12.5" passes the pattern, but parseInt throws and
            // the catch leaves all result fields and panels unchanged.
            int months = Integer.parseInt(tenureText);
            double emi = computeMonthlyEmi(principal, rate, months);
            // With the example in computeMonthlyEmi, total is 8884.88 × 12 ≈ 106618.6 and interest
            // is 6618.6.
            double total = emi * months;
            double interest = total - principal;
            // DecimalFormat uses only the last grouping interval of a pattern, here three digits,
            // so 1234567 prints as "1,234,567".
            DecimalFormat decimalFormat = new DecimalFormat("#,##,##,##,###");
            // Math.round gives a long, so amounts show as whole numbers: 8884.88 becomes 8885.
            this.emiValue.setText(getString(2131887493) + " " + decimalFormat.format(Math.round(emi)));
            this.interestValue.setText(getString(2131887493) + " " + decimalFormat.format(Math.round(interest)));
            this.principalValue.setText(getString(2131887493) + " " + decimalFormat.format(Math.round(principal)));
            this.totalValue.setText(getString(2131887493) + " " + decimalFormat.format(Math.round(total)));
            this.tenureValue.setText(tenureText);
            // The title tells which panel is visible: on the result title this goes back to the
            // inputs, and otherwise it shows the results.
            if (this.titleText.getText().toString().equalsIgnoreCase(getString(2131886369))) {
                showInputLayout();
            } else {
                showResultLayout();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        this.sessionHelper.hideKeyboard(this.context);
    }

    // Amortised monthly instalment from principal, yearly rate in percent and number of months
    private double computeMonthlyEmi(double principal, double yearlyRate, int months) {
        // Example: principal 100000, rate 12 and 12 months give monthlyRate 0.01, growth 1.01 and
        // 1.01^12 ≈ 1.126825, so the result is 100000 × 0.01 × 1.126825 / 0.126825 ≈ 8884.88. A
        // rate of 0 gives 0 × (1 / 0), which is NaN, and Math.round later turns NaN into 0.
        double monthlyRate = (yearlyRate / 12.0d) / 100.0d;
        double growth = monthlyRate + 1.0d;
        return principal * monthlyRate * (Math.pow(growth, months) / (Math.pow(growth, months) - 1.0d));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Three view ids share the back behaviour; only the calculate button's id reaches
        // calculateEmi, and any other id is ignored.
        if (id != 2131362033 && id != 2131362608 && id != 2131362628) {
            if (id != 2131361977) {
                return;
            }
            calculateEmi();
        } else if (this.titleText.getText().toString().equalsIgnoreCase(getString(2131886369))) {
            showInputLayout();
        } else {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558437);
        this.context = this;
        this.sessionHelper = new AppUtil();
        ThemeHelper themeHelper = new ThemeHelper();
        this.networkHelper = new NetworkUtil();
        this.inputPanel = (RelativeLayout) findViewById(2131363201);
        // The screen starts on the input panel, matching the title set below.
        this.inputPanel.setVisibility(View.VISIBLE);
        this.resultPanel = (LinearLayout) findViewById(2131362785);
        this.resultPanel.setVisibility(View.GONE);
        String secondaryColor = PrefsStore.getSecondaryColor(this.context);
        this.themeColor = PrefsStore.getThemeColor(this.context);
        this.buttonCalculate = (Button) findViewById(2131361977);
        this.titleText = (TextView) findViewById(2131364108);
        RelativeLayout rlMainTitle = (RelativeLayout) findViewById(2131363314);
        RelativeLayout backLayout = (RelativeLayout) findViewById(2131362608);
        RelativeLayout ivCalculateEMIRelClose = (RelativeLayout) findViewById(2131362628);
        this.rootLayout = (CoordinatorLayout) findViewById(2131362191);
        ImageView ivHomeLogo = (ImageView) findViewById(2131362636);
        ImageView ivHomeLogo1 = (ImageView) findViewById(2131362155);
        TextView textViewPoweredBy1 = (TextView) findViewById(2131363906);
        this.etInterestRate = (EditText) findViewById(2131362441);
        this.etPrincipal = (EditText) findViewById(2131362434);
        this.etTenure = (EditText) findViewById(2131362426);
        Spinner yearSpinner = (Spinner) findViewById(2131363629);
        Spinner monthSpinner = (Spinner) findViewById(2131363604);
        // themeColor must be a colour string Color.parseColor accepts; this and the later
        // parseColor calls sit outside any try, so a bad value throws out of onCreate.
        textViewPoweredBy1.setTextColor(Color.parseColor(this.themeColor));
        this.titleText.setText(getString(2131886631));
        this.emiValue = (TextView) findViewById(2131364653);
        this.principalValue = (TextView) findViewById(2131364659);
        this.tenureValue = (TextView) findViewById(2131364657);
        this.interestValue = (TextView) findViewById(2131364669);
        this.totalValue = (TextView) findViewById(2131364668);
        // The status bar gets secondaryColor here, but the call at the end of onCreate sets it
        // again to themeColor, and that colour is the one that remains.
        this.sessionHelper.applyStatusBarColor(this.context, secondaryColor);
        rlMainTitle.setBackgroundColor(Color.parseColor(this.themeColor));
        this.sessionHelper.applyButtonColor(this.buttonCalculate, this.themeColor);
        backLayout.setOnClickListener(this);
        this.buttonCalculate.setOnClickListener(this);
        ivCalculateEMIRelClose.setOnClickListener(this);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // A decryption failure skips the logo, the footer styling and the powered-by text
            // together, leaving the layout's own text.
            this.logoUrl = cryptoHelper.decrypt(PrefsStore.getEncryptedLogoUrl(this.context), CryptoHelper.buildKey(PrefsStore.getEncryptionSeed(this.context), AppUtil.digest(AppUtil.getDeviceKey(this.context))));
            themeHelper.loadImage(this.logoUrl, ivHomeLogo, this.context, ivHomeLogo1);
            String poweredBy = cryptoHelper.decrypt(PrefsStore.getEncryptedPoweredBy(this.context), CryptoHelper.buildKey(PrefsStore.getEncryptionSeed(this.context), AppUtil.digest(AppUtil.getDeviceKey(this.context))));
            this.sessionHelper.styleFooterText(this.context, textViewPoweredBy1);
            textViewPoweredBy1.setText(poweredBy);
        } catch (Exception unused) {
        }
        List<String> yearList = new ArrayList<>();
        yearList.add("Select Year");
        // The list holds only the placeholder, so removeDuplicates returns it as it is and the
        // spinner offers that one item.
        ArrayList yearItems = removeDuplicates(yearList);
        // Each row inflates the given item layout and puts its string into the TextView with the
        // given id.
        yearSpinner.setAdapter(new ArrayAdapter(this.context, 2131558718, 2131364642, yearItems));
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // A Spinner reports its initial selection too, so the placeholder is stored and
                // toasted once when the screen opens.
                EMICalculatorActivity.this.selectedYear = adapterView.getItemAtPosition(i).toString();
                Toast.makeText(EMICalculatorActivity.this.context, EMICalculatorActivity.this.selectedYear, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        List<String> monthList = new ArrayList<>();
        monthList.add("Select Month");
        ArrayList monthItems = removeDuplicates(monthList);
        monthSpinner.setAdapter(new ArrayAdapter(this.context, 2131558718, 2131364642, monthItems));
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                EMICalculatorActivity.this.selectedMonth = adapterView.getItemAtPosition(i).toString();
                Toast.makeText(EMICalculatorActivity.this.context, EMICalculatorActivity.this.selectedMonth, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.sessionHelper.applyStatusBarColor(this.context, this.themeColor);
        rlMainTitle.setBackgroundColor(Color.parseColor(this.themeColor));
    }

    @Override
    public void onDestroy() {
        // Closing the dialog before super.onDestroy keeps its window from outliving the activity.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog.cancel();
        }
        // Also hides any loader shown through LoaderUtil's static helper.
        LoaderUtil.hideLoader();
        super.onDestroy();
    }
}
