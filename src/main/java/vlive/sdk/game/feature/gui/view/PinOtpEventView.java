/*
 * Provides a six-box code entry: each EditText holds one digit, and getOtp joins the first
 * character of each box into the code passed to the OnTextChange listener. When built from XML,
 * the constructors only read styling attributes and inflate the layout; onFinishInflate then binds
 * the boxes, applies the styling and wires the listeners, so the public setters need the boxes
 * bound first. A run of six digits arriving in the first box is spread over all six by setOtp,
 * while delete-key handlers clear the current box or step back to the previous one. isFillingOtp
 * marks that spreading so the text watchers it sets off skip the paste and trimming checks.
 */
package vlive.sdk.game.feature.gui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlive.sdk.game.R;

public class PinOtpEventView extends ConstraintLayout {

    /**
     * Finds the first run of six consecutive digits anywhere in the text, e.g. "Code: 123456."
     * yields "123456".
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("\\d{6}");
    private EditText number1;
    private EditText number2;
    private EditText number3;
    private EditText number4;
    private EditText number5;
    private EditText number6;
    private OnTextChange onTextChange;
    /**
     * True only while setOtp writes the six boxes; the watchers fired by those writes still report
     * intermediate codes, and setOtp reports the full code once at the end.
     */
    private boolean isFillingOtp = false;
    /**
     * Zero resource ids and a size of -1 mean the attribute was not given; hasTextColor is kept
     * apart because any int, including 0, is a valid color.
     */
    private int otpBackgroundRes = 0;
    private int otpTextColor = 0;
    private boolean hasTextColor = false;
    private float otpTextSizePx = -1f;
    private int otpFontRes = 0;

    public interface OnTextChange {
        void onOtpChange(String otp);
    }

    private interface EditTextAction {
        void apply(EditText editText);
    }

