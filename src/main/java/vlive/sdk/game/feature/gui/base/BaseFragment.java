/*
 * Base fragment that builds its view from a subclass-supplied binding and then runs the subclass
 * setup hooks. onCreateView calls createBinding, inflates its contentLayoutId and hands the root
 * view back to the binding; onViewCreated then applies the orientation hook, initView and
 * initAction, in that order. The static Constant.OrientationPortrait flag is written on
 * configuration changes and read when each view is created, so the flag outlives any single
 * fragment. At most one count-down timer is held at a time, and it is cancelled when the view or
 * the fragment is destroyed. The remaining helpers bind text, show errors, mask personal data,
 * pick a date and build the terms-and-policy link text.
 */
package vlive.sdk.game.feature.gui.base;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.help.ITextWatcher;
import vlive.sdk.game.utils.AppDateTimeFormatter;

public abstract class BaseFragment<T extends BindingView> extends Fragment implements IEnvironmentSdk {
    protected T binding;
    private CountDownTimer mCountDownTimer;
    /**
     * Set true only when the first tick is delivered, not when start() is called, and set false on
     * finish or clear.
     */
    public boolean mCountDownTimerIsRunning = false;
    protected static final int CONTENT_MARGIN_TOP_DP = 24;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing when no timer is held; otherwise cancels it so neither onTick nor onFinish runs
     * afterwards.
     */
    protected void clearCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mCountDownTimerIsRunning = false;
        }
    }

    protected Drawable getDrawable(@DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(requireContext(), drawableRes);
    }

    protected Integer getColorContent(@ColorRes int colorRes) {
        return ContextCompat.getColor(requireContext(), colorRes);
    }

    /**
     * INVISIBLE rather than GONE, so the logo keeps its layout space when hidden.
     */
    protected void bindLogo(ImageView imvLogo) {
        imvLogo.setVisibility(Constant.isShowLogo ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Any running timer is cleared first, so only one countdown is live; either callback may be
     * null. onFinish drops the reference so a later clear is a no-op.
     */
    protected void startCountDownTimer(long time, long timeTick, final Consumer<Long> onTick, final Runnable onFinish) {
        clearCountDownTimer();
        mCountDownTimer = new CountDownTimer(time, timeTick) {

            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownTimerIsRunning = true;
                if (onTick != null) {
                    onTick.accept(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                mCountDownTimerIsRunning = false;
                mCountDownTimer = null;
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        };
        mCountDownTimer.start();
    }

    protected void showDialogDate(String source, TextView tv) {
        showDialogDate(source, tv, 0);
    }

    /**
     * The stored hint text counts as no date, so it is passed on as "". calMinus is now minus
     * yearAgo years and is always the picker's latest selectable date, which is today when yearAgo
     * is 0. With yearAgo 18, an empty or hint source, or a source later than 18 years ago, opens
     * the picker at exactly 18 years ago. A picked date is written back to tv as dd/MM/yyyy.
     */
    protected void showDialogDate(String source, TextView tv, int yearAgo) {
        final boolean isDefaultSource = getString(R.string.text_hint_birthday).equals(source);
        final Calendar cal = AppDateTimeFormatter.getDayDefault(isDefaultSource ? "" : source);
        final Calendar calMinus = Calendar.getInstance(Locale.getDefault());

        if (yearAgo > 0) {
            calMinus.add(Calendar.YEAR, -yearAgo);
            if (TextUtils.isEmpty(source) || isDefaultSource || cal.after(calMinus)) {
                cal.setTime(calMinus.getTime());
            }
        }

        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        int mMonth = cal.get(Calendar.MONTH);
        int mYear = cal.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                requireContext(),
                (view, year, month, dayOfMonth) -> {
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, month);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    Date birthday = cal.getTime();
                    tv.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(birthday));
                },
                mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(calMinus.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave the flag unchanged and call no hook.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Constant.OrientationPortrait = false;
            rotateLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Constant.OrientationPortrait = true;
            rotatePortrait();
        }
    }


    /**
     * The cast truncates toward zero; for example, 24 dp at density 2.75 gives 66.0 and so 66 px.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    protected abstract T createBinding();

    protected abstract void initView();

    protected abstract void initAction();

    /**
     * Empty by default; subclasses override it to relayout. It runs from bindOrientation before
     * initView, and again on each portrait configuration change.
     */
    protected void rotatePortrait() {

    }

    protected void rotateLandscape() {

    }

    /**
     * The timer is normally already cleared in onDestroyView; clearing again is harmless because
     * the reference was set to null.
     */
    @Override
    public void onDestroy() {
        clearCountDownTimer();
        super.onDestroy();
    }


    protected void showLoading() {
        DialogExt.getInstance().showLoading();
    }

    protected void hideLoading() {
        DialogExt.getInstance().hideLoading();
    }

    /**
     * Null or empty text leaves the field's current content untouched instead of clearing it.
     */
    protected void bindTextIfNeed(@NonNull EditText edt, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        edt.setText(text);
    }

    protected void bindTextIfNeed(@NonNull TextView txt, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        txt.setText(text);
    }

    protected void bindTextChange(@NonNull EditText edt, Consumer<String> textChange) {
        edt.addTextChangedListener((ITextWatcher) (charSequence, start, before, count) -> textChange.accept(charSequence.toString()));
    }

    protected void bindTextChange(@NonNull TextView txt, Consumer<String> textChange) {
        txt.addTextChangedListener((ITextWatcher) (charSequence, start, before, count) -> textChange.accept(charSequence.toString()));
    }

    protected void bindShowOrHidePassword(@NonNull EditText edt, @NonNull ImageView imvSwitch) {
        imvSwitch.setOnClickListener(v -> {
            final TransformationMethod method = edt.getTransformationMethod();
            // The check is identity against the shared singleton, so null or any other
            // transformation counts as visible and switches to hidden.
            if (method == PasswordTransformationMethod.getInstance()) {
                edt.setTransformationMethod(null);
                imvSwitch.setImageResource(R.drawable.ic_show_password_inactive);
            } else {
                edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                imvSwitch.setImageResource(R.drawable.ic_show_password_active);
            }
            // Puts the cursor back at the end of the text after the transformation is swapped.
            edt.setSelection(edt.getText().length());
        });
    }

    protected void showTextError(@NonNull TextView txtError, String msg) {
        txtError.setText(msg);
        txtError.setVisibility(View.VISIBLE);
    }

    protected void hideTextError(@NonNull TextView txtError) {
        txtError.setText("");
        txtError.setVisibility(View.GONE);
    }

    protected void showKeyboard(@NonNull View edt) {
        InputMethodManager imm = (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * createBinding must return a binding whose contentLayoutId is a valid layout. The view is not
     * attached to container here, because the fragment manager adds it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = createBinding();
        final View rootView = inflater.inflate(binding.contentLayoutId, container, false);
        binding.setRootView(rootView);
        return rootView;
    }

    /**
     * Any failure, such as a malformed URL or no app able to open it, is printed and swallowed, so
     * callers get no error.
     */
    public void openCustomTabs(@NonNull String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(requireContext(), Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the terms and policy strings must occur in the message string; otherwise indexOf gives
     * -1 and setSpan rejects the negative start. Only their first occurrences are made clickable
     * and bold.
     */
    public void bindTermsAndPolicyText(@NonNull TextView txtTermsAndPolicy) {
        final String content = getString(R.string.text_message_policy);
        final String terms = getString(R.string.text_terms);
        final String policy = getString(R.string.text_policy);

        SpannableString spannableString = new SpannableString(content);

        final int termsStart = content.indexOf(terms);
        final int termsEnd = termsStart + terms.length();
        final int policyStart = content.indexOf(policy);
        final int policyEnd = policyStart + policy.length();

        ClickableSpan clickTermsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openCustomTabs("https://gameportal.example/term-of-service");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(requireContext(), R.color.color_0565FF));
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan clickPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openCustomTabs("https://gameportal.example/privacy-policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(requireContext(), R.color.color_0565FF));
                ds.setUnderlineText(true);
            }
        };

        // The grey colour covers the whole text, and the link spans recolour their ranges through
        // updateDrawState.
        spannableString.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(requireContext(), R.color.color_888888)),
                0,
                content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(clickTermsSpan, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(clickPolicySpan, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtTermsAndPolicy.setText(spannableString);

        // Needed so the clickable spans receive clicks
        txtTermsAndPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // Stops the default highlight from flashing over a link when it is tapped.
        txtTermsAndPolicy.setHighlightColor(Color.TRANSPARENT);
    }

    protected void setBackgroundError(@NonNull View view) {
        view.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bgr_edit_text_error));
    }

    protected void hideBackgroundError(@NonNull View view) {
        view.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bgr_edit_text_state));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The orientation hook runs before initView, so layout choices made there are in place
        // before views are filled.
        bindOrientation();
        initView();
        initAction();
    }

    private void bindOrientation() {
        if (Constant.OrientationPortrait) {
            rotatePortrait();
        } else {
            rotateLandscape();
        }
    }


    /**
     * The placeholder email text and any value without an "@" at position 1 or later come back
     * unchanged. Otherwise all but the last two characters of the local part are kept, then
     * "****", then the "@" and domain: a local part "abcde" becomes "abc****", and one of two or
     * fewer characters becomes just "****".
     */
    protected String maskEmail(@Nullable String email) {
        if (getString(R.string.text_email).equals(email)) {
            return email;
        }
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            return email;
        }
        final int indexAt = email.indexOf("@");
        if (indexAt <= 0) {
            return email;
        }
        final String unScreenMail = email.substring(0, indexAt);
        final String atMail = email.substring(indexAt);
        if (unScreenMail.length() <= 2) {
            return "****" + atMail;
        } else {
            return unScreenMail.substring(0, unScreenMail.length() - 2) + "****" + atMail;
        }
    }

    /**
     * Values of 6 characters or fewer, and the placeholder text, pass through. Otherwise the first
     * 3 and last 3 characters are kept with exactly four stars between, whatever the length:
     * "1234567890" gives "123****890".
     */
    public String maskPhone(String phone) {
        if (getString(R.string.text_phone).equals(phone)) {
            return phone;
        }
        if (TextUtils.isEmpty(phone) || phone.length() <= 6) {
            return phone;
        }
        String front = phone.substring(0, 3);
        String back = phone.substring(phone.length() - 3);
        return front + "****" + back;
    }

    /**
     * Replaces the last two characters with "**"; for dd/MM/yyyy text, as written by the date
     * picker, this hides the last two digits of the year.
     */
    protected String maskBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday) || getString(R.string.text_hint_birthday).equals(birthday)) {
            return birthday;
        }
        if (birthday.length() >= 2) {
            return birthday.substring(0, birthday.length() - 2) + "**";
        }
        return birthday;
    }

    @Override
    public void onDestroyView() {
        // binding is nulled after super returns, so subclasses must not touch it once their view
        // is destroyed.
        clearCountDownTimer();
        super.onDestroyView();
        binding = null;
    }
}
