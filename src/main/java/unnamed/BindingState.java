package unnamed;

/** The last bindingStatus reply: bound flag and the encrypted mobile number the server returned. */
public class BindingState {
    private boolean bound;
    private String mobileNumber = "";

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isBound() {
        return bound;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /** The encrypted mobile number setMobileNumber stored. */
    public String getEncryptedSim() {
        return mobileNumber;
    }
}
