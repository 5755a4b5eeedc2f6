package com.altetix.tgb.tgb.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import com.altetix.tgb.tgb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is a custom keyboard implementation that allows for randomized number layout.
 * It extends a LinearLayout and contains buttons for digits 0-9, a delete button, and an enter button.
 * The layout of the digit buttons is randomized on each instantiation.
 */
public class MyKeyboard extends LinearLayout implements View.OnClickListener {

    // The keyboard buttons.
    private Button digitButton0, digitButton1, digitButton2, digitButton3, digitButton4, digitButton5;
    private Button digitButton6, digitButton7, digitButton8, digitButton9, deleteButton, enterButton;

    // A reference to the EditText's InputConnection, which is how we send keystrokes to it.
    private InputConnection inputConnection;

    // A SparseArray to store the actual character labels of the digit buttons.
    // We need this because the button's text will be randomized, but we need to know which NUMBER
    // it represents when it's clicked.
    private SparseArray<String> keyLabels = new SparseArray<>();

    /**
     * The XML constructor delegates with defStyle 0, so setupKeyboard runs exactly once on either
     * path.
     */
    public MyKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupKeyboard(context, attrs);
    }

    /**
     * Inflates the keyboard layout and sets up the buttons, including randomizing the number layout
     * and setting click listeners.
     * @param context The context.
     * @param attrs The attribute set from the XML layout.
     */
    private void setupKeyboard(Context context, AttributeSet attrs) {
        // Inflate (create the UI from the XML layout) the keyboard view into this LinearLayout
        LayoutInflater.from(context).inflate(R.layout.custom_keyboard_randomized, this, true);

        // Every id must exist in custom_keyboard_randomized. A missing view stays null and the
        // listener setup below throws.
        digitButton1=findViewById(R.id.button_1);
        digitButton2=findViewById(R.id.button_2);
        digitButton3=findViewById(R.id.button_3);
        digitButton4=findViewById(R.id.button_4);
        digitButton5=findViewById(R.id.button_5);
        digitButton6=findViewById(R.id.button_6);
        digitButton7=findViewById(R.id.button_7);
        digitButton8=findViewById(R.id.button_8);
        digitButton9=findViewById(R.id.button_9);
        digitButton0=findViewById(R.id.button_0);
        deleteButton=findViewById(R.id.button_delete);
        enterButton=findViewById(R.id.button_enter);

        // Assign click listeners to Buttons
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);
        digitButton0.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);

        // Create a list of numbers 0-9 for randomization
        List<Integer> numberRange = new ArrayList<>();
        numberRange.add(0);
        numberRange.add(1);
        numberRange.add(2);
        numberRange.add(3);
        numberRange.add(4);
        numberRange.add(5);
        numberRange.add(6);
        numberRange.add(7);
        numberRange.add(8);
        numberRange.add(9);

        // Shuffle the list of numbers
        Collections.shuffle(numberRange);

        // Index i holds button_i, so numberRange.get(i) becomes the label of button_i. These are
        // the same views as the fields above.
        List<Button> btnList = new ArrayList<>();
        btnList.add((Button) findViewById(R.id.button_0));
        btnList.add((Button) findViewById(R.id.button_1));
        btnList.add((Button) findViewById(R.id.button_2));
        btnList.add((Button) findViewById(R.id.button_3));
        btnList.add((Button) findViewById(R.id.button_4));
        btnList.add((Button) findViewById(R.id.button_5));
        btnList.add((Button) findViewById(R.id.button_6));
        btnList.add((Button) findViewById(R.id.button_7));
        btnList.add((Button) findViewById(R.id.button_8));
        btnList.add((Button) findViewById(R.id.button_9));
        // Assign the shuffled numbers to the buttons
        for (int i = 0; i < numberRange.size(); i++) {
            // For example, if the shuffle starts [7, 2, ...], button_0 shows "7" and button_1
            // shows "2".
            btnList.get(i).setText(numberRange.get(i).toString());
        }

        // Populate the keyLabels SparseArray with the actual numerical value of each shuffled button.
        keyLabels.put(R.id.button_1, digitButton1.getText().toString());
        keyLabels.put(R.id.button_2, digitButton2.getText().toString());
        keyLabels.put(R.id.button_3, digitButton3.getText().toString());
        keyLabels.put(R.id.button_4, digitButton4.getText().toString());
        keyLabels.put(R.id.button_5, digitButton5.getText().toString());
        keyLabels.put(R.id.button_6, digitButton6.getText().toString());
        keyLabels.put(R.id.button_7, digitButton7.getText().toString());
        keyLabels.put(R.id.button_8, digitButton8.getText().toString());
        keyLabels.put(R.id.button_9, digitButton9.getText().toString());
        keyLabels.put(R.id.button_0, digitButton0.getText().toString());
        // Enter button has a fixed value, so it's treated specially.
        keyLabels.put(R.id.button_enter, "\n");
    }

    /**
     * Handles click events for all the buttons on the keyboard.
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Taps are ignored until setInputConnection has been called.
        if (inputConnection == null) {
            return;
        }

        // --- Handle Delete Button Click ---
        if (v.getId() == R.id.button_delete) {
            // TextUtils.isEmpty covers both a null and an empty selection.
            if(TextUtils.isEmpty(inputConnection.getSelectedText(0))){
                // No selection: just delete the character before the cursor.
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                // If there's text selected, commit an empty string to replace it.
                inputConnection.commitText("", 1);
            }
        } else {
            // --- Handle Digit and Enter Button Clicks ---
            // Look up the numerical value of the button that was clicked from our keyLabels array.
            String keyValue = keyLabels.get(v.getId());

            // Committing the text to the EditText via the InputConnection.
            inputConnection.commitText(keyValue, 1);
        }
    }

    /**
     * A public method to allow the Activity or Fragment hosting the keyboard to set the
     * InputConnection of the target EditText, which is essential for the keyboard to function.
     * @param conn The InputConnection.
     */
    public void setInputConnection(InputConnection conn) {
        // Can be called again to retarget another field. Passing null makes every tap a no-op.
        this.inputConnection = conn;
    }
}
