/*
 * Welcome screen offering login, a language choice and a slider of promotion images fetched from
 * the server. onCreate inflates the layout and calls initViews, which wires the header, the login
 * button and card, and the underlined link that opens LanguageDialog, then schedules
 * fetchPromotions 100 ms later. fetchPromotions shows a loading dialog and posts an encrypted
 * request. On a status_code of "1" in the decrypted reply it hands the promotions array to
 * showPromotions, which fills imagePaths and redirectLinks keyed by promotion name and adds one
 * slide per name; tapping a slide opens its link. The language dialog sets a locale, starts the
 * document list screen and finishes this one.
 */
package com.altetix.tgb.tgb.disa.Activity.welcome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.activity.SS;
import com.altetix.tgb.tgb.disa.Activity.instaDigiDocumentRequiredList.InstaDigiDocumentRequiredListActivity;
import com.altetix.tgb.tgb.disa.Activity.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper;
import unnamed.ApiRequest;
import unnamed.AppToast;
import unnamed.CryptoUtil;
import unnamed.LocaleHelper;

public class WelcomeActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener {
    private ImageView logoImage;
    private TextView headerText;
    private Button loginButton;
    private Button registerButton;
    private TextView welcomeText;
    private TextView linkText;
    CardView cardRegister, cardLogin;
    SharedPreferences.Editor prefsEditor;
    SliderLayout sliderLayout;
    Intent nextIntent;
    SharedPreferences preferences;
    /**
     * Both maps are keyed by promotion name, so the image and the link for a name always come from
     * the same promotion.
     */
    HashMap<String, String> imagePaths, redirectLinks;
    HashMap<String, Integer> positionMap;
    /**
     * These hold only the fields of the promotion most recently read by showPromotions.
     */
    String imagePath;
    String promotionName;
    String redirectLink;
    String position;

    Context localizedContext;
    Resources localizedResources;

