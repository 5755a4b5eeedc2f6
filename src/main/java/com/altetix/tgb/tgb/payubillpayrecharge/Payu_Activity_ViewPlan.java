/*
 * Shows recharge plans in tabs, one tab for each distinct plan type in a JSON array passed in the
 * launching intent's "getplans" extra. onCreate themes the toolbar and tab strip from the stored
 * theme color and then calls setupPlanTabs. setupPlanTabs parses the array, saves the raw response
 * to default shared preferences and sets up a pager whose pages are PlanFragment instances, one
 * for each type. Both the back key and the toolbar up arrow end the screen with RESULT_OK and an
 * empty "str_jsonresponse" extra.
 */
package com.altetix.tgb.tgb.payubillpayrecharge;

import android.app.Activity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.PlanFragment;
import unnamed.PrefsStore;

public class Payu_Activity_ViewPlan extends BA {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private String plansResponse;
	/**
	 * Holds the distinct plan types in tab order; getCount, getPageTitle and getItem all index
	 * into this list by position.
	 */
	private ArrayList<String> planTypes = new ArrayList<>();
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payu_view_plan_activity);
		context = this;
		AppUtil helper = new AppUtil();

		// Every Color.parseColor call below uses this string, so it must be a parseable color such
		// as "#1565C0"; an unparseable value throws.
		String mainColor = PrefsStore.getThemeColor(context);
		PrefsStore.getAccentColor(context);

		plansResponse = getIntent().getStringExtra("getplans");

		// findViewById
		Toolbar toolbar = findViewById(R.id.toolbar);

		//SETTING TOOLBAR

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setBackgroundColor(Color.parseColor(mainColor));
		toolbar.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setTitle("Plans");
		helper.applyTheme(context, mainColor);

		viewPager = findViewById(R.id.viewpager);
		tabLayout = findViewById(R.id.tabLayout);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setSelectedTabIndicatorColor(Color.parseColor(mainColor));
		tabLayout.setTabTextColors(Color.parseColor("#000000"), Color.parseColor(mainColor));

		setupPlanTabs();

	}

	private void setupPlanTabs() {
		try {
			// A null extra or text that is not a JSON array lands in the catch, which leaves
			// planTypes empty, so the pager shows no tabs.
			JSONArray jsonArray = new JSONArray(plansResponse);
			HashSet<String> planTypesSet = new HashSet<>();
			HashSet<String> uniquePlanTypes = new HashSet<>();
			planTypes = new ArrayList<>();

			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject planObject = jsonArray.getJSONObject(i);
					// The set collapses repeats: types TOPUP, DATA, TOPUP give two tabs. The list
					// is rebuilt from the set, so tab order follows HashSet iteration, not the
					// order of the response.
					planTypesSet.add(planObject.getString("planType"));
					uniquePlanTypes.add(planObject.getString("planType"));
					planTypes = new ArrayList<>(planTypesSet);
				}
			}

		} catch (JSONException | NullPointerException e) {
			// Without a JSON array (or the extra) there are no tabs.
		}
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Saved whether or not parsing succeeded, so this key holds the latest extra as received.
		editor.putString("getplans_response", plansResponse);
		editor.apply();

		PlanPagerAdapter planPagerAdapter = new PlanPagerAdapter(getSupportFragmentManager(), planTypes);
		viewPager.setAdapter(planPagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

		// A page limit equal to the tab count keeps every tab's page alive, so swiping between
		// tabs does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(planTypes.size());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow goes through the same back path, so it returns the same result as
				// the back key.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	class PlanPagerAdapter extends FragmentPagerAdapter {
		final ArrayList<String> planTypes;

		PlanPagerAdapter(FragmentManager fm, ArrayList<String> planTypes) {
			super(fm);
			this.planTypes = planTypes;
		}

		@Override
		public int getCount() {
			return planTypes.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return planTypes.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			// Reads the activity's planTypes, which is the same list object that was passed to the
			// constructor.
			return PlanFragment.newInstance(Payu_Activity_ViewPlan.this.planTypes.get(position));
		}
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		// The caller always gets RESULT_OK with an empty payload, whatever the user did on this
		// screen.
		returnIntent.putExtra("str_jsonresponse", "");
		setResult(Activity.RESULT_OK, returnIntent);
		super.onBackPressed();
		finish();
	}

}
