/*
 * Builds the concrete banner or native ad for a network and binds it to a controller. createFor
 * makes a new ad with the same network and format as an existing one, casting its context to the
 * controller type that format needs. A network with no matching case gets null.
 */
package elsaren.global.ads;

import ag.AgBannerAd;
import ag.AgNativeAd;
import fb.FbBannerAd;
import fb.FbNativeAd;
import unityads.UnityBannerAd;

public abstract class AdFactory
{
	public static ViewAd createAd(JAdNet network, InlineAdController controller)
	{
		switch(network) {
			case fb: return new FbBannerAd(controller);
			case un: return new UnityBannerAd(controller);
			case ag: return new AgBannerAd(controller);
		}
		return null;
	}

	public static ViewAd createFor(ViewAd another)
	{
		if(JAdFormat.nat.equals(another.getFormat())) {
			return createNative(another.getNet(), (BaseInlineAdController)another.context);
		} else {
			return createAd(another.getNet(), (InlineAdController)another.context);
		}
	}

	public static ViewAd createNative(JAdNet network, BaseInlineAdController controller)
	{
		switch(network) {
			case fb: return new FbNativeAd(controller);
			case ag: return new AgNativeAd(controller);
			// The un network has no native ad here, so it falls through to the null return.
			case un:
		}
		return null;
	}
}
