/*
 * Value object holding a text shadow's blur radius, x and y offsets and color, set in the
 * constructor and never changed, since no setters exist.
 */
package world.newapp.yash.helper;

public class TextShadow {

    private float radius;
    private float dx;
    private float dy;
    private int color;

    public TextShadow(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public int getColor() {
        return color;
    }

    public float getRadius() {
        return radius;
    }
}
