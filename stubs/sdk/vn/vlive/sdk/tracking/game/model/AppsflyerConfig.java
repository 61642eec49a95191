// Stand-in for the maker's own tracking library vn.vlive.sdk.tracking.game (never fetched): the attribution data the SDK hands over.
package vn.vlive.sdk.tracking.game.model;

public class AppsflyerConfig {
    private String appsflyerId;
    private String mediaSource;
    private String campaign;
    private String adSet;
    private String ad;
    private String agency;
    private boolean retargeting;
    private String conversionType;

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setAdSet(String adSet) {
        this.adSet = adSet;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public void setRetargeting(boolean retargeting) {
        this.retargeting = retargeting;
    }

    public void setConversionType(String conversionType) {
        this.conversionType = conversionType;
    }

    public String getAppsflyerId() {
        return appsflyerId;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getAdSet() {
        return adSet;
    }

    public String getAd() {
        return ad;
    }

    public String getAgency() {
        return agency;
    }

    public boolean isRetargeting() {
        return retargeting;
    }

    public String getConversionType() {
        return conversionType;
    }
}
