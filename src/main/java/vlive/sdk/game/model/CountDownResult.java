/*
 * Immutable value carrying days, hours, minutes and seconds as strings. The constructor stores
 * them unchanged, so padding is left to the code that builds it.
 */
package vlive.sdk.game.model;

/**
 * Zero-padded parts of a remaining duration, ready for display.
 */
public class CountDownResult {
    public final String days;
    public final String hours;
    public final String minutes;
    public final String seconds;

    public CountDownResult(String days, String hours, String minutes, String seconds) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }
}
