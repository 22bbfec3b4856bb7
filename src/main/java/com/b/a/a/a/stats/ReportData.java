/*
 * Holds one ad log record. The setters fill fields that toJson writes under snake_case keys.
 * ReportSender passes records to ChannelInfo, which stores each one as an element of a JSON array.
 */
package com.b.a.a.a.stats;

import org.json.JSONObject;

public class ReportData {
    /**
     * image defaults to an empty string; the other strings stay null until set.
     */
    private String image = "";
    private int sendType;
    private String adCompany;
    private String adType;
    private String adPosition;
    public void setImage(String image) {
        this.image = image;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setAdCompany(String adCompany) {
        this.adCompany = adCompany;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    /**
     * With org.json, a null value removes the key, so unset strings are left out; the method
     * returns null if building fails.
     */
    public JSONObject toJson(){
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("send_type", sendType);
            json.put("ad_company", adCompany);
            json.put("ad_type", adType);
            json.put("ad_position", adPosition);
            json.put("image", image);
        }catch (Exception e){
            e.printStackTrace();
            json = null;
        }
        return json;
    }
}
