/*
 * Checks three ad-library pieces: LabelTargeting's label map and its prefixed copy, the limit of
 * AdRequestErrorCounter, and ADG delivering onReceiveAd after start once the main looper runs.
 */
package com.socdm.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LabelTargetingTest {
    @Test
    public void labelsAccumulateAndArePrefixedInCopies() {
        LabelTargeting targeting = new LabelTargeting();
        targeting.addLabel("age", "20");
        targeting.addLabel("age", "30");
        targeting.addLabel("label_sex", "f");
        // An empty key and a null value are dropped, and the prefixed size of 2 below relies on
        // that.
        targeting.addLabel("", "x");
        targeting.addLabel("empty", null);
        targeting.addLabel("gone", "1");
        targeting.removeLabel("gone");

        Map labels = targeting.getLabels();
        // Clearing the returned map must not touch the labels, so getLabels has to return a copy.
        labels.clear();
        Map prefixed = targeting.getPrefixedLabels();
        assertEquals(2, prefixed.size());
        // Values under one key join with commas in insertion order, and a key that already starts
        // with "label_" keeps a single prefix.
        assertEquals("20,30", prefixed.get("label_age"));
        assertEquals("f", prefixed.get("label_sex"));
        assertEquals(2, targeting.getLabels().size());
    }

    @Test
    public void errorCounterSaturatesAtFive() {
        // Four errors leave the counter below its maximum, the fifth reaches it, and further
        // errors keep it there.
        AdRequestErrorCounter counter = new AdRequestErrorCounter(2);
        for (int i = 0; i < 4; i++) {
            counter.recordError();
        }
        assertFalse(counter.isMaxReached());
        counter.recordError();
        assertTrue(counter.isMaxReached());
        counter.recordError();
        assertTrue(counter.isMaxReached());
    }

    @Test
    public void completionTaskCompletesTheControllerOfAStartedAd() {
        final int[] received = {0};
        ADG adg = new ADG(RuntimeEnvironment.getApplication());
        adg.setLocationId("10");
        adg.setAdListener(new ADGListener() {
            @Override
            public void onReceiveAd() {
                received[0]++;
            }

            @Override
            public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
            }
        });
        adg.start();
        // The ad arrives asynchronously, so nothing is delivered until the main looper is idled.
        assertEquals(0, received[0]);
        ShadowLooper.idleMainLooper();
        assertEquals(1, received[0]);
    }
}
