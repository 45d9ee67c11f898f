/*
 * Shows a full-screen translucent dialog with Cancel and Send buttons above a text box, and
 * reports the outcome to the listener given at construction. onCreate builds the views in code,
 * fills the box with the supplied message, and maps the int input mode, input flag, return type
 * and maximum length onto an Android input type, IME options and a length filter. A Cancel tap
 * hides the keyboard, dismisses the dialog and calls onMailCancel. A Send tap with non-empty text
 * does the same, then calls onMailSend about 100 ms later with the text. Both paths cast the
 * listener to MailNativeListener, so the listener passed in must be one.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditBoxDialog extends Dialog implements View.OnClickListener {
    /**
     * Consumes every key-down event by returning true; Back is swallowed before it reaches
     * EditText, and other keys are still passed to EditText first, so while the box has focus no
     * key press goes on to the dialog's own handling.
     */
    public class EditTextEx extends EditText {
        public EditTextEx(Context context) {
            super(context);
        }

        @Override  // android.widget.EditText
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            super.onKeyDown(keyCode, event);
            return true;
        }
    }
    private static String message;
    private Context mContext;
    private EditTextEx mInputEditText;
    /**
     * Bits chosen from mInputFlag in onCreate; the field starts at 0.
     */
    private int mInputFlagConstraints;
    /**
     * Bits chosen from mInputMode; the field stays 0 when the mode matches no case.
     */
    private int mInputModeContraints;
    /**
     * When true, onCreate adds the multi-line flag to the mode bits.
     */
    private boolean mIsMultiline;
    private Button mSendButton;
    private Button mCancelButton;
    private TextView mTextViewTitle;
    private final String mTitle;
    private final String mMessage;
    private final int mInputMode;
    private final int mInputFlag;
    private final int mReturnType;
    private final int mMaxLength;
    private MailListener listener;

    // 定数宣言
    private final int kEditBoxInputModeAny            = 0;
    /**
     * Mode, flag and return-type codes are separate number ranges that reuse small values from 0
     * upward, and each range is matched only in its own switch; being constant values lets them
     * serve as case labels.
     */
    private final int kEditBoxInputModeEmailAddr      = 1;
    private final int kEditBoxInputModeNumeric        = 2;
    private final int kEditBoxInputModePhoneNumber    = 3;
    private final int kEditBoxInputModeUrl            = 4;
    private final int kEditBoxInputModeDecimal        = 5;
    private final int kEditBoxInputModeSingleLine     = 6;
    private final int kEditBoxInputFlagPassword       = 0;
    private final int kEditBoxInputFlagSensitive      = 1;
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
    private final int kKeyboardReturnTypeDefault      = 0;
    private final int kKeyboardReturnTypeDone         = 1;
    private final int kKeyboardReturnTypeSend         = 2;
    private final int kKeyboardReturnTypeSearch       = 3;
    private final int kKeyboardReturnTypeGo           = 4;
    /**
     * These values also become the buttons' view ids, which is how onClick tells the two buttons
     * apart.
     */
    private final int kButtonIdCancel = 0;
    private final int kButtonIdSend = 1;

    /**
     * Only stores the arguments; the views are built in onCreate when the dialog is first shown,
     * so getInputEditText returns null before that.
     */
    public EditBoxDialog(final Context context, final String title, final String message, final int inputMode, final int inputFlag, final int returnType, final int maxLength, MailListener listener)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
        this.mTitle = title;
        this.mMessage = message;
        this.mInputMode = inputMode;
        this.mInputFlag = inputFlag;
        this.mReturnType = returnType;
        this.mMaxLength = maxLength;
        this.listener = listener;
    }

    /**
     * Converts dp to pixels using the screen density: 10 dp is 20 px at density 2.0 and 15 px at
     * density 1.5.
     */
    private int convertDipsToPixels(final float n) {
        return Math.round(n * this.getContext().getResources().getDisplayMetrics().density);
    }

    private void openKeyboard() {
        ((InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.mInputEditText, 0);
    }

    /**
     * Needs the text box from onCreate, because the window token comes from that view.
     */
    public void closeKeyboard() {
        ((InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.mInputEditText.getWindowToken(), 0);
    }

    public EditTextEx getInputEditText() {
        return this.mInputEditText;
    }

    @Override
    public void onClick(final View view) {
        // Cancel work is posted through runOnUiThread, which requires the context passed at
        // construction to be an Activity.
        if(view.getId() == this.kButtonIdCancel) {
            ((Activity)this.mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EditBoxDialog.this.closeKeyboard();
                    EditBoxDialog.this.dismiss();
                    ((MailNativeListener)EditBoxDialog.this.listener).onMailCancel();

                }
            });
        } else if(view.getId() == this.kButtonIdSend) {
            // An empty box makes Send do nothing: the dialog stays open and the listener is not
            // called.
            if (mInputEditText.getText().toString().length() == 0) {
                return;
            }
            this.closeKeyboard();
            this.dismiss();
            // new Handler() binds to the calling thread's looper, which for a click is the UI
            // thread; the text is read when the delayed Runnable runs, after dismiss, from the
            // EditText object that still exists.
            new Handler().postDelayed(new Runnable(){public void run() {((MailNativeListener)EditBoxDialog.this.listener).onMailSend(mInputEditText.getText().toString()); }}, 100);
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Integer.MIN_VALUE is 0x80000000 as ARGB: alpha 0x80 over black, a half-transparent dark
        // backdrop.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
        final LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final LinearLayout linearLayout2 = new LinearLayout(this.getContext());
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        this.mCancelButton = new Button(this.getContext());
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = this.convertDipsToPixels(10.0f);
        this.mCancelButton.setText("キャンセル");
        this.mCancelButton.setOnClickListener(this);
        this.mCancelButton.setId(this.kButtonIdCancel);
        linearLayout2.addView(this.mCancelButton, layoutParams);
        this.mSendButton = new Button(this.getContext());
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = this.convertDipsToPixels(10.0f);
        this.mSendButton.setText("送信");
        this.mSendButton.setOnClickListener(this);
        this.mSendButton.setId(this.kButtonIdSend);
        linearLayout2.addView(this.mSendButton, layoutParams);
        // The button row is added before the text box, so it sits above it.
        linearLayout.addView(linearLayout2);
        this.mInputEditText = new EditTextEx(this.getContext());
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = layoutParams.rightMargin = this.convertDipsToPixels(10.0f);
        this.mInputEditText.setGravity(Gravity.TOP | Gravity.LEFT);
        // The box takes the remaining space, with text starting at the top-left corner.
        linearLayout.addView(this.mInputEditText, layoutParams);
        // The box opens holding the text that the caller gave.
        this.mInputEditText.setText(this.mMessage);
        this.setContentView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int imeOptions = this.mInputEditText.getImeOptions();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its own full-screen editor in
        // landscape, so the dialog's box stays in view.
        this.mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Re-read so that each return-type choice below keeps the no-extract flag.
        imeOptions = mInputEditText.getImeOptions();
        //入力モードの設定
        switch(this.mInputMode) {
            case kEditBoxInputModeNumeric:
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModeEmailAddr:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case kEditBoxInputModeUrl:
                mInputModeContraints = InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT;
                break;
            case kEditBoxInputModePhoneNumber:
                mInputModeContraints = InputType.TYPE_CLASS_PHONE;
                break;
            case kEditBoxInputModeAny:
                // Mode 0 allows multi-line text, while mode 6 is plain single-line text.
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case kEditBoxInputModeDecimal:
                // Signed decimal input, so a value such as "-3.5" can be typed.
                mInputModeContraints = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
                break;
            case kEditBoxInputModeSingleLine:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT;
                break;
        }
        if (mIsMultiline) {
            mInputModeContraints = mInputModeContraints | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        // When the dialog is first created the flag bits are still 0 here, so this applies the
        // mode bits alone; the later setInputType applies the full combination.
        mInputEditText.setInputType(mInputModeContraints | mInputFlagConstraints);

        switch(mInputFlag) {
            case kEditBoxInputFlagPassword:
                // The password flag adds the text class plus the password variation, so typed
                // characters are masked.
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case kEditBoxInputFlagInitialCapsWord:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case kEditBoxInputFlagInitialCapsSentence:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case kEditBoxInputFlagInitialCapsAllCharacters:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
            case kEditBoxInputFlagSensitive:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
        }
        // Final input type: for example, mode 4 with flag 1 gives TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_URI | TYPE_TEXT_FLAG_NO_SUGGESTIONS.
        mInputEditText.setInputType(mInputFlagConstraints | mInputModeContraints);

        //入力復帰の設定
        switch(mReturnType) {
            case kKeyboardReturnTypeDefault:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
                break;
            case kKeyboardReturnTypeGo:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_GO);
                break;
            case kKeyboardReturnTypeSearch:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEARCH);
                break;
            case kKeyboardReturnTypeSend:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEND);
                break;
            case kKeyboardReturnTypeDone:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_DONE);
                break;
            // Codes outside 0 to 4 fall back to no IME action, the same as the default code.
            default:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
                break;
        }

        //最大文字数の設定
        if (mMaxLength > 0) {
            // A maxLength of 0 or less adds no filter, so length is unlimited; 50 stops input at
            // 50 characters, and setFilters replaces any filters the view already had.
            mInputEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mMaxLength)});
        }

    }

    private static native void pressedCancel();

    private static native void pressedSend(final String text);
}
