// Stand-in for ShareSDK's Platform (not served by any registry): a sharing target by name, with the
// parameters of one share.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams extends HashMap<String, Object> {
    }
}
