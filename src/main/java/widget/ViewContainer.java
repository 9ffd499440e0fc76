package widget;

/** A host view that keeps track of child views handed to it through ViewBinder. */
public interface ViewContainer {
    void addEntry(ViewEntry entry);
}
