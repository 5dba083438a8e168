package za.co.belvira.flow.model;

/**
 * The steps of the first-run flow. toString() is what is stored under Storage key "STATE" (and in
 * "STATE_STEPS"); fromString reads it back.
 */
public enum FlowState {
    LOGIN("Login"),
    LANDING("Landing"),
    INVOCATION("Invocation"),
    LINK("Link"),
    CHANGE_PIN("ChangePin"),
    BUNDLE_PACKAGE("BundlePackage"),
    CLAIM_QUERY("ClaimQuery"),
    SINGLE_CLAIM("SingleClaim"),
    REGISTER("Register");

    private final String value;

    FlowState(String value) {
        this.value = value;
    }

    /**
     * @return the state whose stored text is the given value, or null for null or an unknown text.
     */
    public static FlowState fromString(String value) {
        for (FlowState state : values()) {
            // Matched on the stored text, not the constant name: "ChangePin" finds CHANGE_PIN,
            // "CHANGE_PIN" gives null. A null value also gives null.
            if (state.value.equals(value)) {
                return state;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
