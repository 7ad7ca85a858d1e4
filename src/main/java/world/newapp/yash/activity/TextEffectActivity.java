/*
 * Builds a TextStyle from the user's choices on a form. Font samples and colour swatches are made
 * in code and share one click handler with the Done button, which tells them apart by the type of
 * their tag. The chosen font path and colour index stay in fields until done() reads them. done()
 * rejects blank text; otherwise it stores the style in the static effectText and finishes with
 * RESULT_OK and no data, so the style has to be read from effectText rather than from the result.
 */
package world.newapp.yash.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import world.newapp.yash.R;
import world.newapp.yash.helper.FontUtils;
import world.newapp.yash.helper.TextShadow;
import world.newapp.yash.helper.TextStyle;

/**
 * Styles a text for the editor: the text, one of the asset fonts, a colour, and on or off for a
 * gradient and a shadow. Done leaves the result in effectText.
 */
public class TextEffectActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity; it keeps the previous style until the next successful
     * Done replaces it.
     */
    public static TextStyle effectText;

    private static final String[] FONTS = {"fonts/DejaVuSansMono-Bold.ttf",
            "fonts/DejaVuSerif-Italic.ttf", "fonts/DejaVuSerifCondensed-Bold.ttf"};
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.BLUE, Color.GREEN};

    private EditText editText;
    private CheckBox gradientBox, shadowBox;
    /**
     * Without a pick, Done uses the first font and colour index 0, which is white.
     */
    private String font = FONTS[0];
    private int colorIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_effect);
        editText = findViewById(R.id.edtText);
        gradientBox = findViewById(R.id.chkGradient);
        shadowBox = findViewById(R.id.chkShadow);
        findViewById(R.id.btnDone).setOnClickListener(this);
        FontUtils.applyAssetFont(this, editText, font);

        // A font sample is tagged with its asset path, a colour swatch with its index.
        LinearLayout fonts = findViewById(R.id.llyFonts);
        for (String path : FONTS) {
            TextView sample = new TextView(this);
            sample.setText("Abc");
            sample.setTextSize(24);
            sample.setPadding(16, 16, 16, 16);
            FontUtils.applyAssetFont(this, sample, path);
            sample.setTag(path);
            sample.setOnClickListener(this);
            fonts.addView(sample);
        }
        LinearLayout colors = findViewById(R.id.llyColors);
        for (int i = 0; i < COLORS.length; i++) {
            View swatch = new View(this);
            swatch.setBackgroundColor(COLORS[i]);
            swatch.setTag(i);
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 4, 4, 4);
            colors.addView(swatch, params);
        }
    }

    @Override
    public void onClick(View view) {
        // A view whose tag is neither a String nor an Integer, such as the Done button wired
        // above, is taken as Done.
        if (view.getTag() instanceof String) {
            font = (String) view.getTag();
            FontUtils.applyAssetFont(this, editText, font);
        } else if (view.getTag() instanceof Integer) {
            colorIndex = (Integer) view.getTag();
            editText.setTextColor(COLORS[colorIndex]);
        } else {
            done();
        }
    }

    private void done() {
        String text = editText.getText().toString();
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "Please enter a text", Toast.LENGTH_SHORT).show();
            return;
        }
        // 48 sp converted to pixels for this display, for example 144 px at a font scale of 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48,
                getResources().getDisplayMetrics());
        int color = COLORS[colorIndex];
        TextStyle style = new TextStyle();
        style.setText(text);
        style.setTypeface(FontUtils.loadTypefaceFromAssets(this, font));
        style.setSize(size);
        style.setColor(color);
        if (gradientBox.isChecked()) {
            // The gradient runs from the chosen colour to the next one in COLORS, wrapping from
            // green at index 5 back to white at index 0.
            style.setShader(FontUtils.createGradientShader(size, color,
                    COLORS[(colorIndex + 1) % COLORS.length]));
        }
        if (shadowBox.isChecked()) {
            // A fixed grey shadow; OverlayController widens the text bitmap by its radius plus its
            // larger offset so the shadow is not cut off.
            style.setShadow(new TextShadow(4, 3, 3, Color.GRAY));
        }
        effectText = style;
        // The result carries no Intent; the style travels through effectText.
        setResult(RESULT_OK);
        finish();
    }
}
