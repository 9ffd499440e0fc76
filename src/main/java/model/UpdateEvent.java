package model;

/**
 * Tells the playlists tab to reload its sets.
 */
public class UpdateEvent {
}
