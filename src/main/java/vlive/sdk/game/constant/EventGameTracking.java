/*
 * Names game-progress events as af_-prefixed strings, covering character creation and selection,
 * server choice, map and resource loading, tutorial steps and first-purchase gift offers. Each
 * value is a bare event name that nothing here sends.
 */
package vlive.sdk.game.constant;

public class EventGameTracking {
    // The appsflyer events
    public static final String EVENT_CHARACTER_CREATION_STARTED = "af_char_create_start";
    public static final String EVENT_CHARACTER_CREATION_COMPLETE= "af_char_create_success";
    public static final String EVENT_CHARACTER_CREATION_ERROR = "af_char_create_error";
    public static final String EVENT_GAME_ENTER = "af_enter_gameplay";
    public static final String EVENT_CHARACTER_SELECTED = "af_char_select";
    public static final String EVENT_RESOURCE_STARTED = "af_resource_started";
    public static final String EVENT_RESOURCE_FINISHED = "af_resource_finished";

    public static final String EVENT_MAP_LOAD = "af_map_load_success";

    public static final String EVENT_SERVER_SELECT = "af_server_select";

    public static final String EVENT_START_TUTORIAL = "af_start_tutorial";

    public static final String EVENT_SHOW_START_GAME = "af_show_start_game";

    public static final String EVENT_COMPLETE_TUTORIAL = "af_complete_tutorial";

    /**
     * These two values equal EVENT_EXTRACT_START and EVENT_EXTRACT_FINISHED in EventTracking.
     * Events raised through either class therefore arrive under one name.
     */
    public static final String EVENT_EXTRACT_STARTED = "af_extract_started";

    public static final String EVENT_EXTRACT_FINISHED= "af_extract_finished";

    public static final String EVENT_PAY_FIRST_GIFT_980 = "af_pay_firstgift_980";

    public static final String EVENT_PAY_FIRST_GIFT_1 = "af_pay_firstgift_1";

}
