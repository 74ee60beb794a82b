// Stand-in for the ad service's SDK (no registry serves it): the banner size.
package com.facebook.ads;

public class AdSize {
    public static final AdSize c = new AdSize();
}
