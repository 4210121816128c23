// Stand-in for the ad-generation network SDK's ad listener.
package com.socdm.adgeneration;

public abstract class ADGListener {
    public abstract void onReceiveAd();

    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

    public void onClickAd() {
    }
}
