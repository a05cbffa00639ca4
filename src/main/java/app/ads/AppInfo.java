package app.ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one app entry. The serialized names are also the keys in the cached JSON that
 * LanviTecController writes.
 */
public class AppInfo {
    @Expose
    @SerializedName("app_name")
    public String appName;

    @Expose
    @SerializedName("app_package")
    public String packageName;

    @Expose
    @SerializedName("icon_url")
    public String iconUrl;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

}
