/*
 * Inline native base with the format fixed to nat and a BaseInlineAdController as owner.
 */
package elsaren.global.ads;

public abstract class NativeAd extends ViewAd
{
	protected NativeAd(BaseInlineAdController context)
	{ super(context); }

	@Override
	public final JAdFormat getFormat()
	{ return JAdFormat.nat; }
}
