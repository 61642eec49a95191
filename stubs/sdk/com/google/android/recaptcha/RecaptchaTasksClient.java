// Stand-in for the reCAPTCHA Enterprise Android SDK (not served by the registries here): only the members the SDK calls.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

public interface RecaptchaTasksClient {
    Task<String> executeTask(RecaptchaAction recaptchaAction);
}
