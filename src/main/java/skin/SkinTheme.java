package skin;

/** A theme the user may have made himself (own picture). */
public interface SkinTheme extends theme.ColorTheme {
    boolean isCustom();
}
