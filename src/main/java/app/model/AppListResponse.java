package app.model;

import app.ads.AppInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the cross-promotion server's answer: the publisher's apps.
 */
public class AppListResponse {
    /**
     * Gson leaves this null when the answer has no "apps" key.
     */
    @Expose
    @SerializedName("apps")
    public List<AppInfo> apps;

    public List<AppInfo> getApps() {
        return apps;
    }
}
