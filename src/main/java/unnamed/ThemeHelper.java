package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetix.tgb.tgb.R;
import com.squareup.picasso.Picasso;

/**
 * Bank branding: puts the bank's logo into a screen's two logo views (from a logo URL or from the
 * bank code), styles footer/header texts and names the notification icon.
 */
public class ThemeHelper {

    public ThemeHelper() {
    }

    /** Loads the logo at logoUrl into both views; an empty URL leaves them as they are. */
    public void loadImage(String logoUrl, ImageView logo, Context context, ImageView secondLogo) {
        if (logoUrl == null || logoUrl.isEmpty()) return;
        for (ImageView view : new ImageView[]{logo, secondLogo}) {
            if (view != null) Picasso.with(context).load(logoUrl).into(view);
        }
    }

    /** Puts the logo of bankCode into both views; a null or unknown code leaves the default. */
    public void applyBranding(String bankCode, ImageView logo, Context context, ImageView secondLogo) {
        int logoRes = logoOf(bankCode);
        if (logoRes == 0) return;
        for (ImageView view : new ImageView[]{logo, secondLogo}) {
            if (view != null) view.setImageResource(logoRes);
        }
    }

    public void setBankLogos(String bankCode, ImageView logo, Context context, ImageView secondLogo) {
        applyBranding(bankCode, logo, context, secondLogo);
    }

    public void applyBankLogo(String bankCode, ImageView logo, Context context, ImageView secondLogo) {
        applyBranding(bankCode, logo, context, secondLogo);
    }

    private static int logoOf(String bankCode) {
        if (bankCode == null) return 0;
        switch (bankCode.toUpperCase()) {
            case "CEDGE":
                return R.drawable.ppay_logo_cedge;
            case "APCOB":
                return R.drawable.ppay_logo_apcob;
            case "AJMSB":
                return R.drawable.ppay_logo_ajmsb;
            case "APGVB":
                return R.drawable.knl_logo;
            default:
                return 0;
        }
    }

    /** Footer/header text: bold, in the stored theme colour. */
    public void styleFooter(TextView textView) {
        textView.setTextColor(Color.parseColor(PrefsStore.getThemeColor(textView.getContext())));
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    public void applyHeaderStyle(TextView textView) {
        styleFooter(textView);
    }

    /** Small icon for notifications. */
    public static int getSmallIcon() {
        return R.drawable.icon;
    }
}
