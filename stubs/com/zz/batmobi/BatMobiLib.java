/* Stand-in for the BatMobi ad SDK, which is not served: see README.md. */
package com.zz.batmobi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the offers that a caller put into offers (none at first, as a network with no fill) and
 * records each click in clicks.
 */
public class BatMobiLib {
    public static List offers = new ArrayList();
    public static List clicks = new ArrayList();

    public static void load(AdListener listener, Context context) {
        if (offers.isEmpty()) {
            listener.onError("no fill");
        } else {
            listener.onAdLoadSuccess(new ArrayList(offers));
        }
    }

    public static void onClickBatMobi(AdClickListener listener, Context context) {
        onClickBatMobi(offers.isEmpty() ? null : ((Offer) offers.get(0)).getCamp_id(), listener, context);
    }

    public static void onClickBatMobi(String campaignId, AdClickListener listener, Context context) {
        for (Object o : offers) {
            Offer offer = (Offer) o;
            if (offer.getCamp_id().equals(campaignId)) {
                clicks.add(offer);
                listener.onClickEnd(offer);
                return;
            }
        }
        listener.onClickError("no offer for campaign " + campaignId);
    }
}
