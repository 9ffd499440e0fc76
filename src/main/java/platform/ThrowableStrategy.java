package platform;

/** How a suppressed exception is attached; the base keeps none, for platforms without Throwable.addSuppressed. */
public class ThrowableStrategy {

    public void addSuppressed(Throwable cause, Throwable exception) {
    }
}
