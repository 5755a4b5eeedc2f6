/*
 * Collects the string values one PIN-reset request carries; the class offers setters only, so
 * every field stays null until a screen sets it. Several setters write the same field as another
 * setter, so when both are called the later value wins.
 */
package unnamed;

/** The fields the PIN-reset screens send; unset ones are left out of the JSON. */
public class RequestParams {
    private String mobileNumber;
    private String customerNumber;
    private String imeiNumber;
    private String requestTime;
    private String requestType;
    private String action;
    private String pin;
    private String newMpin;
    private String mpin;
    private String cifNumber;
    private String otp;
    private String cardNumber;
    private String accountNumber;
    private String expiryDate;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    /**
     * Writes imeiNumber, the same field setImeiNumber writes.
     */
    public void setImei(String imei) {
        setImeiNumber(imei);
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    /** ResetMpinByDC sends the request time under this name. */
    public void setDeviceId(String requestTime) {
        // Despite its name, the value lands in requestTime, and the class has no device-id field,
        // so this call and setRequestTime overwrite each other.
        setRequestTime(requestTime);
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * newMpin and mpin are separate fields; setting one leaves the other untouched.
     */
    public void setNewMpin(String newMpin) {
        this.newMpin = newMpin;
    }

    public void setMpin(String mpin) {
        this.mpin = mpin;
    }

    public void setCifNumber(String cifNumber) {
        this.cifNumber = cifNumber;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
