package playerevent;

/** The last video of the list played to its end. */
public class MediaPlayCompleteEvent {
}
