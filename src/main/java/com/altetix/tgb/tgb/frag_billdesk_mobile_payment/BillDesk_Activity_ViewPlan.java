/*
 * Shows plans grouped into tabs, one per category. onCreate reads a JSON array string from the
 * "getplans" extra, themes the toolbar and tabs with the colour from PrefsStore, and calls
 * setupPlans. setupPlans collects the distinct plan_category_name values, saves the raw JSON to
 * default shared preferences under "getplans_response", and only then builds PlanPagerAdapter, so
 * the saved JSON is in place before any page fragment is created. Back, or the toolbar's up arrow,
 * returns empty "str_jsonresponse" and "strdata" extras with RESULT_OK.
 */
package com.altetix.tgb.tgb.frag_billdesk_mobile_payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.autologout1.BA;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.PlanFragment;
import unnamed.PrefsStore;

public class BillDesk_Activity_ViewPlan extends BA {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Context context;
    private String planJson;
    private ArrayList<String> categories = new ArrayList<>();

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("str_jsonresponse", "");
        returnIntent.putExtra("strdata", "");
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_plan);
        context = this;
        AppUtil themeManager = new AppUtil();
        String backColor = PrefsStore.getThemeColor(context);
        PrefsStore.initialize(context);
        Intent intent = getIntent();
        planJson = intent.getStringExtra("getplans");
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(backColor));
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Plans");
        themeManager.applyTheme(context, backColor);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(backColor));
        tabLayout.setTabTextColors(
                Color.parseColor("#000000"), // NONSELECTED
                Color.parseColor(backColor)  // SELECTED
        );
        setupPlans();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow takes the same path as the back key, returning the same empty
            // result.
            case android.R.id.home:
                onBackPressed();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Categories are de-duplicated in a HashSet, so tab order is the set's iteration order, not
     * the JSON order. The list is rebuilt on each pass, so after a JSONException it holds only the
     * categories read before the failing entry. Without a JSON array (or the extra) there are no
     * tabs.
     */
    private void setupPlans() {
        try {
            JSONArray plansArrays = new JSONArray(this.planJson);
            Set<String> hashSet = new HashSet<>();
            Set<String> newSet = new HashSet<>();
            categories = new ArrayList<>();

            if (plansArrays.length() > 0) {
                for (int i = 0; i < plansArrays.length(); i++) {
                    JSONObject plan = plansArrays.getJSONObject(i);
                    hashSet.add(plan.getString("plan_category_name"));
                    newSet.add(plan.getString("plan_category_name"));
                    categories = new ArrayList<String>(hashSet);
                }
            }
        } catch (JSONException | NullPointerException e) {
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // If the "getplans" extra was missing, planJson is null, and putString with null removes
        // the key instead of storing a value.
        editor.putString("getplans_response", this.planJson);
        editor.apply();

        PlanPagerAdapter pagerAdapter = new PlanPagerAdapter(getSupportFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the number of categories keeps every tab's fragment alive; with no
        // categories, ViewPager raises the limit to its minimum of 1.
        viewPager.setOffscreenPageLimit(categories.size());
    }

    /**
     * The count and titles come from this adapter's list, while getItem reads the activity's
     * field; both are the same list, passed in by setupPlans.
     */
    class PlanPagerAdapter extends FragmentPagerAdapter {
        final ArrayList<String> categories;

        PlanPagerAdapter(FragmentManager fm, ArrayList<String> categories) {
            super(fm);
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // and each one is built from that position's category name.
            return PlanFragment.newInstance(
                    BillDesk_Activity_ViewPlan.this.categories.get(position)
            );
        }
    }

}
