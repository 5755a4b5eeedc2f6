package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altetix.tgb.tgb.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One plan category's page: lists the plans of its category from the "getplans_response" the plan
 * screens saved (Payu plans carry the category as "planType", BillDesk plans as
 * "plan_category_name"). Tapping a plan returns its JSON under "str_jsonresponse" as RESULT_OK and
 * finishes the activity.
 */
public class PlanFragment extends Fragment {
    private static final String ARG_CATEGORY = "category";

    public PlanFragment() {
        super(R.layout.fragment_plan);
    }

    public static Fragment newInstance(String category) {
        PlanFragment fragment = new PlanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout list = view.findViewById(R.id.plan_list);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (JSONObject plan : plansOf(requireArguments().getString(ARG_CATEGORY))) {
            TextView row = (TextView) inflater.inflate(R.layout.row_text, list, false);
            row.setText(describe(plan));
            row.setOnClickListener(v -> returnPlan(plan));
            list.addView(row);
        }
    }

    /** The saved plans whose planType or plan_category_name equals category, in saved order. */
    private List<JSONObject> plansOf(String category) {
        List<JSONObject> plans = new ArrayList<>();
        String saved = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString("getplans_response", null);
        if (saved == null || category == null) {
            return plans;
        }
        try {
            JSONArray all = new JSONArray(saved);
            for (int i = 0; i < all.length(); i++) {
                JSONObject plan = all.optJSONObject(i);
                if (plan != null && (category.equals(plan.optString("planType", null))
                        || category.equals(plan.optString("plan_category_name", null)))) {
                    plans.add(plan);
                }
            }
        } catch (JSONException e) {
            // Unparsable plans: the page stays empty.
        }
        return plans;
    }

    /** One "name: value" line per field of the plan, the category fields left out. */
    private static String describe(JSONObject plan) {
        StringBuilder text = new StringBuilder();
        for (Iterator<String> keys = plan.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("planType") || key.equals("plan_category_name")) {
                continue;
            }
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(key).append(": ").append(plan.opt(key));
        }
        return text.toString();
    }

    private void returnPlan(JSONObject plan) {
        Activity activity = requireActivity();
        Intent result = new Intent();
        result.putExtra("str_jsonresponse", plan.toString());
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