    public PinOtpEventView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_pin_otp_event_view, this);
        // Built in code, so onFinishInflate never runs; the fields are bound here instead.
        initView();
        initAction();
    }

    public PinOtpEventView(Context context, AttributeSet set) {
        super(context, set);
        initAttrs(context, set);
        LayoutInflater.from(context).inflate(R.layout.layout_pin_otp_event_view, this);
    }

    public PinOtpEventView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        initAttrs(context, set);
        LayoutInflater.from(context).inflate(R.layout.layout_pin_otp_event_view, this);
    }

    private void initAttrs(Context context, AttributeSet set) {
        if (set == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.PinOtpEventView);
        otpBackgroundRes = typedArray.getResourceId(R.styleable.PinOtpEventView_otpBackground, 0);
        // hasValue is checked because no default color could stand for unset.
        if (typedArray.hasValue(R.styleable.PinOtpEventView_otpTextColor)) {
            otpTextColor = typedArray.getColor(R.styleable.PinOtpEventView_otpTextColor, 0);
            hasTextColor = true;
        }
        otpTextSizePx = typedArray.getDimension(R.styleable.PinOtpEventView_otpTextSize, -1f);
        otpFontRes = typedArray.getResourceId(R.styleable.PinOtpEventView_otpFontFamily, 0);
        typedArray.recycle();
    }

    private void applyAttrs() {
        if (otpBackgroundRes != 0) {
            setOtpBackground(otpBackgroundRes);
        }
        if (hasTextColor) {
            setOtpTextColor(otpTextColor);
        }
        // The size read from XML is applied in pixels, and only when positive, so the -1 default
        // leaves the layout's size.
        if (otpTextSizePx > 0f) {
            applyToAll(editText -> editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, otpTextSizePx));
        }
        if (otpFontRes != 0) {
            Typeface typeface = ResourcesCompat.getFont(getContext(), otpFontRes);
            if (typeface != null) {
                applyToAll(editText -> editText.setTypeface(typeface));
            }
        }
    }

    public void setOnOtpChangeListener(OnTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the constructor's inflate has added the boxes, so the lookups find them;
        // styling is applied before the listeners are attached.
        initView();
        applyAttrs();
        initAction();
    }

    private void initView() {
        number1 = findViewById(R.id.edit_text_otp_event_number_1);
        number2 = findViewById(R.id.edit_text_otp_event_number_2);
        number3 = findViewById(R.id.edit_text_otp_event_number_3);
        number4 = findViewById(R.id.edit_text_otp_event_number_4);
        number5 = findViewById(R.id.edit_text_otp_event_number_5);
        number6 = findViewById(R.id.edit_text_otp_event_number_6);

        setSingleDigitFilters();
    }

    /**
     * The first box gets no length filter so that pasted text reaches its watcher in full;
     * normalizeSingleDigit trims it when it is not a code.
     */
    private void setSingleDigitFilters() {
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(1)};
        number2.setFilters(filters);
        number3.setFilters(filters);
        number4.setFilters(filters);
        number5.setFilters(filters);
        number6.setFilters(filters);
    }

    private void onOtpChange() {
        String otp = getOtp();
        if (onTextChange != null) {
            onTextChange.onOtpChange(otp);
        }
    }

    private boolean fillPastedOtp(CharSequence sequence) {
        // Skips while setOtp is filling the boxes, and for text that is empty or shorter than six
        // characters.
        if (isFillingOtp || TextUtils.isEmpty(sequence) || sequence.length() < 6) {
            return false;
        }
        Matcher matcher = OTP_PATTERN.matcher(sequence);
        if (!matcher.find()) {
            return false;
        }
        setOtp(matcher.group());
        return true;
    }

    /**
     * Keeps only the first character when a box holds more than one, e.g. "47" becomes "4" with
     * the cursor after it; the setText here fires the watcher again, which then finds a single
     * character and just reports.
     */
    private boolean normalizeSingleDigit(EditText editText) {
        if (isFillingOtp || editText == null) {
            return false;
        }
        Editable editable = editText.getText();
        if (editable == null || editable.length() <= 1) {
            return false;
        }
        String firstDigit = String.valueOf(editable.charAt(0));
        editText.setText(firstDigit);
        editText.setSelection(firstDigit.length());
        onOtpChange();
        return true;
    }

    /**
     * Empty boxes add nothing, so gaps close up: boxes "1", "2", empty, "4" and two more empty
     * give "124", shorter than six.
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
        String value = editText.getText().toString();
        return TextUtils.isEmpty(value) ? "" : String.valueOf(value.charAt(0));
    }

    public void setOtpBackground(int backgroundResId) {
        number1.setBackgroundResource(backgroundResId);
        number2.setBackgroundResource(backgroundResId);
        number3.setBackgroundResource(backgroundResId);
        number4.setBackgroundResource(backgroundResId);
        number5.setBackgroundResource(backgroundResId);
        number6.setBackgroundResource(backgroundResId);
    }

    /**
     * The index counts from 0 to 5; any other index is ignored.
     */
    public void setOtpBackground(int index, int backgroundResId) {
        EditText editText = getEditTextAt(index);
        if (editText != null) {
            editText.setBackgroundResource(backgroundResId);
        }
    }

    public void setOtpBackgrounds(int[] backgroundResIds) {
        if (backgroundResIds == null) {
            return;
        }
        // At most six entries are used, and boxes without an entry keep their background.
        for (int i = 0; i < backgroundResIds.length && i < 6; i++) {
            setOtpBackground(i, backgroundResIds[i]);
        }
    }

    public void setOtpTextColor(int color) {
        applyToAll(editText -> editText.setTextColor(color));
    }

    /**
     * Takes sp, unlike the XML attribute, which is applied in pixels.
     */
    public void setOtpTextSizeSp(float sizeSp) {
        applyToAll(editText -> editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp));
    }

    /**
     * If the font cannot be loaded, the boxes keep their current typeface.
     */
    public void setOtpFont(int fontResId) {
        Typeface typeface = ResourcesCompat.getFont(getContext(), fontResId);
        if (typeface != null) {
            applyToAll(editText -> editText.setTypeface(typeface));
        }
    }

    private void applyToAll(EditTextAction action) {
        action.apply(number1);
        action.apply(number2);
        action.apply(number3);
        action.apply(number4);
        action.apply(number5);
        action.apply(number6);
    }

    private EditText getEditTextAt(int index) {
        switch (index) {
            case 0:
                return number1;
            case 1:
                return number2;
            case 2:
                return number3;
            case 3:
                return number4;
            case 4:
                return number5;
            case 5:
                return number6;
            default:
                return null;
        }
    }

    public void clearOtp() {
        clearOtpWithoutFocus();
        requestFocusFirst();
    }

    public void clearOtpWithoutFocus() {
        number1.setText("");
        number2.setText("");
        number3.setText("");
        number4.setText("");
        number5.setText("");
        number6.setText("");
    }

    public void setOtpInputEnabled(boolean enabled) {
        applyToAll(editText -> {
            editText.setEnabled(enabled);
            editText.setFocusable(enabled);
            editText.setFocusableInTouchMode(enabled);
            // The cursor is hidden whether input is enabled or disabled.
            editText.setCursorVisible(false);
        });
        setEnabled(enabled);
    }

    public void setOtp(String otp) {
        // Null or short input is ignored; longer input uses only its first six characters, which
        // are not checked to be digits here.
        if (otp == null || otp.length() < 6) {
            return;
        }
        isFillingOtp = true;
        number1.setText(String.valueOf(otp.charAt(0)));
        number2.setText(String.valueOf(otp.charAt(1)));
        number3.setText(String.valueOf(otp.charAt(2)));
        number4.setText(String.valueOf(otp.charAt(3)));
        number5.setText(String.valueOf(otp.charAt(4)));
        number6.setText(String.valueOf(otp.charAt(5)));
        isFillingOtp = false;
        // Focus ends on the last box before the complete code is reported.
        number6.requestFocus();
        onOtpChange();
    }

    public void requestFocusFirst() {
        // Posted so the focus and keyboard request run after the current event and any pending
        // layout.
        getRootView().post(() -> {
            number1.requestFocus();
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
     * Acts only on delete key-down: a box with text is cleared, an empty box clears the previous
     * one and moves focus there, and the first box, having no previous box, lets the key pass
     * through.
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

    private void initAction() {
        number1.setOnTouchListener(new GenericOnTouchListener());
        number2.setOnTouchListener(new GenericOnTouchListener());
        number3.setOnTouchListener(new GenericOnTouchListener());
        number4.setOnTouchListener(new GenericOnTouchListener());
        number5.setOnTouchListener(new GenericOnTouchListener());
        number6.setOnTouchListener(new GenericOnTouchListener());

        // Each box is chained to the one before it, so repeated deletes walk back from box six to
        // box one.
        bindDeleteKey(null, number1);
        bindDeleteKey(number1, number2);
        bindDeleteKey(number2, number3);
        bindDeleteKey(number3, number4);
        bindDeleteKey(number4, number5);
        bindDeleteKey(number5, number6);

        // Box one checks for a pasted code first, then trims extra characters, and reports the
        // joined code only when neither step took over.
        number1.addTextChangedListener(new GenericTextWatcherListener(null, number1, number2, (s, start, before, count) -> {
            // Only the inserted text counts as a paste, not a digit the box already held.
            if (fillPastedOtp(s.subSequence(start, start + count))) {
                return;
            }
            if (normalizeSingleDigit(number1)) {
                return;
            }
            onOtpChange();
        }));

        // Boxes two to six pass their whole text to the paste check and otherwise just report the
        // joined code.
        number2.addTextChangedListener(new GenericTextWatcherListener(number1, number2, number3, (s, start, before, count) -> {
            if (fillPastedOtp(s)) {
                return;
            }
            onOtpChange();
        }));

        number3.addTextChangedListener(new GenericTextWatcherListener(number2, number3, number4, (s, start, before, count) -> {
            if (fillPastedOtp(s)) {
                return;
            }
            onOtpChange();
        }));

        number4.addTextChangedListener(new GenericTextWatcherListener(number3, number4, number5, (s, start, before, count) -> {
            if (fillPastedOtp(s)) {
                return;
            }
            onOtpChange();
        }));

        number5.addTextChangedListener(new GenericTextWatcherListener(number4, number5, number6, (s, start, before, count) -> {
            if (fillPastedOtp(s)) {
                return;
            }
            onOtpChange();
        }));

        // The last box has no next box to pass on to.
        number6.addTextChangedListener(new GenericTextWatcherListener(number5, number6, null, (s, start, before, count) -> {
            if (fillPastedOtp(s)) {
                return;
            }
            onOtpChange();
        }));
    }
}
