package app.model;

/** Told to the screens when the user taps the equalizer while it is switched off. */
public class EqualizerEnableEvent {
}
