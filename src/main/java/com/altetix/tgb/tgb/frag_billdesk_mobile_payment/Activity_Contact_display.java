/*
 * Contact picker that returns a phone number to its caller in the "str_contactnumber" extra.
 * onCreate applies the theme colour from PrefsStore and calls loadContacts. loadContacts reads
 * every phone row from the contacts provider into a sorted, de-duplicated list of "name-number"
 * strings and gives it to ContactsAdapter. Typing in the search field runs filterContacts on that
 * list, which can put a "NewNumber-" entry first when the query holds digits. A tap on a contact
 * returns its number; the back key and the back button return an empty string, also with
 * RESULT_OK. The static accessors let the anonymous listeners reach the private fields.
 */
package com.altetix.tgb.tgb.frag_billdesk_mobile_payment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.autologout1.BA;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import unnamed.AppUtil;
import unnamed.ContactClickListener;
import unnamed.ContactsAdapter;
import unnamed.PrefsStore;

public class Activity_Contact_display extends BA {

    private Context context;
    private ArrayList<String> contacts;
    private RecyclerView recyclerView;
    private ContactsAdapter adapter;

    private ImageView clearButton;
    private EditText searchField;
    private AppUtil themeManager;

    private final ContactClickListener contactClickListener = new ContactClickListener() {

        @Override
        public void onNewNumber(String number, String displayName) {
        }

        @Override
        public void onContactClick(String displayName, String number) {
            // The tapped number goes back with RESULT_OK and the picker closes.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("str_contactnumber", number);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Cancelling also reports RESULT_OK, so callers tell a cancel apart by the empty number,
        // not by the result code.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("str_contactnumber", "");
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_contacts_consilidated);


        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_contacts);
        this.searchField = (EditText) findViewById(R.id.searchField);
        this.clearButton = (ImageView) findViewById(R.id.clearButton);
        ImageView ivBack = findViewById(R.id.backButton);
        RelativeLayout root = findViewById(R.id.root);

        this.themeManager = new AppUtil();
        // PrefsStore is initialised before the theme colour is read from it; Color.parseColor
        // throws IllegalArgumentException if the stored colour cannot be parsed.
        PrefsStore.initialize(context);
        String backColor = PrefsStore.getThemeColor(context);
        themeManager.applyTheme(this.context, backColor);
        root.setBackgroundColor(Color.parseColor(backColor));
        loadContacts();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("str_contactnumber", "");
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher below, which hides this button and
                // refilters with an empty query, showing every contact again.
                getSearchField(Activity_Contact_display.this).setText("");
                getThemeManager(Activity_Contact_display.this).applyTheme(getContext(Activity_Contact_display.this));
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A query of only spaces hides the clear button, yet afterTextChanged still
                // filters with the untrimmed text.
                if (charSequence.toString().trim().length() > 0) {
                    getClearButton(Activity_Contact_display.this).setVisibility(View.VISIBLE);
                } else {
                    getClearButton(Activity_Contact_display.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Activity_Contact_display.runFilter(Activity_Contact_display.this, (editable.toString()));
            }
        });

    }


    private void loadContacts() {

        // The TreeSet drops duplicate name-number pairs and re-sorts by the whole string,
        // case-sensitively, so it replaces the query's case-insensitive order; "bob-…" sorts after
        // "Zed-…".
        Set<String> hashSet = new TreeSet<String>();
        this.contacts = new ArrayList<>();
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "UPPER(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") ASC");

        while (phones != null && phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));//Name
            String phoneNumberValue = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));//Number
            // Everything but letters and digits is removed, and only the last 10 characters are
            // kept: "+1 (234) 567-8901" becomes "12345678901", then "2345678901".
            phoneNumberValue = phoneNumberValue.replaceAll("[^a-zA-Z0-9]", "");
            String phoneNumber = phoneNumberValue;
            if (phoneNumber.length() > 10) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
            }
            hashSet.add(name + "-" + phoneNumber);
            // The list is rebuilt from the set on every row; once the loop ends it matches the
            // set, and with no rows or a null cursor it stays empty.
            this.contacts.clear();
            this.contacts.addAll(hashSet);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new ContactsAdapter(this.context, this.contacts, this.contactClickListener);
        this.recyclerView.setAdapter(adapter);
        // The cursor is closed only after the last row has been read.
        if (phones != null) phones.close();

    }

    /**
     * Each contact matches when its whole "name-number" string contains the query, ignoring case.
     * An empty query matches all of them and adds no NewNumber entry.
     */
    private void filterContacts(String query) {
        final List<String> dummylist = new ArrayList<>();
        final List<String> filteredList = new ArrayList<>();
        final List<String> filteredListmob = new ArrayList<>();

        for (String str : this.contacts) {
            String text = str.toLowerCase();

            if (text.contains(query.toLowerCase())) {
                filteredList.add(str);
            } else {
                // The NewNumber entry is offered only when some contact fails to match and the
                // query holds at least two digits; for "98" with no contact containing it, the
                // result is just "NewNumber-98".
                String textmob = "NewNumber-" + query;
                String digitsonly = query.replaceAll("[^0-9]", "");

                if (digitsonly.length() > 1) {
                    // Clearing first keeps at most one NewNumber entry, however many contacts fail
                    // to match.
                    filteredListmob.clear();
                    filteredListmob.add(textmob);
                }
            }
        }

        // The NewNumber entry, if any, is listed before the matching contacts.
        dummylist.addAll(filteredListmob);
        dummylist.addAll(filteredList);

        this.adapter.updateList(dummylist);

    }

    static void runFilter(Activity_Contact_display displayContactsActivity, String query) {
        displayContactsActivity.filterContacts((query));
    }

    static Context getContext(Activity_Contact_display displayContactsActivity) {
        return displayContactsActivity.context;
    }

    static EditText getSearchField(Activity_Contact_display displayContactsActivity) {
        return displayContactsActivity.searchField;
    }

    static AppUtil getThemeManager(Activity_Contact_display displayContactsActivity) {
        return displayContactsActivity.themeManager;
    }

    static ImageView getClearButton(Activity_Contact_display displayContactsActivity) {
        return displayContactsActivity.clearButton;
    }
}
