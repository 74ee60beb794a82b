// Stand-in for the ad service's SDK (no registry serves it): the ad that every listener call is handed.
package com.facebook.ads;

public interface Ad {
}
