package effect;

/** One album-art effect of the effect screen: its title, art, blurred backdrop and colour. */
public class EffectItem {
    public final int title;
    public final int albumArt;
    public final int background;
    public final int colorRes;

    public EffectItem(int title, int albumArt, int background, int colorRes) {
        this.title = title;
        this.albumArt = albumArt;
        this.background = background;
        this.colorRes = colorRes;
    }
}
