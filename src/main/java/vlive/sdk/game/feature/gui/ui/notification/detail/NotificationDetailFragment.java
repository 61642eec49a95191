/*
 * Shows one notification fetched by id. The id arrives in the argument bundle built by
 * createArguments. initView sets up the content WebView first and then starts the load. The use
 * case callback toggles loading, then either fills the title, date, thumbnail and HTML body or
 * pops back. Before the WebView loads the body, the HTML has its figure tags turned into divs and
 * is wrapped in a styled page. A missing or non-positive id, or a load error, returns to the
 * previous screen.
 */
package vlive.sdk.game.feature.gui.ui.notification.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.DashBoardUserCase;
import vlive.sdk.game.model.NotificationDto;
import vlive.sdk.game.utils.UtilsExt;

public class NotificationDetailFragment extends BaseFragment<NotificationDetailBindingExt> {

    /**
     * Bundle key written by createArguments and read back in loadNotificationDetail; both must use
     * this same constant.
     */
    private static final String ARG_NOTIFICATION_ID = "ARG_NOTIFICATION_ID";

    /**
     * The caller attaches this bundle to the fragment; an id of zero or below makes the screen
     * close as soon as it loads.
     */
    public static Bundle createArguments(int notificationId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_NOTIFICATION_ID, notificationId);
        return bundle;
    }

    @Override
    protected NotificationDetailBindingExt createBinding() {
        return new NotificationDetailBindingExt(R.layout.fragment_notification_detail);
    }

    @Override
    protected void initView() {
        // The WebView is configured before the load starts, so any HTML delivered by a SUCCESS
        // callback renders with these settings.
        initContentWebView();
        loadNotificationDetail();
    }

    @Override
    protected void initAction() {
        binding.btnBack.setOnClickListener(v -> AppNavigator.popBackStack());
    }

    private void loadNotificationDetail() {
        Bundle arguments = getArguments();
        // Bundle.getInt returns 0 for an absent key, so missing arguments and a missing id both
        // end up at the check below.
        int notificationId = arguments != null ? arguments.getInt(ARG_NOTIFICATION_ID) : 0;
        if (notificationId <= 0) {
            AppNavigator.popBackStack();
            return;
        }

        // Each status update runs the switch. LOADING shows the spinner, SUCCESS hides it and
        // binds the data, and ERROR hides it and leaves the screen without showing any message.
        DashBoardUserCase.getInstance().getNotificationDetail(notificationId, resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    bindData(resource.getData());
                    break;
                case ERROR:
                    hideLoading();
                    AppNavigator.popBackStack();
                    break;
                default:
                    break;
            }
        });
    }

    private void bindData(NotificationDto notification) {
        // Nothing is bound when the callback delivers no data or the binding object is gone.
        if (notification == null || binding == null) {
            return;
        }
        binding.titleNotificationDetail.setText(notification.getTitle());
        binding.dateNotificationDetail.setText(formatDate(notification));
        bindHtmlContent(notification.getDescription());

        // A null or empty thumbnail URL falls back to the ic_dashboard drawable; otherwise the
        // image is loaded from the URL.
        if (TextUtils.isEmpty(notification.getThumbUrl())) {
            binding.imageNotificationDetail.setImageResource(R.drawable.ic_dashboard);
        } else {
            UtilsExt.setImageUrl(binding.imageNotificationDetail, notification.getThumbUrl());
        }
    }

    private void bindHtmlContent(String html) {
        // Empty or null HTML loads an empty document, so the WebView shows nothing instead of
        // keeping earlier content.
        if (TextUtils.isEmpty(html)) {
            binding.contentNotificationDetail.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
            return;
        }
        String normalizedHtml = normalizeHtmlContent(html);
        binding.contentNotificationDetail.loadDataWithBaseURL(
                null,
                wrapHtmlContent(normalizedHtml),
                "text/html",
                "UTF-8",
                null
        );
    }

    private void initContentWebView() {
        WebView webView = binding.contentNotificationDetail;
        // A transparent background lets the fragment's own background show behind the HTML.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Setting a plain WebViewClient keeps link loads inside this WebView instead of passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are off, so the body renders as static markup only.
        settings.setJavaScriptEnabled(false);
        settings.setDomStorageEnabled(false);
        // Overview mode with a wide viewport, together with the device-width viewport meta in
        // wrapHtmlContent, fits the page to the screen width; zoom controls stay hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
    }

    /**
     * Builds a full HTML document around the body. Images shrink to the container width. Tables,
     * including those in .table-wrapper divs, are forced to full width with grey borders and
     * wrapping cell text. The first column of each row is 35% wide, shaded and semibold.
     */
    private String wrapHtmlContent(String html) {
        return "<!DOCTYPE html><html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "<style>" +
                "body{margin:0;padding:0 0 20px 0;color:#111;font-size:14px;line-height:1.35;font-family:sans-serif;}" +
                "img{max-width:100%;height:auto;display:block;margin:8px auto;border-radius:4px;}" +
                "figure{margin:8px 0;max-width:100%;}" +
                ".table-wrapper,figure.table{width:100%!important;margin:12px 0!important;overflow-x:auto!important;display:block!important;}" +
                ".table-wrapper table,figure.table table,table{display:table!important;width:100%!important;border-collapse:collapse!important;" +
                "border:1px solid #D9D9D9!important;background:#FFFFFF!important;table-layout:auto!important;}" +
                "tbody{display:table-row-group!important;}tr{display:table-row!important;}" +
                "td,th{display:table-cell!important;border:1px solid #D9D9D9!important;padding:8px!important;" +
                "vertical-align:top!important;word-break:break-word!important;color:#111111!important;}" +
                "td:first-child,th:first-child{width:35%!important;background:#F5F5F5!important;font-weight:600!important;}" +
                "p{margin:8px 0;}ul,ol{padding-left:20px;}" +
                "</style></head><body>" + html + "</body></html>";
    }

    // Replaces <figure> tags with <div>; table figures get the "table-wrapper" class.
    private String normalizeHtmlContent(String html) {
        // The table rule must run first; otherwise the generic rule would turn the tag into a div
        // with class "table" and the wrapper class would be lost. For example, <FIGURE
        // class='table'> becomes <div class="table-wrapper">, and <figure id="a"> becomes <div
        // id="a">.
        return html
                .replaceAll("(?i)<figure\\s+class=[\"']table[\"']\\s*>", "<div class=\"table-wrapper\">")
                .replaceAll("(?i)<figure([^>]*)>", "<div$1>")
                .replaceAll("(?i)</figure>", "</div>");
    }

    private String formatDate(NotificationDto notification) {
        // The published date wins; the created date is used only when it is null, and if both are
        // null the date text is empty.
        Date date = notification.getPublishedAt() != null ? notification.getPublishedAt() : notification.getCreatedAt();
        if (date == null) {
            return "";
        }
        // A new formatter is built on each call, using the device locale and time zone; day 5 of
        // month 3 prints as 05/03/ followed by the four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(date);
    }
}
