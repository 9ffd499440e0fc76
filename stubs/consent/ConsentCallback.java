// Stand-in for the maker's consent library: result callback of the consent prompt.
package consent;

public interface ConsentCallback {
    void onResult(int type);
}
