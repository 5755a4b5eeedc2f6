package unnamed;

/**
 * The simTokenGeneration reply: sim1 = the number the verification SMS goes to, sim2 = SIM info,
 * the token the SMS carries, and an error code ("" when none). Fields default to "".
 */
public class SimInfo {
    private String number = "";
    private String sim = "";
    private String token = "";
    private String errorCode = "";

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /** The number the verification SMS is sent to (sim1). */
    public String getMobileNumber() {
        return number;
    }

    /** The verification SMS text: the token. */
    public String getMessage() {
        return token;
    }

    /** A message for the stored error code, "" when there is none. */
    public String getErrorMessage() {
        return errorCode == null || errorCode.isEmpty() ? ""
                : errorCode + " : SIM binding could not be started, please try again";
    }
}
