/*
 * Mutable holder bundling what is needed to draw one piece of text: content, typeface, size,
 * shader, color and a TextShadow. Object fields stay null and numeric fields zero until their
 * setter runs.
 */
package world.newapp.yash.helper;

import android.graphics.Shader;
import android.graphics.Typeface;

public class TextStyle {

    /** text */
    private String text;

    /** typeface of the text */
    private Typeface typeface;

    /**SIZE OF THE TEXT*/
    private int size;

    /** shader for the text */
    private Shader shader;

    /** color for the text */
    private int color;

    /** shadow of the text */
    private TextShadow shadow;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Null until setShader is called; FontUtils.createGradientShader is one source of a vertical
     * gradient for this field.
     */
    public Shader getShader() {
        return shader;
    }

    public void setShader(Shader shader) {
        this.shader = shader;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Null until setShadow is called, so callers must check it before reading offsets.
     */
    public TextShadow getShadow() {
        return shadow;
    }

    public void setShadow(TextShadow shadow) {
        this.shadow = shadow;
    }
}
