/*
 * Lays out six one-character EditText boxes as a single code entry. getOtp joins the first
 * character of each box, and the callbacks given to each box's text watcher clear the error look
 * and pass that joined string to the OnTextChange listener. A six-digit run pasted into the first
 * box, or passed to setOtp, is spread one digit per box. isFillingOtp is set while that spreading
 * runs, so the paste and trimming paths stay off as each box changes. The fields are bound in
 * onFinishInflate or the one-argument constructor, and every public method needs that to have
 * happened first.
 */
package vlive.sdk.game.feature.gui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlive.sdk.game.R;

public class PinOtpView extends ConstraintLayout {
    /**
     * Receives the joined code, which is shorter than six characters while any box is empty.
     */
    public interface OnTextChange {
        void onOtpChange(String string);
    }

    private EditText number1;
    private EditText number2;
    private EditText number3;
    private EditText number4;
    private EditText number5;
    private EditText number6;
    private OnTextChange onTextChange;
    /**
     * True only inside setOtp while the six boxes are written; fillPastedOtp and
     * normalizeSingleDigit return false while it is set, so those writes do not start another fill
     * or trim.
     */
    private boolean isFillingOtp = false;
    /**
     * Finds the first run of six ASCII digits anywhere in the text, e.g. "code 482913." yields
     * "482913".
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("\\d{6}");

    public PinOtpView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_pin_otp_view, this);
        // Built in code, so onFinishInflate never runs; the fields are bound here instead.
        initView();
        initAction();
    }

    /**
     * Used when inflating from XML; the fields stay null until onFinishInflate binds them.
     */
    public PinOtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_pin_otp_view, this);
    }

    public PinOtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_pin_otp_view, this);
    }

    public void setOnOtpChangeListener(OnTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }

    /**
     * initView and initAction run from here, or from the one-argument constructor for a view built
     * in code. The framework calls this when the view is inflated from XML, and it must run before
     * any public method touches the fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initAction();
    }

    private void onOtpChange() {
        String otp = getOtp();
        // With no listener set, the change is dropped; the code is sent even when incomplete.
        if (onTextChange != null) {
            onTextChange.onOtpChange(otp);
        }
    }

    private boolean fillPastedOtp(CharSequence source) {
        // The length test only screens out short input early; the regex decides.
        if (isFillingOtp || TextUtils.isEmpty(source) || source.length() < 6) return false;
        Matcher matcher = OTP_PATTERN.matcher(source);
        if (!matcher.find()) {
            return false;
        }
        // Characters after the run are ignored, so "12345678" fills "123456".
        setOtp(matcher.group());
        return true;
    }

    private void initView() {
        number1 = findViewById(R.id.edit_text_otp_number_1);
        number2 = findViewById(R.id.edit_text_otp_number_2);
        number3 = findViewById(R.id.edit_text_otp_number_3);
        number4 = findViewById(R.id.edit_text_otp_number_4);
        number5 = findViewById(R.id.edit_text_otp_number_5);
        number6 = findViewById(R.id.edit_text_otp_number_6);
        setSingleDigitFilters();
    }

    private void setSingleDigitFilters() {
        // number1 stays unfiltered so a pasted code can reach fillPastedOtp
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(1)};
        // The same array instance is set on five boxes; LengthFilter(1) drops every character past
        // the first, so each of them holds at most one.
        number2.setFilters(filters);
        number3.setFilters(filters);
        number4.setFilters(filters);
        number5.setFilters(filters);
        number6.setFilters(filters);
    }

    /**
     * Serves number1 only, which has no filter: when its text grows past one character without
     * being a code, the first character is kept. Typing "7" after "5" gives "57", which is reset
     * to "5".
     */
    private boolean normalizeSingleDigit(EditText editText) {
        if (isFillingOtp || editText == null || editText.length() <= 1) return false;
        String firstDigit = String.valueOf(editText.getText().charAt(0));
        editText.setText(firstDigit);
        editText.setSelection(firstDigit.length());
        hideError();
        onOtpChange();
        return true;
    }

    /**
     * Empty boxes add nothing, so later digits close up: boxes "1", empty, "3" give "13". A length
     * of six means every box holds a character.
     */
    public String getOtp() {
        String otp = "";
        otp += getFirstCharacter(number1);
        otp += getFirstCharacter(number2);
        otp += getFirstCharacter(number3);
        otp += getFirstCharacter(number4);
        otp += getFirstCharacter(number5);
        otp += getFirstCharacter(number6);
        return otp;
    }

    private String getFirstCharacter(EditText editText) {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) return "";
        return String.valueOf(text.charAt(0));
    }

    /**
     * Stays until hideError runs, which the watcher callbacks and setOtp both call, so the next
     * edit clears it.
     */
    public void showError() {
        number1.setBackgroundResource(R.drawable.bgr_pin_otp_error);
        number2.setBackgroundResource(R.drawable.bgr_pin_otp_error);
        number3.setBackgroundResource(R.drawable.bgr_pin_otp_error);
        number4.setBackgroundResource(R.drawable.bgr_pin_otp_error);
        number5.setBackgroundResource(R.drawable.bgr_pin_otp_error);
        number6.setBackgroundResource(R.drawable.bgr_pin_otp_error);
    }

    public void hideError() {
        hideErrorEditText(number1);
        hideErrorEditText(number2);
        hideErrorEditText(number3);
        hideErrorEditText(number4);
        hideErrorEditText(number5);
        hideErrorEditText(number6);
    }

    /**
     * The normal background is chosen by current focus, so the focused box keeps its highlight.
     */
    private void hideErrorEditText(View editText) {
        if (editText.isFocused()) {
            editText.setBackgroundResource(R.drawable.bgr_pin_otp_focus);
        } else {
            editText.setBackgroundResource(R.drawable.bgr_pin_otp_non_focus);
        }
    }

    /**
     * Empties every box, then focuses the first one and asks for the keyboard on a later pass.
     */
    public void clearOtp() {
        number1.setText("");
        number2.setText("");
        number3.setText("");
        number4.setText("");
        number5.setText("");
        number6.setText("");
        requestFocusFirst();
    }

    /**
     * Only the first six characters are used and they are not checked to be digits; null or
     * shorter input returns without any callback.
     */
    public void setOtp(String otp) {
        if (otp == null || otp.length() < 6) return;
        isFillingOtp = true;
        number1.setText(String.valueOf(otp.charAt(0)));
        number2.setText(String.valueOf(otp.charAt(1)));
        number3.setText(String.valueOf(otp.charAt(2)));
        number4.setText(String.valueOf(otp.charAt(3)));
        number5.setText(String.valueOf(otp.charAt(4)));
        number6.setText(String.valueOf(otp.charAt(5)));
        // Cleared before the focus and callback steps, so later edits go through the normal paths
        // again.
        isFillingOtp = false;
        // Focus lands on the last box, so a delete press then walks back through the boxes.
        number6.requestFocus();
        hideError();
        onOtpChange();
    }

    public void requestFocusFirst() {
        // Posted to the root view's queue, so focus and keyboard happen after the current
        // UI-thread work, e.g. after clearOtp has emptied the boxes.
        getRootView().post(() -> {
            number1.requestFocus();
            hideError();
            showKeyboard(number1);
        });
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Acts only on delete key down, so each press acts once. A filled box is emptied and keeps
     * focus; an empty box empties the previous box and moves focus there. For number1, with no
     * previous box, an empty box returns false and the key goes to default handling.
     */
    private void bindDeleteKey(EditText previousEditText, EditText currentEditText) {
        currentEditText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DEL) {
                return false;
            }
            if (!TextUtils.isEmpty(currentEditText.getText())) {
                currentEditText.setText("");
                return true;
            }
            if (previousEditText != null) {
                previousEditText.setText("");
                previousEditText.requestFocus();
                return true;
            }
            return false;
        });
    }

    /**
     * The generic watcher gets each box with its previous and next neighbour, null at the ends;
     * the delete chain links the same order backwards.
     */
    private void initAction() {
        number1.setOnTouchListener(new GenericOnTouchListener());
        number2.setOnTouchListener(new GenericOnTouchListener());
        number3.setOnTouchListener(new GenericOnTouchListener());
        number4.setOnTouchListener(new GenericOnTouchListener());
        number5.setOnTouchListener(new GenericOnTouchListener());
        number6.setOnTouchListener(new GenericOnTouchListener());
        bindDeleteKey(null, number1);
        bindDeleteKey(number1, number2);
        bindDeleteKey(number2, number3);
        bindDeleteKey(number3, number4);
        bindDeleteKey(number4, number5);
        bindDeleteKey(number5, number6);
        // Only number1 trims: a paste is handled first, then extra typing is cut back. Only plain
        // edits reach hideError and onOtpChange here, since both other paths call them already.
        number1.addTextChangedListener(new GenericTextWatcherListener(null, number1, number2,
                (chars, start, before, count) -> {
                    // Only the inserted text counts as a paste, not a digit the box already held.
                    if (fillPastedOtp(chars.subSequence(start, start + count))) {
                        return;
                    }
                    if (normalizeSingleDigit(number1)) {
                        return;
                    }
                    hideError();
                    onOtpChange();
                }));
        // Boxes two to six hand the whole chars to the paste check, not the inserted part, and
        // skip trimming because their filter already caps them at one character.
        number2.addTextChangedListener(new GenericTextWatcherListener(number1, number2, number3,
                (chars, start, before, count) -> {
                    if (fillPastedOtp(chars)) {
                        return;
                    }
                    hideError();
                    onOtpChange();
                }));
        number3.addTextChangedListener(new GenericTextWatcherListener(number2, number3, number4,
                (chars, start, before, count) -> {
                    if (fillPastedOtp(chars)) {
                        return;
                    }
                    hideError();
                    onOtpChange();
                }));
        number4.addTextChangedListener(new GenericTextWatcherListener(number3, number4, number5,
                (chars, start, before, count) -> {
                    if (fillPastedOtp(chars)) {
                        return;
                    }
                    hideError();
                    onOtpChange();
                }));
        number5.addTextChangedListener(new GenericTextWatcherListener(number4, number5, number6,
                (chars, start, before, count) -> {
                    if (fillPastedOtp(chars)) {
                        return;
                    }
                    hideError();
                    onOtpChange();
                }));
        // number6 is last, so null is passed as its next box.
        number6.addTextChangedListener(new GenericTextWatcherListener(number5, number6, null,
                (chars, start, before, count) -> {
                    if (fillPastedOtp(chars)) {
                        return;
                    }
                    hideError();
                    onOtpChange();
                }));
    }

}
