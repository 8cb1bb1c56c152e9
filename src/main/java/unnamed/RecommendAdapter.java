/*
 * Shows a header, rows of up to three recommended apps and a footer in a RecyclerView. The backing
 * list holds a header marker at index 0, app items in between and a bottom marker last.
 * getItemCount and onBindViewHolder map each grid row onto three consecutive list items. When
 * BatAdManager is enabled, the header loads BatMobi offers and shows a picked banner; otherwise it
 * loads a native ad into its container. Header and footer buttons open market pages, and tapping
 * an app opens its market link. Image cells get one fixed size computed from the screen width.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.tiger.lightandshadow.R;
import com.zz.batmobi.AdListener;
import com.zz.batmobi.BatMobiLib;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Holds RecommendApp items. View types come from positions, not from the markers' type fields.
     */
    private ArrayList items;
    /**
     * Cell size in pixels, set once in the constructor.
     */
    private int similarItemWidth;
    private int similarItemHeight;

    protected static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected static final class SimilarThemeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Parallel arrays, one entry per cell of a row.
         */
        ImageView[] image = new ImageView[3];
        TextView[] summary = new TextView[3];

        public SimilarThemeViewHolder(View itemView) {
            super(itemView);
            this.image[0] = (ImageView) itemView.findViewById(R.id.iv_similar_theme_item1);
            this.image[1] = (ImageView) itemView.findViewById(R.id.iv_similar_theme_item2);
            this.image[2] = (ImageView) itemView.findViewById(R.id.iv_similar_theme_item3);
            this.summary[0] = (TextView) itemView.findViewById(R.id.tv_similar_theme_item1);
            this.summary[1] = (TextView) itemView.findViewById(R.id.tv_similar_theme_item2);
            this.summary[2] = (TextView) itemView.findViewById(R.id.tv_similar_theme_item3);
        }
    }

    public RecommendAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
        // The markers are added up front, so an adapter with no apps still shows the header and
        // footer.
        addHeaderItem();
        addBottomItem();
        int[] size = computeItemSize();
        this.similarItemWidth = size[0];
        this.similarItemHeight = size[1];
    }

    private void addHeaderItem() {
        RecommendApp headerItem = new RecommendApp();
        headerItem.type = 1;
        items.add(headerItem);
    }

    private void addBottomItem() {
        RecommendApp bottomItem = new RecommendApp();
        bottomItem.type = 2;
        items.add(bottomItem);
    }

    private int[] computeItemSize() {
        int[] size = new int[2];
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // Example: a 1080 px wide screen at density 3 has 32 dp = 96 px, so the width is (1080 -
        // 96) / 3 = 328 and the height is round(328 / 0.60240966) = 544.
        size[0] = (screenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f,
                metrics)) / 3;
        size[1] = Math.round(size[0] / 0.60240966f);
        return size;
    }

    public void setItems(ArrayList itemsGroup) {
        // Rebuilds the list around fresh markers and copies itemsGroup's elements; the argument
        // list itself is not kept.
        items.clear();
        addHeaderItem();
        items.addAll(itemsGroup);
        addBottomItem();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        if (items.size() == 2) {
            return 2;
        }
        // With n apps the size is n + 2, and (n + 2) / 3 equals n / 3 rounded up. Example: 7 apps
        // give 9 / 3 + 2 = 5 positions: header, three rows and footer.
        return (items.size() / 3) + 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1 and 2 mark the header and footer positions and 0 marks a row, matching the cases
        // in onCreateViewHolder.
        if (position == 0) {
            return 1;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int location) {
        if (viewHolder instanceof SimilarThemeViewHolder) {
            SimilarThemeViewHolder similarHolder = (SimilarThemeViewHolder) viewHolder;
            int allCount = items.size();
            // Grid row r (counting from 1) starts at items index 3(r - 1) + 1, skipping the header
            // at 0. Row 2 starts at 4. The last item is the bottom one, not an app.
            int firstIndex = ((location - 1) * 3) + 1;
            for (int i = 0; i < 3; i++) {
                // The bound allCount - 1 keeps the bottom marker out of the cells. Example: 7 apps
                // make size 9, and row 3 starts at 7, so only index 7 is shown and the other two
                // cells are hidden.
                if (firstIndex + i < allCount - 1) {
                    final RecommendApp app = (RecommendApp) items.get(firstIndex + i);
                    // Captured per cell, so a recycled row opens the app it now shows.
                    final String packageName = app.packageName;
                    ImageLoader.with(context.getApplicationContext()).load(app.iconUrl).centerCrop().into(similarHolder.image[i]);
                    similarHolder.image[i].setVisibility(View.VISIBLE);
                    similarHolder.image[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openLink(context, AppUtils
                                    .getMarketLink(context, packageName));
                        }
                    });
                    similarHolder.summary[i].setText(app.title);
                    similarHolder.summary[i].setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the empty cells' space, so the shown cells stay in their
                    // columns.
                    similarHolder.image[i].setVisibility(View.INVISIBLE);
                    similarHolder.summary[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder contentViewHolder = null;
        switch (viewType) {
            case 0:
                SimilarThemeViewHolder similarHolder = new SimilarThemeViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar_theme,
                                parent, false));
                contentViewHolder = similarHolder;
                int index = 0;
                while (index < 3) {
                    // The cells are resized once per holder.
                    similarHolder.image[index].getLayoutParams().width = this.similarItemWidth;
                    similarHolder.image[index].getLayoutParams().height = this.similarItemHeight;
                    similarHolder.image[index].requestLayout();
                    index++;
                }
                break;
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_recommend_list, parent, false);
                HeaderViewHolder headerHolder = new HeaderViewHolder(view);
                contentViewHolder = headerHolder;
                // This runs in onCreateViewHolder, so each new header holder starts its own ad
                // load, while rebinding does not.
                final ImageView adImage = (ImageView) view.findViewById(R.id.iv_ad_container);
                final BatAdManager batAdManager = BatAdManager.getInstance();
                if (batAdManager.isEnabled()) {
                    BatMobiLib.load(new AdListener() {
                        @Override
                        public void onAdLoadSuccess(final List offers) {
                            // post moves the pick and image load onto the view's UI thread,
                            // whatever thread the callback arrives on.
                            adImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    final BatAdManager.Creative creative = batAdManager.pickBannerOffer(offers);
                                    // A null creative or empty URL leaves the image and its click
                                    // behaviour as they were.
                                    if (creative != null && !TextUtils.isEmpty(creative.creativeUrl)) {
                                        ImageLoader.with(adImage.getContext().getApplicationContext())
                                                .load(creative.creativeUrl).fitCenter().crossFade().into(adImage);
                                        adImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Reports the click for the campaign of the creative
                                                // picked for this header.
                                                batAdManager.reportClickToUrl(context.getApplicationContext(), creative.offer.getCamp_id());
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                        }
                    }, this.context.getApplicationContext());
                } else {
                    // Native ad path: the holder gets the ad unit id from resources and the
                    // container, then loads. The banner image is hidden in favour of the
                    // container.
                    ViewGroup nativeAdContainer = (ViewGroup) view.findViewById(R.id.ad_container);
                    NativeAdHolder adHolder = new NativeAdHolder(context.getApplicationContext(), context.getString(R.string.fb_native_id_for_recommend));
                    adHolder.setAdContainer(nativeAdContainer);
                    adHolder.setupViews();
                    adHolder.loadAd();
                    adImage.setVisibility(View.GONE);
                    nativeAdContainer.setVisibility(View.VISIBLE);
                }
                // Opens the market page of a fixed package.
                view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openMarket(context, "com.kittyplay.ex");
                    }
                });
                break;
            case 2:
                View bottomView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_recommend_list_bottom, parent, false);
                BottomViewHolder bottomHolder = new BottomViewHolder(bottomView);
                contentViewHolder = bottomHolder;
                // The footer button also opens the market page of a fixed package.
                bottomView.findViewById(R.id.btn_fancy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openMarket(context, "com.jiubang.kittyplay.simple");
                    }
                });
                break;
        }
        // Stays null only for a type other than 0, 1 or 2, which getItemViewType never returns.
        return contentViewHolder;
    }
}
