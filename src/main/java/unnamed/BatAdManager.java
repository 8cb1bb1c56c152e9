/*
 * Chooses ad creatives from lists of BatMobi offers and reports offer clicks. pickBannerOffer and
 * pickFeaturedOffer each scan the list round-robin, starting after the offer they last picked.
 * Each returns the first matching creative, wrapped with its offer, URL and scale, or null when
 * nothing matches. The two cursors are separate, so banner and strip picks rotate independently.
 * enabled is only stored here; RecommendAdapter reads it to choose between these offers and a
 * native ad.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.zz.batmobi.AdClickListener;
import com.zz.batmobi.BatMobiLib;
import com.zz.batmobi.Offer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Picks BatMobi offers by creative size and reports their clicks.
 */
public class BatAdManager {

	/**
	 * Matched with startsWith against creative keys, so a key may carry more text after the size.
	 */
	private static final String[] adSizes = { "1200x627", "320x200", "640x100", };
	/**
	 * Each scale equals the height over the width of the size at the same index, e.g. 627 / 1200 =
	 * 0.5225.
	 */
	private static final float[] adScales = { 0.5225f, 0.625f, 0.15625f };

	private static BatAdManager instance = null;

	private boolean enabled = false;

	/**
	 * Starting at -1 makes the first scan begin at offer 0. The cursor survives across calls, even
	 * when a different list is passed.
	 */
	private int lastBannerIndex = -1;
	private int lastFeaturedIndex = -1;

	private BatAdManager() {
	}

	public static BatAdManager getInstance() {
		if (instance == null) {
			instance = new BatAdManager();
		}

		return instance;
	}

	/**
	 * Picks the next offer, after the last picked one, that has a banner creative.
	 */
	public Creative pickBannerOffer(List offers) {
		Creative creative = null;
		if (offers != null && !offers.isEmpty()) {
			int size = offers.size();
			int index = lastBannerIndex + 1;
			// Each offer is checked at most once, wrapping at the end. Example: with 3 offers and
			// last pick 2, the order is 0, 1, 2.
			for (int i = 0; i < size; i++) {
				if (index > size - 1) {
					index = 0;
				}
				Offer offer = (Offer) offers.get(index);
				Map creatives = offer.getCreatives();
				if (creatives != null) {
					Set keySet = creatives.keySet();
					boolean picked = false;
					// The first key to match wins. If an offer has both banner sizes, which one is
					// chosen depends on the map's key order.
					for (Iterator itor = keySet.iterator();
						 itor.hasNext();) {
						String key = (String)itor.next();
						if (key.startsWith(adSizes[0])) {
							creative = new Creative();
							creative.type = 0;
							creative.scale = adScales[0];
						} else if (key.startsWith(adSizes[1])) {
							creative = new Creative();
							creative.type = 1;
							creative.scale = adScales[1];
						}

						// creative is still null unless this key matched, since every match breaks
						// out of the key loop.
						if (creative != null) {
							picked = true;
							this.lastBannerIndex = index;

							creative.offer = offer;
							creative.creativeUrl = (String) creatives.get(key);
							break;
						}
					}
					if (picked) {
						break;
					}
				}
				// With no match anywhere, the loop ends after size steps, returns null and leaves
				// lastBannerIndex unchanged.
				index++;
			}
		}
		return creative;
	}

	/**
	 * Reports a click without a campaign id; errors are only logged.
	 */
	public void reportClick(Context context) {
		BatMobiLib.onClickBatMobi(new AdClickListener() {
			@Override
			public void onClickEnd(Offer offer) {
			}

			@Override
			public void onClickError(String error) {
				Log.d("BatAdManager", "BatAD click error");
				Log.d("BatAdManager", error);
			}
		}, context);
	}

	public void reportClickToUrl(Context context, String campaignId) {
		BatMobiLib.onClickBatMobi(campaignId, new AdClickListener() {
			@Override
			public void onClickEnd(Offer offer) {
				// noop
			}

			@Override
			public void onClickError(String error) {
				// debug log
				Log.d("BatAdManager", "BatAD click error");
				Log.d("BatAdManager", error);
			}
		}, context);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Picks the next offer, after the last picked one, that has a strip creative.
	 */
	public Creative pickFeaturedOffer(List offers) {
		Creative creative = null;
		if (offers != null && !offers.isEmpty()) {
			int size = offers.size();
			// The strip cursor, like the banner cursor, stays unchanged when no offer matches.
			int index = lastFeaturedIndex + 1;
			for (int i = 0; i < size; i++) {
				if (index > size - 1) {
					index = 0;
				}
				Offer offer = (Offer) offers.get(index);
				Map creatives = offer.getCreatives();
				if (creatives != null) {
					Set keySet = creatives.keySet();
					boolean picked = false;
					for (Iterator itor = keySet.iterator();
						 itor.hasNext();) {
						String key = (String)itor.next();
						if (key.startsWith(adSizes[2])) {
							picked = true;

							lastFeaturedIndex = index;
							creative = new Creative();
							creative.offer = offer;
							creative.creativeUrl = (String) creatives.get(key);
							creative.scale = adScales[2];
							break;
						}
					}
					if (picked) {
						break;
					}
				}
				index++;
			}
		}
		return creative;
	}

	/**
	 * type is 0 for the 1200x627 size and 1 for 320x200. Strip picks leave it at its default of 0.
	 */
	public static class Creative {
		public Offer offer;
		public int type;
		public String creativeUrl;
		public float scale;
	}
}
