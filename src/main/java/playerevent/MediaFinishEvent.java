package playerevent;

/** The video player was released; its screens close. */
public class MediaFinishEvent {
}
