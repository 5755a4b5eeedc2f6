package unnamed;

/** Receives the label of the dialog button the user pressed. */
public interface ResultListener {
    void onButtonClick(String label);
}
