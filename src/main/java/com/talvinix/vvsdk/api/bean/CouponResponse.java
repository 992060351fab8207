package com.talvinix.vvsdk.api.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GameGiftListNew: {"gifts": [...]}.
 */
public class CouponResponse {
    private List<Coupon> gifts = new ArrayList<Coupon>();

    public CouponResponse(String response) throws JSONException {
        JSONArray array = new JSONObject(response).getJSONArray("gifts");
        for (int i = 0; i < array.length(); i++) {
            gifts.add(new Coupon(array.getJSONObject(i)));
        }
    }

    public List<Coupon> getGifts() {
        return gifts;
    }

    /**
     * A gift: mode 1 can be claimed in the app, mode 2 is claimed and shows its codes; image holds
     * the gift's content text, usedPercent how much of it is left.
     */
    public static class Coupon implements Comparable<Coupon> {
        private String id;
        private String name;
        private String image;
        private int mode;
        private String timeText;
        private double usedPercent;
        private String codes;
        private String displayText;
        private boolean enabled;

        public Coupon(JSONObject json) throws JSONException {
            id = json.getString("id");
            name = json.optString("name");
            image = json.optString("image");
            mode = json.optInt("mode", 1);
            timeText = json.optString("timeText");
            usedPercent = json.optDouble("usedPercent", 0);
            codes = json.optString("codes");
            displayText = json.optString("displayText");
            enabled = json.optBoolean("enabled");
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getMode() {
            return mode;
        }

        public String getTimeText() {
            return timeText;
        }

        public double getUsedPercent() {
            return usedPercent;
        }

        public String getCodes() {
            return codes;
        }

        public void setCodes(String codes) {
            this.codes = codes;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getDisplayText() {
            return displayText;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /** Gifts still to claim (mode 1) come before claimed ones. */
        @Override
        public int compareTo(Coupon other) {
            return mode - other.mode;
        }
    }
}
