// Stand-in for the maker's consent library: the settings of the consent prompt.
package consent;

public class ConsentConfig {
    ConsentCallback callback;

    public ConsentConfig setEnabled(boolean enabled) {
        return this;
    }

    public ConsentConfig setCallback(ConsentCallback callback) {
        this.callback = callback;
        return this;
    }
}
