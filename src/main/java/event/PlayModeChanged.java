package event;

/** Sent to the music listeners when the player's playback mode changed. */
public class PlayModeChanged {
}
