/*
 * Shows each BankProduct name as one TextView row in the theme colour. Binding a row attaches a
 * click handler that passes that row's product to the ProductClickListener.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.tgb.tgb.R;

import java.util.List;

/** Rows of bank product names in the theme colour; a tap reports the product to the listener. */
public class BankProductAdapter extends RecyclerView.Adapter<BankProductAdapter.Holder> {
    private final int textColor;
    private final List<BankProduct> products;
    private final ProductClickListener listener;

    public BankProductAdapter(String themeColor, List<BankProduct> products, ProductClickListener listener) {
        // Parsed once here, so a colour string that Color.parseColor rejects throws when the
        // adapter is built, not on each row.
        this.textColor = Color.parseColor(themeColor);
        this.products = products;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root view of row_text must be a TextView, or this cast throws.
        return new Holder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BankProduct product = products.get(position);
        holder.name.setText(product.getName());
        holder.name.setTextColor(textColor);
        // The lambda holds this position's product, and each rebind replaces the listener on a
        // recycled view.
        holder.name.setOnClickListener(v -> listener.onProductClick(product));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
