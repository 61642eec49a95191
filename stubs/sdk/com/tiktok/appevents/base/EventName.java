// Stand-in for the TikTok Business SDK (not served by the registries here): only the members the SDK calls.
// toString() gives the TikTok standard event name, which TikTokAdapter.trackingTikTok compares ("Registration").
package com.tiktok.appevents.base;

public enum EventName {
    ACHIEVE_LEVEL("AchieveLevel"),
    ADD_PAYMENT_INFO("AddPaymentInfo"),
    COMPLETE_TUTORIAL("CompleteTutorial"),
    CREATE_ROLE("CreateRole"),
    LAUNCH_APP("LaunchAPP"),
    LOGIN("Login"),
    REGISTRATION("Registration"),
    SEARCH("Search"),
    START_TRIAL("StartTrial"),
    SUBSCRIBE("Subscribe"),
    UNLOCK_ACHIEVEMENT("UnlockAchievement");

    private final String eventName;

    EventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return eventName;
    }
}
