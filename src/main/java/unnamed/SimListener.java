package unnamed;

/** Receives the label of the dialog button the user pressed (SIM binding screen). */
public interface SimListener {
    void onAction(String label);
}
