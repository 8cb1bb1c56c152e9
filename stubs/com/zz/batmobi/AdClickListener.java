/* Stand-in for the BatMobi ad SDK, which is not served: see README.md. */
package com.zz.batmobi;

public interface AdClickListener {
    void onClickEnd(Offer offer);

    void onClickError(String error);
}
