/*
 * Interstitial base with the format fixed to ins and an InterstitialManager as owner.
 */
package elsaren.global.ads;

public abstract class InterstitialAd extends FullScreenAd
{
	protected InterstitialAd(InterstitialManager context)
	{ super(context); }

	@Override
	public final JAdFormat getFormat()
	{ return JAdFormat.ins; }
}
