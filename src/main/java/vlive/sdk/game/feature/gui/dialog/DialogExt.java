/*
 * Keeps one shared registry of the SDK's open dialogs and builds them on the current navigation
 * activity: a loading spinner, a message dialog whose title and up to two buttons come from a
 * DialogType, and an event dialog with images loaded from URLs. Each dialog is added to listDialog
 * with a tag just before it is shown. Each close path removes that entry by identity or by tag, so
 * the list is how hasDialogShowing, hideLoading and configurationChanged find what is open. Only
 * one loading dialog can be registered at a time because its tag is fixed, and it hides itself
 * after thirty seconds through a CountDownTimer unless hideLoading runs first.
 */
package vlive.sdk.game.feature.gui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.callback.IValidationHandle;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.UtilsExt;

public class DialogExt implements IValidationHandle {

    private static final String TAG = "DialogExt";
    private static final String TAG_DIALOG_LOADING = "TAG_DIALOG_LOADING";

    /**
     * Entries for dialogs this class has shown. It can still hold entries whose dialog was closed
     * some other way, which hasDialogShowing and configurationChanged allow for.
     */
    private final ArrayList<DialogState> listDialog = new ArrayList<>();
    /**
     * Created lazily in getInstance; application and the empty list are set up by that first
     * construction.
     */
    private static DialogExt instance;
    /**
     * Read once from ActivityRetriever when the singleton is built; only getBackground uses it.
     */
    private final Application application = ActivityRetriever.getInstance().getApplication();
    /**
     * Pending auto-hide timer for the loading dialog, or null when none is running.
     */
    private CountDownTimer countDownTimerDialogLoading;
    /**
     * Milliseconds before the loading dialog hides itself: 30 * 1000 = 30000, which is thirty
     * seconds.
     */
    private final long TIME_AUTO_HIDE_LOADING = 30 * 1000;

    public static DialogExt getInstance() {
        if (instance == null) {
            instance = new DialogExt();
        }
        return instance;
    }

