package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.tgb.tgb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of "name-number" contact entries. A tap reports the name and number; a "NewNumber-<typed>"
 * row reports the typed number as a new number.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.Holder> {
    private static final String NEW_NUMBER = "NewNumber";
    private final LayoutInflater inflater;
    private final ContactClickListener listener;
    private List<String> entries;

    public ContactsAdapter(Context context, ArrayList<String> entries, ContactClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        // A copy: the caller keeps filtering its own full list.
        this.entries = new ArrayList<>(entries);
        this.listener = listener;
    }

    /** Shows list instead of the current rows. */
    public void updateList(List<String> list) {
        entries = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((TextView) inflater.inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String entry = entries.get(position);
        holder.text.setText(entry);
        holder.text.setOnClickListener(v -> onEntryClick(entry));
    }

    /** The number follows the first '-' of a new-number row, and the last '-' of a contact row. */
    private void onEntryClick(String entry) {
        if (entry.startsWith(NEW_NUMBER + "-")) {
            listener.onNewNumber(entry.substring(NEW_NUMBER.length() + 1), NEW_NUMBER);
            return;
        }
        int dash = entry.lastIndexOf('-');
        listener.onContactClick(entry.substring(0, Math.max(dash, 0)), entry.substring(dash + 1));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
