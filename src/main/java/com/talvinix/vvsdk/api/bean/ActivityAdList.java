package com.talvinix.vvsdk.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of SdkStartActivity: the activity ads shown after login.
 */
public class ActivityAdList {
    private List<StartupItem> items = new ArrayList<StartupItem>();

    public List<StartupItem> getItems() {
        return items;
    }

    /**
     * One ad: type 0 shown until it has a record, 1 shown once, 2 once a day; title is the page
     * opened on a click.
     */
    public static class StartupItem {
        private String id;
        private int type;
        private boolean valid;
        private String startUpImgUrl;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getStartUpImgUrl() {
            return startUpImgUrl;
        }

        public void setStartUpImgUrl(String startUpImgUrl) {
            this.startUpImgUrl = startUpImgUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
