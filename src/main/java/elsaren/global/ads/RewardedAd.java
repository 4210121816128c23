/*
 * Rewarded full-screen base with the format fixed to rew. reportReward passes the reward type and
 * amount to the owning RewardedAdController.
 */
package elsaren.global.ads;

public abstract class RewardedAd extends FullScreenAd
{
	protected RewardedAd(RewardedAdController context)
	{ super(context); }

	@Override
	public final JAdFormat getFormat()
	{ return JAdFormat.rew; }

	protected final void reportReward(String rewardType, int rewardAmount)
	{ ((RewardedAdController)context).sendReward(this, rewardType, rewardAmount); }
}
