/*
 * Immutable bundle of a gateway's look: style, packed int color and opening animation; each next
 * method returns a copy with one field advanced and the other two unchanged.
 */
package selnenor.gateways.util;

public record GatewayVisualSettings(GatewayVisualStyle style, int color, GatewayOpenAnimation openAnimation) {
    public static final int DEFAULT_COLOR = 0xFFFFFFFF;
    public static final GatewayVisualSettings DEFAULT = new GatewayVisualSettings(
            GatewayVisualStyle.MAGIC, DEFAULT_COLOR, GatewayOpenAnimation.INSTANT);

    /**
     * The two-argument form fixes the animation to INSTANT, the same animation DEFAULT uses.
     */
    public GatewayVisualSettings(GatewayVisualStyle style, int color) {
        this(style, color, GatewayOpenAnimation.INSTANT);
    }

    public GatewayVisualSettings nextStyle() {
        return new GatewayVisualSettings(this.style.next(), this.color, this.openAnimation);
    }

    public GatewayVisualSettings nextOpenAnimation() {
        return new GatewayVisualSettings(this.style, this.color, this.openAnimation.next());
    }
}