    /**
     * Shows the loading dialog unless there is no usable activity or an entry with
     * TAG_DIALOG_LOADING is already registered. Any earlier auto-hide timer is cancelled first.
     */
    public void showLoading() {
        if (countDownTimerDialogLoading != null) {
            countDownTimerDialogLoading.cancel();
            countDownTimerDialogLoading = null;
        }

        Activity activity = ActivityRetriever.getInstance().getNavigationActivity();
        if (activity == null || activity.isFinishing() || diaLogLoadingIsShow()) {
            return;
        }

        Dialog dialogLoading = new Dialog(activity);
        dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key does not close it; only hideLoading closes it, whether
        // called directly or from the timer.
        dialogLoading.setCancelable(false);
        dialogLoading.setContentView(R.layout.loading_dialog);

        if (dialogLoading.getWindow() != null) {
            dialogLoading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Registered before show so that diaLogLoadingIsShow sees it at once and a second call
        // returns early.
        listDialog.add(new DialogState(dialogLoading, TAG_DIALOG_LOADING));
        dialogLoading.show();

        // Hides the loading dialog automatically if nobody hides it in time
        countDownTimerDialogLoading = new CountDownTimer(TIME_AUTO_HIDE_LOADING, Constant.TIME_COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        };
        countDownTimerDialogLoading.start();

    }

    /**
     * Cancels the pending timer, then dismisses and unregisters the loading dialog. It returns
     * quietly when none is registered, so extra calls do nothing, including the one from onFinish
     * after a manual hide.
     */
    public void hideLoading() {
        if (countDownTimerDialogLoading != null) {
            countDownTimerDialogLoading.cancel();
            countDownTimerDialogLoading = null;
        }
        if (!diaLogLoadingIsShow()) {
            return;
        }
        DialogState state = findDialogByTag(TAG_DIALOG_LOADING);
        if (state == null) {
            return;
        }
        // Dismisses only while the dialog still has a window; any exception is printed and
        // swallowed, so the entry is removed below either way.
        try {
            if (state.getDialog().getWindow() != null) {
                state.getDialog().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeDialogByTag(TAG_DIALOG_LOADING);
    }

    /**
     * The dialog is built inside runOnUiThread, so when this is called off the UI thread it may
     * not be in listDialog yet when this returns.
     */
    public void showDialogAction(String messageDialog, DialogType type, Runnable callbackOk, Runnable callbackCancel) {
        showDialogActionInternal(messageDialog, type, callbackOk, callbackCancel);
    }

    public void showEventDialogAction(String messageDialog, DialogType type, String backgroundDialogUrl, String btnOkUrl, Runnable callbackOk, Runnable callbackCancel) {
        showEventDialogActionInternal(messageDialog, type, backgroundDialogUrl, btnOkUrl, callbackOk, callbackCancel);
    }

    /**
     * Nothing is shown when there is no navigation activity or it is finishing. A null label id in
     * type hides the matching title or button, and an empty or null message leaves the layout's
     * own text.
     */
    private void showDialogActionInternal(String messageDialog, DialogType type, Runnable callbackOk, Runnable callbackCancel) {
        final Activity activity = ActivityRetriever.getInstance().getNavigationActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Both DialogType presets pass false, so the back key and outside taps cannot cancel,
            // and the cancel listener below runs only for a cancelable type.
            dialog.setCancelable(type.isCancelable());
            LayoutDialogBindingExt layoutDialogBinding = new LayoutDialogBindingExt(R.layout.layout_dialog);
            layoutDialogBinding.setRootView(((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog, null));

            dialog.setContentView(layoutDialogBinding.getRootView());

            setLayoutDialog(dialog);

            if (!TextUtils.isEmpty(messageDialog)) {
                layoutDialogBinding.contentDialog.setText(messageDialog);
            }

            if (type.getTitleMessage() == null) {
                layoutDialogBinding.titleDialog.setVisibility(View.GONE);
            } else {
                // Title and button labels are string resource ids from DialogType, turned into
                // text through validationHandle.getString.
                layoutDialogBinding.titleDialog.setText(validationHandle.getString(type.getTitleMessage()));
                layoutDialogBinding.titleDialog.setVisibility(View.VISIBLE);
            }

            if (type.getTextActionOk() == null) {
                layoutDialogBinding.btnOk.setVisibility(View.GONE);
            } else {
                layoutDialogBinding.btnOk.setText(validationHandle.getString(type.getTextActionOk()));
                layoutDialogBinding.btnOk.setVisibility(View.VISIBLE);
            }

            if (type.getTextActionCancel() == null) {
                layoutDialogBinding.btnCancel.setVisibility(View.GONE);
            } else {
                layoutDialogBinding.btnCancel.setText(validationHandle.getString(type.getTextActionCancel()));
                layoutDialogBinding.btnCancel.setVisibility(View.VISIBLE);
            }

            // The callback runs before the entry is removed and the dialog dismissed, so during
            // the callback the dialog is still in listDialog.
            layoutDialogBinding.btnOk.setOnClickListener(view -> {
                if (callbackOk != null) {
                    callbackOk.run();
                }
                removeDialog(dialog);
                dialog.dismiss();
            });
            layoutDialogBinding.btnCancel.setOnClickListener(view -> {
                if (callbackCancel != null) {
                    callbackCancel.run();
                }
                removeDialog(dialog);
                dialog.dismiss();
            });
            // Cancelling only unregisters and closes the dialog; callbackCancel is not run here,
            // unlike in the event dialog.
            dialog.setOnCancelListener(dialogInterface -> {
                removeDialog(dialog);
                dialog.dismiss();
            });
            // Tagged with the type's tag, which every dialog of that type shares, so
            // removeDialogByTag would drop all of them together.
            listDialog.add(new DialogState(dialog, type.getTag()));
            dialog.show();
        });
    }

    /**
     * Event variant: the background and OK button images come from URLs and are skipped when
     * empty, and OK is the only button.
     */
    private void showEventDialogActionInternal(String messageDialog, DialogType type, String backgroundDialogUrl, String btnOkUrl, Runnable callbackOk, Runnable callbackCancel) {
        final Activity activity = ActivityRetriever.getInstance().getNavigationActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(type.isCancelable());
            LayoutEventDialogBindingExt layoutEventDialogBinding = new LayoutEventDialogBindingExt(R.layout.layout_dialog_event);
            layoutEventDialogBinding.setRootView(((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog_event, null));

            dialog.setContentView(layoutEventDialogBinding.getRootView());
            if (!TextUtils.isEmpty(backgroundDialogUrl)) {
                UtilsExt.setImageUrlWithFade(layoutEventDialogBinding.backgroundDialog, backgroundDialogUrl);
            }
            if (!TextUtils.isEmpty(btnOkUrl)) {
                UtilsExt.setImageUrlWithFade(layoutEventDialogBinding.btnOk, btnOkUrl);
            }
            UtilsExt.setVerticalGradientText(layoutEventDialogBinding.contentDialog);
            // Fixed size from event_dialog_width and event_dialog_height, rather than the
            // screen-based width used by setLayoutDialog.
            setLayoutEventDialog(dialog);

            if (!TextUtils.isEmpty(messageDialog)) {
                layoutEventDialogBinding.contentDialog.setText(messageDialog);
            }

            layoutEventDialogBinding.btnOk.setOnClickListener(view -> {
                if (callbackOk != null) {
                    callbackOk.run();
                }
                removeDialog(dialog);
                dialog.dismiss();
            });

            // Here a cancel also runs callbackCancel, after the entry has been removed.
            dialog.setOnCancelListener(dialogInterface -> {
                removeDialog(dialog);
                if (callbackCancel != null) {
                    callbackCancel.run();
                }
                dialog.dismiss();
            });
            listDialog.add(new DialogState(dialog, type.getTag()));
            dialog.show();
        });
    }

    /**
     * Width is the screen width minus the padding on both sides. paddingDialog is already in
     * pixels. Example: widthPixels 1080 and paddingDialog 48 (16dp at density 3) give
     * 1080 - 48*2 = 984.
     */
    private void setLayoutDialog(Dialog dialog) {
        int paddingDialog = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.padding_dialog);
        DisplayMetrics displayMetrics = dialog.getContext().getResources().getDisplayMetrics();
        final int widthDisplay = displayMetrics.widthPixels - paddingDialog * 2;
        final Window window = dialog.getWindow();
        // With no window, both the size and the transparent background are skipped.
        if (window == null) {
            return;
        }
        window.setLayout(widthDisplay, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    private void setLayoutEventDialog(Dialog dialog) {
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setLayout(dialog.getContext().getResources().getDimensionPixelSize(R.dimen.event_dialog_width), dialog.getContext().getResources().getDimensionPixelSize(R.dimen.event_dialog_height));
        window.setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * True while an entry with TAG_DIALOG_LOADING is registered, whether or not that dialog is
     * still on screen.
     */
    private boolean diaLogLoadingIsShow() {
        return hasDialogByTag(TAG_DIALOG_LOADING);
    }

    /**
     * Returns null for a null id; otherwise returns the drawable resolved against the application
     * context.
     */
    private Drawable getBackground(Integer backgroundId) {
        if (backgroundId == null) {
            return null;
        }
        return ContextCompat.getDrawable(application, backgroundId);
    }

    /**
     * Only dialogs still on screen count; a registered entry whose dialog was closed elsewhere
     * does not.
     */
    public boolean hasDialogShowing() {
        for (DialogState dialogState : listDialog) {
            if (dialogState.getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dismisses each registered dialog that is showing, printing and skipping any failure so the
     * rest still close, then empties the list. The loading timer keeps running; when it fires,
     * hideLoading finds no entry and returns.
     */
    public void removeAllDialog() {
        for (DialogState dialogState : listDialog) {
            Dialog dialog = dialogState.getDialog();
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listDialog.clear();
    }

    /**
     * Matches by reference, so only entries holding this exact Dialog are dropped; a dialog not in
     * the list changes nothing.
     */
    public void removeDialog(Dialog dialog) {
        listDialog.removeIf(dialogState -> dialog == dialogState.getDialog());
    }

    /**
     * Drops every entry with an equal tag; tag must not be null because equals is called on it.
     */
    public void removeDialogByTag(String tag) {
        listDialog.removeIf(dialogState -> tag.equals(dialogState.getTag()));
    }

    /**
     * Returns the first entry with an equal tag, or null if there is none.
     */
    private DialogState findDialogByTag(String tag) {
        for (DialogState dialogState : listDialog) {
            if (tag.equals(dialogState.getTag())) {
                return dialogState;
            }
        }
        return null;
    }

    public boolean hasDialogByTag(String tag) {
        for (DialogState dialogState : listDialog) {
            if (tag.equals(dialogState.getTag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list itself, so any change a caller makes alters this registry.
     */
    public List<DialogState> getListDialog() {
        return listDialog;
    }

    /**
     * Prunes entries whose dialog is not showing, has no window or has a detached decor view, and
     * resets each remaining dialog to full width and wrap-content height. That also replaces the
     * event dialog's fixed size and the message dialog's padded width.
     */
    public void configurationChanged() {
        // An explicit iterator lets entries be removed while looping without a
        // ConcurrentModificationException.
        for (Iterator<DialogState> it = listDialog.iterator(); it.hasNext(); ) {
            Dialog dialog = it.next().getDialog();
            if (!dialog.isShowing()) {
                it.remove();
                continue;
            }
            final Window window = dialog.getWindow();
            if (window == null) {
                it.remove();
                continue;
            }
            if (window.getDecorView().isAttachedToWindow()) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                it.remove();
                continue;
            }

        }
    }
}
