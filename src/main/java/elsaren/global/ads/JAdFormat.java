package elsaren.global.ads;

/**
 * Ad formats, in the order of the per-network fields of the priority string: banner, native,
 * interstitial, rewarded.
 */
public enum JAdFormat
{
	/**
	 * The order sets the mask bits: ban 1, nat 2, ins 4, rew 8.
	 */
	ban, nat, ins, rew;

	/** One bit per format; callers OR them to ask for several formats. */
	public int mask()
	{ return 1 << ordinal(); }
}
