/*
 * Shows Album entries in a RecyclerView, each with a cover image, title and info text. Tapping the
 * cover opens the market page for the album's package. The thumbnail size is computed once in the
 * constructor. It fixes each cover's height when a holder is created and sets the width of the
 * resized image URL when binding. setAlbums replaces the list and refreshes everything.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.nice.entity.Album;
import com.mw.tiger.lightandshadow.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose items are cast to Album. It is null until setAlbums, which makes the count 0.
     */
    private ArrayList albums;
    private Context context;
    private int thumbWidth;
    private int thumbHeight;

    public AlbumAdapter(Context context) {
        this.context = context;
        int[] thumbSize = DensityUtils.getThumbSize(context, 2.0F, 0);
        this.thumbWidth = thumbSize[0];
        this.thumbHeight = thumbSize[1];
    }

    private void openMarket(String packageName) {
        AppUtils.openMarket(context, packageName);
    }

    public void setAlbums(ArrayList albumsGroup) {
        // Stores the caller's list itself. Later changes to it reach the views only after another
        // notify.
        this.albums = albumsGroup;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.albums == null ? 0 : this.albums.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the album, but onCreateViewHolder ignores it and always builds an
        // AlbumViewHolder.
        return ((Album) this.albums.get(position)).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int location) {
        if (viewHolder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;
            final Album album = (Album) this.albums.get(location);
            // If either thumbnail dimension is not positive, no image is loaded and the cover
            // keeps its previous content.
            if (this.thumbWidth > 0 && this.thumbHeight > 0) {
                // Only the width goes into the resized URL; centerCrop then fills the fixed-height
                // cover.
                String url = DensityUtils.getResizedImageUrl(album.imageUrl, this.thumbWidth);
                ImageLoader.with(context).load(url).centerCrop().into(albumViewHolder.cover);
            }
            albumViewHolder.title.setText(album.title);
            albumViewHolder.info.setText(album.info);
            // A fresh listener on each bind captures this position's album, so a recycled holder
            // opens the right package.
            albumViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumAdapter.this.openMarket(album.packageName);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_list, parent, false);
        AlbumViewHolder holder = new AlbumViewHolder(contentView);
        // Height is fixed once per holder. requestLayout makes the edited params take effect.
        holder.cover.getLayoutParams().height = this.thumbHeight;
        holder.cover.requestLayout();
        return holder;
    }

    protected static final class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView info;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_album_main);
            title = (TextView) itemView.findViewById(R.id.tv_album_title);
            info = (TextView) itemView.findViewById(R.id.tv_album_info);
        }
    }
}
