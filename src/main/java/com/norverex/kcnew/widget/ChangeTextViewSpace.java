/*
 * TextView that keeps the raw text in its own field and shows a copy with a no-break space after
 * each character but the last. Each space is scaled sideways by a ScaleXSpan of (spacing + 1) /
 * 10. Text made only of ASCII letters is shown unspaced. setText and setSpacing both rebuild the
 * shown text through applySpacedText. getText returns the raw text, not the spanned copy. Spacing
 * and text come from attribute indices 0 and 1.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norverex.kcnew.R;

public class ChangeTextViewSpace extends TextView {

    public class Defaults{
        public static final float defaultSpacing = 0;

    }

    private float spacing = Defaults.defaultSpacing;
    private CharSequence text = "";


    public ChangeTextViewSpace(Context context) {
        super(context);
    }

    // Puts a no-break space between characters and scales those spaces to the spacing
    private void applySpacedText(){
        // With null text nothing is rebuilt and the shown text stays as it was.
        if (this.text == null) return;

        StringBuilder stringBuilder = new StringBuilder();
        for(int counter = 0; counter < text.length(); ){
            stringBuilder.append(text.charAt(counter));
            counter ++;
            // isLetters checks the whole string, so either every gap gets a space or none does.
            // For example, "A1B" becomes A, space, 1, space, B, which is five characters long.
            if(counter < text.length() && ! isLetters(text.toString())){
                stringBuilder.append('\u00A0');
            }
        }

        SpannableString finalText = new SpannableString(stringBuilder.toString());

        // Letters-only text and one-character text get no spans.
        if(!isLetters(text.toString()) && stringBuilder.toString().length() > 1){
            // The inserted spaces sit at odd indices 1, 3, 5 and so on, and stepping by 2 hits
            // exactly those. Spacing 9 gives a scale of 1.0, a normal-width space. Spacing 0 gives
            // 0.1, a narrower space.
            for(int counter = 1; counter < stringBuilder.toString().length(); counter += 2){
                finalText.setSpan(new ScaleXSpan((spacing+1) / 10), counter, counter + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Calls super.setText directly, because the overridden setText would store the spaced
        // string as the raw text and call this method again.
        super.setText(finalText, BufferType.SPANNABLE);

    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChangeTextViewSpace);
        // Spacing is read as a pixel dimension and defaults to 0.
        this.spacing = typedArray.getDimensionPixelSize(0, 0);
        this.text = typedArray.getString(1);
        // TextView.setText(CharSequence) goes through the overridden setText, so both branches end
        // in applySpacedText.
        if(this.text != null && isLetters(this.text.toString()))
            setText(text);
        else
            applySpacedText();
        typedArray.recycle();
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacedText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        applySpacedText();
    }

    public ChangeTextViewSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ChangeTextViewSpace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * matches must cover the whole string, so this is true only for strings of A–Z or a–z. It is
     * also true for the empty string.
     */
    public static boolean isLetters( final String string){
        return string.matches("^[a-zA-Z]*");
    }


    public float getSpacing() {
        return spacing;
    }

    @Override
    public CharSequence getText() {
        // Returns the unspaced text last given to setText or read from attributes.
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
