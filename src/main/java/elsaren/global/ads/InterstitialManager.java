/*
 * Loader for interstitial ads. createAd builds the network's interstitial for fb and un and
 * returns null for ag or any network without a case. createFormat reports ins.
 */
package elsaren.global.ads;

import fb.FbInterstitialAd;
import elsaren.global.screen.BaseActivity;
import unityads.UnityInterstitialAd;

public class InterstitialManager extends BaseAdLoader
{
	public InterstitialManager(BaseActivity activity)
	{ super(activity); }

	FullScreenAd createAd(JAdNet network)
	{
		switch(network) {
			case fb: return new FbInterstitialAd(this);
			case un: return new UnityInterstitialAd(this);
			case ag:
		}
		return null;
	}

	@Override
	JAdFormat createFormat()
	{ return JAdFormat.ins; }
}
