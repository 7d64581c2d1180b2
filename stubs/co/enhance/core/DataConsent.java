/* Stand-in for the Enhance host's data-consent types (not served by any registry). */
package co.enhance.core;

public class DataConsent {

    public enum Status {
    }

    public enum Type {
        API
    }
}
