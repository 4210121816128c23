package elsaren.global.ads;

/**
 * The six cap slots of each network, in the order of the gdp config strings: banner clicks and
 * views, native clicks and views, interstitial views, rewarded views.
 */
public enum JAdGDP
{
	/**
	 * The order is the config field order, so reordering shifts every parsed cap.
	 */
	bc, bv, nc, nv, iv, rv
}
