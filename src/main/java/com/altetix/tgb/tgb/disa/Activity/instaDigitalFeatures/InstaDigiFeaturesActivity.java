/*
 * Shows a savings-account features screen and reports the user's choice back to the calling
 * activity as result code 0, 1 or 2 before finishing. bindViews reads "heading",
 * "fromAccountDetails" and "is_insta_to_digital" from default SharedPreferences, picks which
 * feature layout and buttons are visible, and then binds the click listeners. On confirm, an
 * "is_insta_to_digital" value of "true" also starts an asynchronous POST carrying the stored
 * mobile number, and the result is 2 instead of 1. onCreate must set the content view before
 * bindViews, because every findViewById there depends on that layout.
 */
package com.altetix.tgb.tgb.disa.Activity.instaDigitalFeatures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altetix.tgb.tgb.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityInitializer;
import retrofit2.Call;
import retrofit2.Callback;
import unnamed.ApiClient;
import retrofit2.Response;
import unnamed.ContextWrapperHelper;
import unnamed.DataCodec;

public class InstaDigiFeaturesActivity extends AppCompatActivity {

    private Button primaryButton;
    private Button secondaryButton;
    private TextView headerText;
    ImageView iconView;
    SharedPreferences preferences;
    LinearLayout instaFeaturesLayout, digitalFeaturesLayout;
    private TextView titleText, subtitleText, rowOneText, rowTwoText, rowThreeText, rowFourText, rowFiveText, rowSixText, rowSevenText, rowEightText,hiddenLabel;

    /**
     * Uses the number that the login screen saves under "mobile_no". The body holds one "data"
     * entry encoded by DataCodec. The call is enqueued, so this returns at once and the caller
     * finishes the activity before any reply arrives.
     */
    private void postMobileNumber(){
        ApiClient api=new ApiClient();
        // Null when no number has been stored yet.
        String mbl_no=preferences.getString("mobile_no",null);

        HashMap<String,String> map=new HashMap<>();
        Map<String,String>body=new HashMap<>();
        body.put("data", DataCodec.encode(map));

        Call<String> call = api.postData(body,mbl_no);
        call.enqueue(new Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void bindViews() {
        String heading, is_insta_to_digital;
        Boolean fromAccountDetails;

        // Assigned only here, and postMobileNumber reads it, so bindViews must run before any
        // confirm click.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        titleText = findViewById(R.id.content_title);
        subtitleText = findViewById(R.id.subtitle);
        rowOneText = findViewById(R.id.row_savings_1);
        rowTwoText = findViewById(R.id.row_savings_2);
        rowThreeText = findViewById(R.id.row_savings_3);
        rowFourText = findViewById(R.id.row_savings_4);

        rowFiveText = findViewById(R.id.row_savings_5);
        rowSixText = findViewById(R.id.row_savings_6);
        rowSevenText = findViewById(R.id.row_savings_7);
        rowEightText = findViewById(R.id.row_savings_8);
        hiddenLabel=findViewById(R.id.empty_space);

        instaFeaturesLayout = findViewById(R.id.insta_savings_layout);
        digitalFeaturesLayout = findViewById(R.id.digital_savings_layout);
        primaryButton = findViewById(R.id.primary_button);
        secondaryButton = findViewById(R.id.secondary_button);

        // A missing key yields "", which fails every equalsIgnoreCase test below and lands in the
        // final else branch.
        heading = preferences.getString("heading", "");

        // Defaults to true, so the primary button stays hidden unless a caller has stored false.
        fromAccountDetails = preferences.getBoolean("fromAccountDetails", true);
        // Kept as a string and compared case-insensitively in onConfirmClicked, so "TRUE" also
        // counts.
        is_insta_to_digital = preferences.getString("is_insta_to_digital", "false");

        secondaryButton.setVisibility(View.VISIBLE);

        View header = findViewById(R.id.custom_app_bar);
        iconView = header.findViewById(R.id.app_bar_icon);
        headerText = header.findViewById(R.id.sub_header_text);
        headerText.setText(R.string.insta_to_digi_header);


        iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_exit_to_app));

        titleText.setText(getResources().getString(R.string.features));
        rowEightText.setText(getResources().getString(R.string.row_8_digital));

        // The heading checks below always reset both layouts, so only the primary button's
        // visibility from this block survives, and only for the two named headings.
        if (fromAccountDetails) {
            primaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setVisibility(View.VISIBLE);
            digitalFeaturesLayout.setVisibility(View.VISIBLE);
            instaFeaturesLayout.setVisibility(View.GONE);
        }

        // Matches in any case; for example, "insta savings account features" shows the insta
        // layout and leaves the button visibility set above.
        if (heading.equalsIgnoreCase("Insta Savings Account Features")) {
            instaFeaturesLayout.setVisibility(View.VISIBLE);
            digitalFeaturesLayout.setVisibility(View.GONE);
        } else if (heading.equalsIgnoreCase("Digital Savings Account Features")) {
            digitalFeaturesLayout.setVisibility(View.VISIBLE);
            instaFeaturesLayout.setVisibility(View.GONE);
        } else {
            // With "both", the primary button reads Confirm and is the only visible button.
            if (heading.equalsIgnoreCase("both")) {
                digitalFeaturesLayout.setVisibility(View.VISIBLE);
                instaFeaturesLayout.setVisibility(View.GONE);
                primaryButton.setText(getResources().getString(R.string.confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
            } else {
                digitalFeaturesLayout.setVisibility(View.VISIBLE);
                instaFeaturesLayout.setVisibility(View.GONE);
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
                primaryButton.setOnClickListener(this::onPrimaryClicked);
                secondaryButton.setOnClickListener(this::onSecondaryClicked);
            }
        }

        // Runs after every branch above. Both buttons are rebound to dismiss and confirm, replacing
        // the listeners set in the last else branch; with "both" the primary (Confirm) confirms.
        rowSevenText.setVisibility(View.GONE);
        hiddenLabel.setVisibility(View.GONE);
        primaryButton.setOnClickListener(heading.equalsIgnoreCase("both")
                ? view -> onConfirmClicked(is_insta_to_digital, view) : this::onDismissClicked);
        secondaryButton.setOnClickListener(view -> onConfirmClicked(is_insta_to_digital, view));
    }

    /**
     * The base context is wrapped by the helper before super stores it, and ActivityInitializer
     * runs only after that.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperHelper.wrap(newBase));
        ActivityInitializer.init(this);
    }

    private void onPrimaryClicked(View view) {
        setResult(0, new Intent());
        finish();
    }

    private void onSecondaryClicked(View view) {
        setResult(1, new Intent());
        finish();
    }

    private void onDismissClicked(View view) {
        setResult(0, new Intent());
        finish();
    }

    /**
     * Result 2 means the POST was started and result 1 means it was not. finish runs in both cases
     * without waiting for the request.
     */
    private void onConfirmClicked(String is_insta_to_digital, View view) {
        if (is_insta_to_digital.equalsIgnoreCase("true")){
            postMobileNumber();
            setResult(2, new Intent());
        }else {
            setResult(1, new Intent());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Must come before super.onBackPressed, which finishes the activity, so that the caller
        // receives 0.
        setResult(0, new Intent());
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_digi_features);
        // ADJUST_PAN pans the window rather than resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        bindViews();
    }
}
