/*
 * Two environment values, development and production, for the SDK's setup.
 */
package vlive.sdk.game.enumext;

public enum EnvironmentSdk {
    Development,
    Production
}
