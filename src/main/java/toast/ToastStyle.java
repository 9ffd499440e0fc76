package toast;

/** Looks of a ToastHelper toast: background colour, corner radius and padding in pixels. */
public class ToastStyle {
    int backgroundColor = 0xFF262626;
    int cornerRadius;
    int padding;

    public ToastStyle setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ToastStyle setCornerRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    public ToastStyle setPadding(int padding) {
        this.padding = padding;
        return this;
    }
}
