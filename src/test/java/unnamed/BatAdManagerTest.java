/*
 * Tests BatAdManager's singleton picks: banner and featured strip creatives taken in turn from
 * lists of BatMobiLib offers, and click reports that BatMobiLib records in its static clicks list.
 * The singleton remembers its last pick across calls, so each pick test starts with a one-offer
 * pick to fix where the rotation begins. tearDown clears BatMobiLib's offers and clicks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.zz.batmobi.BatMobiLib;
import com.zz.batmobi.Offer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BatAdManagerTest {
    private final BatAdManager manager = BatAdManager.getInstance();

    @After
    public void tearDown() {
        BatMobiLib.offers.clear();
        BatMobiLib.clicks.clear();
    }

    /**
     * creatives are size key and URL pairs, in order; LinkedHashMap keeps that order, which the
     * first-matching-key rule relies on. With no pairs the map is null, not empty.
     */
    static Offer offer(String id, String... creatives) {
        Map map = null;
        if (creatives.length > 0) {
            map = new LinkedHashMap();
            for (int i = 0; i < creatives.length; i += 2) {
                map.put(creatives[i], creatives[i + 1]);
            }
        }
        // Name, description and icon URL come from id, e.g. "camp" gives "camp name" and "camp
        // description", as ListsTest checks.
        return new Offer(id, id + " name", id + " description", "file:///" + id + ".png", map);
    }

    @Test
    public void bannerPicksRotateSkipAndWrap() {
        // A key that begins with a banner size and carries a suffix still matches.
        Offer wide = offer("wide", "1200x627_en", "wide.png");
        Offer strip = offer("strip", "640x100", "strip.png");
        // Of an offer's keys the first that matches either banner size wins.
        Offer small = offer("small", "320x200", "small.png", "1200x627", "other.png");
        Offer none = offer("none");
        // A one-offer list leaves the last pick at index 0, so the next pick starts at 1.
        assertSame(wide, manager.pickBannerOffer(Collections.singletonList(wide)).offer);
        List offers = Arrays.asList(wide, strip, small, none);

        // The search starts at index 1: strip has no banner size, so small at 2 wins.
        BatAdManager.Creative creative = manager.pickBannerOffer(offers);
        assertSame(small, creative.offer);
        assertEquals(1, creative.type);
        // The scale is height over width: 200 / 320 = 0.625.
        assertEquals(0.625f, creative.scale, 0f);
        assertEquals("small.png", creative.creativeUrl);
        // From index 2, none at 3 has no creatives, so the list wraps and wide at 0 wins with type
        // 0, scale 627 / 1200 = 0.5225.
        creative = manager.pickBannerOffer(offers);
        assertSame(wide, creative.offer);
        assertEquals(0, creative.type);
        assertEquals(0.5225f, creative.scale, 0f);
        assertEquals("wide.png", creative.creativeUrl);

        // No offer here has a banner size, so the pick is null; a null list gives null too.
        assertNull(manager.pickBannerOffer(Arrays.asList(strip, none)));
        assertNull(manager.pickBannerOffer(null));
        // Back on the full list, the rotation goes on past wide and lands on small again.
        assertSame(small, manager.pickBannerOffer(offers).offer);
    }

    @Test
    public void stripPicksRotateSkipAndWrap() {
        Offer first = offer("first", "640x100", "first.png");
        Offer wide = offer("wide", "1200x627", "wide.png");
        Offer second = offer("second", "320x200", "small.png", "640x100_x", "second.png");
        assertSame(first, manager.pickFeaturedOffer(Collections.singletonList(first)).offer);
        List offers = Arrays.asList(first, wide, second);

        // From index 1, wide has no 640x100 key, and second's 640x100_x key matches; this pick
        // passes over its earlier 320x200 key.
        BatAdManager.Creative creative = manager.pickFeaturedOffer(offers);
        assertSame(second, creative.offer);
        assertEquals("second.png", creative.creativeUrl);
        // 100 / 640 = 0.15625.
        assertEquals(0.15625f, creative.scale, 0f);
        assertSame(first, manager.pickFeaturedOffer(offers).offer);
        // A list without any 640x100 creative, or an empty list, gives null.
        assertNull(manager.pickFeaturedOffer(Collections.singletonList(wide)));
        assertNull(manager.pickFeaturedOffer(Collections.emptyList()));
    }

    @Test
    public void clicksReachTheAdNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        Offer a = offer("a");
        Offer b = offer("b");
        BatMobiLib.offers.addAll(Arrays.asList(a, b));

        manager.reportClickToUrl(context, "b");
        // reportClickToUrl finds the offer by campaign id, and reportClick here records a, the
        // list's first offer.
        manager.reportClick(context);
        assertEquals(Arrays.asList(b, a), BatMobiLib.clicks);

        manager.reportClickToUrl(context, "unknown");
        // An unknown campaign adds no click and logs under the tag BatAdManager instead.
        assertEquals(2, BatMobiLib.clicks.size());
        List logs = ShadowLog.getLogsForTag("BatAdManager");
        assertEquals("no offer for campaign unknown", ((ShadowLog.LogItem) logs.get(logs.size() - 1)).msg);
    }
}
