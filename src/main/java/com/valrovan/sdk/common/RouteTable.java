package com.valrovan.sdk.common;

import com.valrovan.sdk.util.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fusion server hosts per app id. An app id with no entry uses the default hosts, which come from
 * the manifest meta-data VALROVAN_FUSION_HOST.
 */
public class RouteTable {

    public static final Map<String, List<Route>> routes = new HashMap<String, List<Route>>();

    public static List<Route> defaultRoutes() {
        List<Route> list = new ArrayList<Route>();
        list.add(new Route(ResourceHelper.getInstance().getMetaData("VALROVAN_FUSION_HOST")));
        return list;
    }

    public static class Route {
        public final String host;

        public Route(String host) {
            this.host = host;
        }

        public String url(String path) {
            return host + path;
        }
    }
}
