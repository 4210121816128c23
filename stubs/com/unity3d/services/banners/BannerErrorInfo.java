// Stand-in for the Unity Ads SDK's banner error (com.unity3d.services.banners.BannerErrorInfo).
package com.unity3d.services.banners;

/**
 * Empty here, while the real class carries an error code and message.
 */
public class BannerErrorInfo {
}
