/*
 * Mutable holder for the server and character the game reported. Each value is a plain string with
 * a getter and setter pair, and there are no checks. Numbers such as levels are never parsed or
 * compared here, so any conversion happens where a value is read.
 */
package vlive.sdk.game.model;

/**
 * The server and character the game reported for the current session. All values are strings as
 * the game passes them; unset values stay null.
 */
public class AccountServerInfo {
    /**
     * Setters store any value, including null or empty text, without validation.
     */
    private String serverId;
    private String serverName;
    private String characterId;
    private String characterName;
    /**
     * Kept as the game's text, so "10" and "010" are different values to any code that compares
     * them.
     */
    private String characterLevel;
    private String vipLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public String getCharacterLevel() {
        return characterLevel;
    }

    public void setCharacterLevel(String characterLevel) {
        this.characterLevel = characterLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
