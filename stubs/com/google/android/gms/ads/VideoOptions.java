/*
 * Stand-in for the ad service (not served here): no ad network; every request is filled with a
 * plain test ad, answered on the main thread after the call has returned.
 */
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
