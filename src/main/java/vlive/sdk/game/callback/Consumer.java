package vlive.sdk.game.callback;

@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}
