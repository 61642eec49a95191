/*
 * Runs the example game once and reports how the SDK started. DeviceHost gets its local server up
 * unless the example.serverDown property is true, the game starts, and then the SDK's final state
 * and the hit count of each start-up endpoint are printed before the host stops.
 */
package vlive.sdk.game.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vlive.sdk.game.VLiveSdkGame;

/**
 * Starts the example game under Robolectric against the local back-end (README: "Start the example
 * game"). With -Dexample.serverDown=true the back-end is down.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() {
        DeviceHost host = new DeviceHost(!Boolean.getBoolean("example.serverDown"));
        System.out.println("[host] local server at " + host.server.baseUrl());
        host.startGame();
        ExampleGameActivity.print("final state " + VLiveSdkGame.getInstance().getStateInitializationSdk());
        for (String path : new String[]{"v1/remote-config/sdk-config", "service/app-config",
                "authen-service/infos/getclientip", "geoip-service/api"}) {
            System.out.println("[host] " + path + " served " + host.server.hits(path) + " time(s)");
        }
        host.stop();
    }
}
