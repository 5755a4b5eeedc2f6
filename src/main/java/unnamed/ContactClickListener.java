package unnamed;

/** Told which contact row was tapped, or that a typed new number was chosen. */
public interface ContactClickListener {
    void onNewNumber(String number, String displayName);

    void onContactClick(String displayName, String number);
}
