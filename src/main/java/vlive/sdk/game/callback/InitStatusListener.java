package vlive.sdk.game.callback;

public interface InitStatusListener {
    /**
     * isSuccess is false only when initialization ended in ERROR.
     */
    void onInitialized(boolean isSuccess);
}
