/*
 * Lists offers as rows with icon, name and description, and reports a click for an offer's
 * campaign when its row is tapped. onBindViewHolder stores the campaign id as the row's tag. The
 * single listener set in onCreateViewHolder reads that tag back, so it acts on whichever offer the
 * row currently shows. Clicks go to BatAdManager.reportClickToUrl with the application context.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.tiger.lightandshadow.R;
import com.zz.batmobi.Offer;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    Context context;
    List offers;

    public AppListAdapter(Context context) {
        this.context = context;
        // The adapter owns this list. setOffers copies into it, so the field itself never becomes
        // null here.
        this.offers = new ArrayList();
    }

    public void setOffers(List offers) {
        // The argument must not be null: ArrayList.addAll throws on null after the old items are
        // already cleared.
        this.offers.clear();
        this.offers.addAll(offers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.offers == null ? 0 : this.offers.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int location) {
        if(viewHolder instanceof AppViewHolder) {
            AppViewHolder appHolder = (AppViewHolder)viewHolder;
            Offer offer = (Offer)this.offers.get(location);

            ImageLoader.with(context.getApplicationContext()).load(offer.getIcon_gp()).centerCrop().into(appHolder.icon);
            appHolder.name.setText(offer.getName());
            appHolder.summary.setText(offer.getDescription());
            // The tag carries the campaign id that the row's click listener reads.
            appHolder.root.setTag(offer.getCamp_id());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false);
        AppViewHolder holder = new AppViewHolder(contentView);
        // Set once per holder rather than per bind, because the id travels through the tag.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null) {
                    // The cast expects the String set in onBindViewHolder. A missing or empty id
                    // reports nothing.
                    String campaignId = (String) obj;
                    if (!TextUtils.isEmpty(campaignId)) {
                        BatAdManager.getInstance().reportClickToUrl(
                                context.getApplicationContext(), campaignId);
                    }
                }
            }
        });
        return holder;
    }

    protected static final class AppViewHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView icon;
        TextView name;
        TextView summary;
        ImageView downloadButton;
        
        public AppViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            icon = (ImageView)itemView.findViewById(R.id.iv_app_icon);
            name = (TextView)itemView.findViewById(R.id.tv_app_name);
            summary = (TextView)itemView.findViewById(R.id.tv_app_summary);
            downloadButton = (ImageView)itemView.findViewById(R.id.img_btn_app_download);
        }
    }
    
}
