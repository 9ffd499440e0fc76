// Stand-in for the maker's ad library (ad request options): keeps the onClosed callback that the
// ad stand-in runs at once, since no ad is shown.
package adrequest;

public class AdOptions<T extends AdOptions<T>> {
    private Runnable onClosed;

    @SuppressWarnings("unchecked")
    public T setOnClosed(Runnable onClosed) {
        this.onClosed = onClosed;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setShowLoading(boolean showLoading) {
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setDarkTheme(boolean darkTheme) {
        return (T) this;
    }

    public void close() {
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
