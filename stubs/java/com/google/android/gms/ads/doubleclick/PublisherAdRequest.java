/*
 * Stand-in for the ad service's request, which is not rebuilt here: carries nothing.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
