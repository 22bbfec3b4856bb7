/*
 * Holds one package entry parsed from a JSON object (image URL, package name and a type), plus a
 * sequence number the caller sets afterwards.
 */
package com.b.a.a.a.a.c.model;

import org.json.JSONObject;

public class PackInfo {
    private int sequence;
    private String imgUrl;
    private String packName;
    private int type;

    /**
     * Absent keys leave their fields at null or 0; if reading one key throws, the exception is
     * printed and the later keys are not read.
     */
    public PackInfo(JSONObject object) {
        try {
            if (object.has("img_url")) {
                this.imgUrl = object.getString("img_url");
            }
            if (object.has("pack_name")) {
                this.packName = object.getString("pack_name");
            }
            if (object.has("type")) {
                this.type = object.getInt("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPackName() {
        return packName;
    }

    /**
     * sequence never comes from the JSON; it stays 0 until setSequence is called.
     */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getType() {
        return type;
    }
}
