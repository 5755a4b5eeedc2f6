/*
 * Lists the bank's products, stored as JSON in preferences, on a themed screen. onCreate colours
 * the status bar and header with the saved theme colour, then parses the JSON with Gson into
 * BankProduct objects for a RecyclerView. Tapping a row opens that product's URL through the
 * system's view action, and the back layout closes the screen. A null, empty or unparsable JSON
 * value leaves the list without an adapter, so it shows nothing.
 */
package com.altetix.tgb.tgb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtil;
import unnamed.BankProduct;
import unnamed.BankProductAdapter;
import unnamed.CryptoHelper;
import unnamed.PrefsStore;
import unnamed.ProductClickListener;

public class BankProducts extends AppCompatActivity {
    Context context;
    private String decryptedKey;
    private RecyclerView recyclerView;
    String emptyText = "";
    private final ProductClickListener itemClickListener = new ProductClickListener() {
        @Override
        public void onProductClick(BankProduct product) {
            BankProducts.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product.getUrl())));
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558431);
        this.context = this;
        AppUtil appUtil = new AppUtil();
        String themeColor = PrefsStore.getThemeColor(this.context);
        RelativeLayout headerBar = (RelativeLayout) findViewById(2131363314);
        RelativeLayout backLayout = (RelativeLayout) findViewById(2131362608);
        TextView titleText = (TextView) findViewById(2131364108);
        this.recyclerView = (RecyclerView) findViewById(2131363514);
        CryptoHelper cryptoHelper = new CryptoHelper();
        try {
            // The key comes from the stored seed and a digest of the device key; any failure is
            // swallowed, leaves decryptedKey null and lets onCreate go on.
            this.decryptedKey = cryptoHelper.decrypt(PrefsStore.getEncryptedLogoUrl(this.context), CryptoHelper.buildKey(PrefsStore.getEncryptionSeed(this.context), AppUtil.digest(AppUtil.getDeviceKey(this.context))));
        } catch (Exception unused) {
        }
        titleText.setText(getString(2131886309));
        appUtil.applyStatusBarColor(this.context, themeColor);
        // themeColor must be a colour string that Color.parseColor accepts, such as "#1A2B3C";
        // this call is outside any try, so a bad value throws out of onCreate.
        headerBar.setBackgroundColor(Color.parseColor(themeColor));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankProducts.this.finish();
            }
        });
        Gson jsonConverter = new Gson();
        String productsJson = PrefsStore.getBankProductsJson(this.context);
        if (productsJson != null) {
            try {
                if (!productsJson.isEmpty()) {
                    // The anonymous TypeToken subclass carries the generic List<BankProduct> type
                    // so Gson builds BankProduct objects; Gson's default List is an ArrayList,
                    // which the raw assignment relies on.
                    ArrayList arrayList = jsonConverter.fromJson(productsJson, new TypeToken<List<BankProduct>>() {
                    }.getType());
                    this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
                    this.recyclerView.setAdapter(new BankProductAdapter(themeColor, arrayList, this.itemClickListener));
                }
            } catch (Exception unused) {
            }
        }
    }
}