    /**
     * process and display account holder promotions
     */
    private void showPromotions(JSONArray result) throws JSONException {
        // An empty array hides the slider entirely instead of showing an empty one.
        if (result.length() > 0) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject promotion = result.getJSONObject(i);
                redirectLink = promotion.getString("redirection_link");
                imagePath = promotion.getString("image_path");
                position = promotion.getString("position");
                promotionName = promotion.getString("name");

                // Keying by name means two promotions with the same name collapse into one slide
                // that uses the later entry's image and link.
                imagePaths.put(promotionName, imagePath);
                redirectLinks.put(promotionName, redirectLink);
            }
            // Slides follow the HashMap's iteration order, not the order of the server's array.
            for (String name : imagePaths.keySet()) {
                DefaultSliderView imageSliderView = new DefaultSliderView(this);
                imageSliderView
                        .image(imagePaths.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(slider -> {
                            // The lambda captures this slide's name, so each slide opens its own
                            // link.
                            openRedirectLink(name, slider);
                        });
                imageSliderView.bundle(new Bundle());
                // The slide's bundle carries the promotion name under "extra".
                imageSliderView.getBundle().putString("extra", name);
                sliderLayout.addSlider(imageSliderView);
            }
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Stack);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderLayout.addOnPageChangeListener(this);
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * load accounts holder promotions
     */
    private void fetchPromotions() {
        // The loading dialog is dismissed in both the response and the failure callbacks, so it
        // closes whatever the outcome.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(true);
        alert.setView(R.layout.dialog_loading);
        AlertDialog loadDialog = alert.create();
        Objects.requireNonNull(loadDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadDialog.show();
        ApiRequest apiRequest = new ApiRequest();
        HashMap<String, String> encryptedParams = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // The request's only parameter is "data", holding the encrypted form of an empty map.
        params.put("data", CryptoUtil.encrypt(encryptedParams));
        apiRequest.addParams(params).enqueue(new retrofit2.Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                loadDialog.dismiss();
                // Status codes other than 200, 401 and 500 only close the dialog and give no
                // message.
                switch (response.code()) {
                    case 200:
                        String responseBody = response.body();
                        final String data;
                        try {
                            JSONObject mainData = new JSONObject(responseBody);
                            data = CryptoUtil.decrypt(mainData.getString("data"));
                            JSONObject mainObject = new JSONObject(data);
                            // The status is compared as a string, ignoring case; any other value
                            // shows the server's "message" text.
                            if (mainObject.getString("status_code").equalsIgnoreCase("1")) {
                                JSONArray promotions = mainObject.getJSONArray("promotions");
                                showPromotions(promotions);
                            } else {
                                AppToast.makeText(WelcomeActivity.this, mainObject.getString("message"), Toast.LENGTH_LONG, true).show();
                            }
                        } catch (Exception e) {
                            AppToast.makeText(WelcomeActivity.this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG, true).show();
                        }
                        break;
                    case 401:
                        prefsEditor.apply();
                        // A 401 reply opens SS with FLAG_ACTIVITY_CLEAR_TOP, so if an SS instance
                        // is already in the task, the activities above it are closed.
                        Intent bankVerifyIntent = new Intent(WelcomeActivity.this, SS.class);
                        bankVerifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(bankVerifyIntent);
                        break;
                    case 500:
                        AppToast.makeText(WelcomeActivity.this, getResources().getString(R.string.label_internal_server_error), Toast.LENGTH_LONG, true).show();
                        break;
                }

            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                loadDialog.dismiss();
                AppToast.makeText(WelcomeActivity.this, getResources().getString(R.string.default_network_error), Toast.LENGTH_LONG, true).show();
            }
        });


    }

    /**
     * It is triggered when user taps any of promotion images
     *
     * @param name   Title of the promotion
     * @param slider The tapped promotion slide
     */
    private void openRedirectLink(String name, BaseSliderView slider) {
        // The name always comes from the map's own keys, so a link exists for it. A link no app
        // can open, such as an empty one, is ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectLinks.get(name)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * opens the login activity
     *
     * @param view activity's  view
     */
    private void openLogin(View view) {
        nextIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivity(nextIntent);
    }


    /**
     * opens the login activity
     *
     * @param view activity's  view
     */
    private void openSignup(View view) {
        // Bound to the login card, this opens the same LoginActivity as openLogin.
        nextIntent = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivity(nextIntent);
    }


    /**
     * Called when the underlined link text is tapped.
     */
    private void showLanguageDialog(View view) {
        LanguageDialog languageDialog = new LanguageDialog();
        languageDialog.show(this);
    }

    /**
     * Wrapped as a method so it can be posted as a Runnable from initViews.
     */
    private void startPromotionFetch() {
        fetchPromotions();
    }

    /**
     * Initialize the views
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void initViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = preferences.edit();

        cardLogin = findViewById(R.id.cardLogin);
        cardRegister = findViewById(R.id.cardRegister);
        loginButton = findViewById(R.id.btnLogin);
        registerButton = findViewById(R.id.btnRegister);
        welcomeText = findViewById(R.id.txtWelcome);
        linkText = findViewById(R.id.txtLink);
        View headerLayout = findViewById(R.id.header);
        logoImage = (ImageView) headerLayout.findViewById(R.id.imgLogo);
        headerText = (TextView) headerLayout.findViewById(R.id.txtNotifyTypeTitle);
        headerText.setText(R.string.label_welcome_name);
        logoImage.setImageDrawable(getResources().getDrawable(R.drawable.logo));

        String htmlString = getResources().getString(R.string.label_link_account_signin);
        SpannableString spannableString = new SpannableString(htmlString);

        // The underline spans the whole string, from index 0 to its length, with no span flags.
        spannableString.setSpan(
                new UnderlineSpan(),
                0,
                htmlString.length(),
                0
        );
        linkText.setText(spannableString);

        loginButton.setOnClickListener(view -> openLogin(view));
        cardLogin.setOnClickListener(view -> openSignup(view));

        welcomeText.setText(getResources().getString(R.string.label_link_account_title));
        // The link text opens the language dialog, not a sign-in screen.
        linkText.setOnClickListener(this::showLanguageDialog);

        String isExisting = preferences.getString("is_existing_customer", "");
        // Result is unused: the register card is always hidden
        isExisting.equalsIgnoreCase("0");
        cardRegister.setVisibility(View.GONE);
        // The maps must exist before the delayed fetch runs, because showPromotions writes into
        // them.
        imagePaths = new HashMap<>();
        redirectLinks = new HashMap<>();
        positionMap = new HashMap<>();
        sliderLayout = findViewById(R.id.slider);

        // The Handler posts to this thread's looper, so the fetch starts 100 ms later, after
        // onCreate has returned.
        new Handler().postDelayed(this::startPromotionFetch, 100);
    }

    /**
     * An inner class, so its handlers can set the activity's locale fields and call startActivity
     * and finish on it.
     */
    public class LanguageDialog {
        private void selectEnglish(Intent intent, Dialog dialog, View view) {
            // The locale is set before the next screen starts, and this activity finishes so that
            // going back does not return to the old language.
            localizedContext = LocaleHelper.setLocale(WelcomeActivity.this, "en");
            localizedResources = localizedContext.getResources();
            startActivity(intent);
            finish();
            dialog.cancel();
        }

        private void selectTelugu(Intent intent, Dialog dialog, View view) {
            localizedContext = LocaleHelper.setLocale(WelcomeActivity.this, "te");
            localizedResources = localizedContext.getResources();
            startActivity(intent);
            finish();
            dialog.cancel();
        }

        private void selectHindi(Intent intent, Dialog dialog, View view) {
            localizedContext = LocaleHelper.setLocale(WelcomeActivity.this, "hi");
            localizedResources = localizedContext.getResources();

            startActivity(intent);
            finish();
            dialog.cancel();
        }

        /**
         * One intent to InstaDigiDocumentRequiredListActivity is shared by all three language
         * buttons.
         */
        void show(WelcomeActivity activity) {
            Intent intent = new Intent(
                    activity,
                    InstaDigiDocumentRequiredListActivity.class
            );
            final Dialog dialog = new Dialog(activity);
            // The feature has to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.language_choice_dialog);

            Button btnEnglish = (Button) dialog.findViewById(R.id.btnEnglish);
            btnEnglish.setOnClickListener(view -> selectEnglish(intent, dialog, view));
            Button btnTelugu = (Button) dialog.findViewById(R.id.btnTelugu);
            btnTelugu.setOnClickListener(view -> selectTelugu(intent, dialog, view));
            Button btnHindi = (Button) dialog.findViewById(R.id.btnHindi);
            btnHindi.setOnClickListener(view -> selectHindi(intent, dialog, view));
            dialog.show();
            // The Telugu button is hidden, so only English and Hindi can be picked.
            btnTelugu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
        ActivityHelper.setup(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen.
        finish();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
        initViews();
    }

    @Override
    protected void onResume() {
        // sliderLayout is assigned in initViews during onCreate, which runs before onStart and
        // onResume.
        sliderLayout.startAutoCycle();
        super.onResume();
    }

    @Override
    protected void onStart() {
        sliderLayout.startAutoCycle();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
