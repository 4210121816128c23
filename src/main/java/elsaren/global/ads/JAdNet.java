package elsaren.global.ads;

/**
 * Ad networks; the order is that of the built-in priority string in AdConfig, which
 * AdManager.applyPriorities reads by ordinal.
 */
public enum JAdNet
{
	/**
	 * New networks go at the end, which keeps existing ordinals, masks and config positions.
	 */
	gs, fb, al, nd, am, ag, un, im, af, in, as, zk, mp;

	/** One bit per network, for the init and shown masks. */
	public final int mask = 1 << ordinal();

	/**
	 * Built-in locale rule read when config sets none; empty means every locale matches.
	 */
	public String match_locale()
	{ return ""; }
}
