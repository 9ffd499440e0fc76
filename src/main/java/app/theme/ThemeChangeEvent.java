package app.theme;

/** Posted on the bus when the saved theme list changed, so the gallery reloads. */
public class ThemeChangeEvent {
}
