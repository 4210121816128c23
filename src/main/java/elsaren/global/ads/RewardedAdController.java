/*
 * Supplies rewarded ads to the BaseAdLoader flow; only the un network yields an ad, and every
 * other network returns null.
 */
package elsaren.global.ads;

import elsaren.global.screen.BaseActivity;
import unityads.UnityRewardedAd;

public class RewardedAdController extends BaseAdLoader {
    public RewardedAdController(BaseActivity activity) {
        super(activity);
    }

    @Override
    JAdFormat createFormat() {
        return JAdFormat.rew;
    }

    @Override
    FullScreenAd createAd(JAdNet type) {
        switch (type) {
            case un:
                return new UnityRewardedAd(this);
            default:
                return null;
        }
    }
}
