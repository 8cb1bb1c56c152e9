/* Stand-in for the BatMobi ad SDK, which is not served: see README.md. */
package com.zz.batmobi;

import java.util.List;

public interface AdListener {
    void onAdLoadSuccess(List offers);

    void onError(String error);
}
