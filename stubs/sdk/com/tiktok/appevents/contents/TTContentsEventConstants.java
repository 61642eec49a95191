// Stand-in for the TikTok Business SDK (not served by the registries here): only the members the SDK calls.
package com.tiktok.appevents.contents;

public final class TTContentsEventConstants {
    private TTContentsEventConstants() {
    }

    /**
     * Only VND here; the SDK's enum lists many currency codes.
     */
    public enum Currency {
        VND
    }
}
