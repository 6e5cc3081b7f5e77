/*
 * Stand-in for the host platform's resource manager: answers the given text, which is the default
 * language's, since no translated resources are loaded here.
 */
package kd.bos.dataentity.resource;

public final class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String text, String resourceId, String appId) {
        return text;
    }
}
