package com.calnero.callmanager.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calnero.callmanager.R;
import com.calnero.callmanager.utils.FontCache;

import java.util.ArrayList;

/**
 * Four one-character code boxes filled left to right. Focus changes keep curBox and curIndex in
 * step, and the text watcher uses them to move forward or back.
 */
public class OTPTextView extends LinearLayout implements View.OnFocusChangeListener, TextWatcher {

    /**
     * This is also the exact length setText accepts.
     */
    private static final int NUM_BOXES = 4;
    private static final int BOX_INPUT_SIZE = 1;

    private EditText mBox1;
    private EditText mBox2;
    private EditText mBox3;
    private EditText mBox4;

    private ArrayList<EditText> mBoxes;

    private LinearLayout mLayout;

    private EditText curBox;
    private int curIndex;

    public OTPTextView(Context context) {
        super(context);
        init(context, null);
    }

    public OTPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OTPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OTPTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        mLayout = (LinearLayout) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.otp_text_view, this, true);

        mBox1 = mLayout.findViewById(R.id.box1);
        mBox2 = mLayout.findViewById(R.id.box2);
        mBox3 = mLayout.findViewById(R.id.box3);
        mBox4 = mLayout.findViewById(R.id.box4);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OTPText);
            String typeFace = typedArray.getString(R.styleable.OTPText_typeFace);
            try {
                Typeface customFont = FontCache.getTypeface(typeFace + ".ttf", context);
                mBox1.setTypeface(customFont);
                mBox2.setTypeface(customFont);
                mBox3.setTypeface(customFont);
                mBox4.setTypeface(customFont);

                mBox1.setPaintFlags(mBox1.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
                mBox2.setPaintFlags(mBox2.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
                mBox3.setPaintFlags(mBox3.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
                mBox4.setPaintFlags(mBox4.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
            } finally {
                // Done in finally so the TypedArray is recycled even if font loading throws.
                typedArray.recycle();
            }

            mBox1.setPaintFlags(mBox1.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
            mBox2.setPaintFlags(mBox2.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
            mBox3.setPaintFlags(mBox3.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
            mBox4.setPaintFlags(mBox4.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
        }

        mBox1.setOnFocusChangeListener(this);
        mBox1.addTextChangedListener(this);

        mBox2.setOnFocusChangeListener(this);
        mBox2.addTextChangedListener(this);
        // Boxes 2 to 4 start disabled so entry can only begin in box 1; afterTextChanged enables
        // each one as the previous box fills.
        mBox2.setEnabled(false);

        mBox3.setOnFocusChangeListener(this);
        mBox3.addTextChangedListener(this);
        mBox3.setEnabled(false);

        mBox4.setOnFocusChangeListener(this);
        mBox4.addTextChangedListener(this);
        mBox4.setEnabled(false);

        curBox = mBox1;
        curIndex = 0;

        //put all the boxes into an ArrayList and tag each box with it's index for later use
        mBoxes = new ArrayList<EditText>(NUM_BOXES);
        mBoxes.add(mBox1);
        mBoxes.add(mBox2);
        mBoxes.add(mBox3);
        mBoxes.add(mBox4);

        // These tags must equal the list indexes, because onFocusChange reads them as curIndex and
        // afterTextChanged indexes mBoxes with curIndex ± 1.
        mBox1.setTag(0);
        mBox2.setTag(1);
        mBox3.setTag(2);
        mBox4.setTag(3);
    }

    public String getTextBox1(){
        return mBox1.getText().toString();
    }

    /**
     * Setting text fires afterTextChanged, which acts on the focused box (curBox), not necessarily
     * on this one.
     */
    public void setTextBox1(String text){
        //if string has the wrong length, we ignore it
        if(text.length() <= BOX_INPUT_SIZE && text.length() >= BOX_INPUT_SIZE)
            mBox1.setText(text);
    }

    public String getTextBox2(){
        return mBox2.getText().toString();
    }

    public void setTextBox2(String text){
        //if string has the wrong length, we ignore it
        if(text.length() <= BOX_INPUT_SIZE && text.length() >= BOX_INPUT_SIZE)
            mBox2.setText(text);
    }

    public String getTextBox3(){
        return mBox3.getText().toString();
    }

    public void setTextBox3(String text){
        //if string has the wrong length, we ignore it
        if(text.length() <= BOX_INPUT_SIZE && text.length() >= BOX_INPUT_SIZE)
            mBox3.setText(text);
    }

    public String getTextBox4(){
        return mBox4.getText().toString();
    }

    public void setTextBox4(String text){
        //if string has the wrong length, we ignore it
        if(text.length() <= BOX_INPUT_SIZE && text.length() >= BOX_INPUT_SIZE)
            mBox4.setText(text);
    }

    /**
     * Clearing does not disable boxes 2 to 4 again, so they stay focusable afterwards.
     */
    public void clear(){
        mBox1.setText("");
        mBox2.setText("");
        mBox3.setText("");
        mBox4.setText("");
        mBox1.requestFocus();
    }

    public String getText(){
        return mBox1.getText().toString() + mBox2.getText() + mBox3.getText()
                + mBox4.getText();
    }

    /**
     * Each character goes into its own box. Every setText fires afterTextChanged for the focused
     * box.
     */
    public void setText(String text){
        //if string has the wrong length, we ignore it
        if(text.length() <= NUM_BOXES && text.length() >= NUM_BOXES){
            mBox1.setText(text.charAt(0) + "");
            mBox2.setText(text.charAt(1) + "");
            mBox3.setText(text.charAt(2) + "");
            mBox4.setText(text.charAt(3) + "");
            // Puts the cursor after the single character in the last box.
            mBox4.setSelection(1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * This Method checks when a text is added to a box. If it is the last box,
     * it just closes the soft input
     * If it is not the last box, it calls the requestFocus() method for the next box
     * It uses the tag attributes. Watch out -> tags are put in the Java file!
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {
        //only advance when text is added, otherwise deleting wouldn't work
        if(curBox.length() == BOX_INPUT_SIZE && curBox != mBox4){
            // Enable before requesting focus, since a disabled box cannot take focus;
            // onFocusChange then advances curBox and curIndex.
            mBoxes.get(curIndex + 1).setEnabled(true);
            mBoxes.get(curIndex + 1).requestFocus();
        }else if(curBox.length() == BOX_INPUT_SIZE && curBox == mBox4){
            // Last box filled: the code is complete, so only the keyboard is hidden.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }else {
                //after a char was deleted, check if we went to a previous box and go back to it
                String currentValue = curBox.getText().toString();
                // Step back only once the box is empty and the cursor is at its start; box 1 has
                // no previous box.
                if (currentValue.length() == 0 && curBox.getSelectionStart() <= 0) {
                    if (curBox != mBox1) {
                        mBoxes.get(curIndex - 1).requestFocus();
                    }
                }
            }
        }

    /**
     * This method is fired if you focus on one of the boxes and then update the
     * reference to the current Container and its tag (index)
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so curBox is set by both gain and loss events and ends up as
        // whichever box reported last.
        curBox = (EditText) v;
        //move the cursor to the end of the box
        curBox.setSelection(curBox.length());
        // The cast relies on every box having an Integer tag set in init.
        curIndex = (Integer) curBox.getTag();
    }
}
