/*
 * Empty default bodies mean a lambda passed to addTextChangedListener reacts only during the
 * change, never before or after it.
 */
package vlive.sdk.game.feature.gui.help;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with only onTextChanged left to implement, so it can be written as a lambda.
 */
public interface ITextWatcher extends TextWatcher {
    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    void onTextChanged(CharSequence s, int start, int before, int count);

    @Override
    default void afterTextChanged(Editable s) {
    }
}
