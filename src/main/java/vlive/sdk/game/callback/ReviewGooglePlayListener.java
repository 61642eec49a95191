package vlive.sdk.game.callback;

public interface ReviewGooglePlayListener {
    void reviewGooglePlaySuccessful();

    void reviewGooglePlayFailure();
}
