// Stand-in for the ad service's SDK (no registry serves it): the error handed to onError.
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the SDK's AdError.
 */
public class AdError {
}
