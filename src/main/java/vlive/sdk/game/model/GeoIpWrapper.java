/*
 * Holds location data looked up from an IP address; the coordinates are boxed Doubles and can be
 * null.
 */
package vlive.sdk.game.model;

public class GeoIpWrapper {
    public String countryCode;
    public String countryName;
    public String cityCode;
    public String cityName;
    public String clientIp;
    public Double latitude;
    public Double longitude;
}
