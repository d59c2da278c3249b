/*
 * Shows categories as cards, each with a picture, a title and a description. The language flag
 * given at construction picks which text fields fill the card. onBindViewHolder fills a holder and
 * records it in a map by position, so unSelectCategory can later reach the card last bound at that
 * position. A click marks the tapped card with the selected background and reports the category id
 * and position to the listener, and the caller clears the card again through unSelectCategory.
 * Card and margin sizes are recomputed from the device width on every bind.
 */
package com.zenromex.musicalnote.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.model.Category;
import com.zenromex.musicalnote.util.Util;

import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private static final String TAG = "CategoryAdapter";

    public interface OnCategoryClickListener {
        void onCategoryClick(int categoryId, int position);
    }

    //vars
    private List<Category> mCategories;
    /**
     * When true, the Persian title and description are shown; otherwise the English ones are. The
     * value is fixed for the adapter's lifetime.
     */
    private boolean isLanguageLocal;
    private OnCategoryClickListener listener;

    /**
     * Maps each position to the holder most recently bound there. A rebind overwrites the entry,
     * and entries are never removed.
     */
    private HashMap<Integer, CategoryViewHolder> mHashMap = new HashMap<>();

    public CategoryAdapter(List<Category> categories, boolean isLanguageLocal) {
        mCategories = categories;
        this.isLanguageLocal = isLanguageLocal;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        holder.bind( mCategories.get(position) );
        // Recorded after binding, so unSelectCategory can reach this card directly by position.
        mHashMap.put(position, holder);
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        //widgets
        private ImageView mCategory_image;
        private TextView mCategory_title, mCategory_desc;
        private LinearLayout mLayout_container, margin_b, margin_l, margin_r;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);


            mCategory_image = itemView.findViewById(R.id.category_image);
            mCategory_title = itemView.findViewById(R.id.category_title);
            mCategory_desc = itemView.findViewById(R.id.category_desc);
            mLayout_container = itemView.findViewById(R.id.layout_container);
            margin_b = itemView.findViewById(R.id.margin_b);
            margin_l = itemView.findViewById(R.id.margin_l);
            margin_r = itemView.findViewById(R.id.margin_r);


            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();

                // The selected background is applied only when a listener is set, so without one a
                // click leaves the card unchanged.
                if(listener != null){
                    mLayout_container.setBackgroundResource(R.drawable.e_crd_bg1_s);
                    listener.onCategoryClick(mCategories.get(position).getId(), position);
                }
            });
        }


        /**
         * Sizes the card from the screen width in pixels using integer division. At a width of
         * 1080 the card is 540 tall, the bottom gap is 16 (1080/65) and each side gap is 8.
         */
        private void setDimension(){
            Util util = new Util();
            int width = util.getDeviceWidth(itemView.getContext());

           int margin_size = width/65;

           mLayout_container.getLayoutParams().height = width / 2;
           margin_b.getLayoutParams().height = margin_size;
           margin_l.getLayoutParams().width = margin_size / 2;
           margin_r.getLayoutParams().width = margin_size / 2;
        }

        private void bind(Category category) {

            setDimension();
            // A reused holder may still carry another card's selected background.
            mLayout_container.setBackgroundResource(R.drawable.e_crd_bg1_u);

            // Pictures are read by file name from the app's assets picture folder and loaded with
            // Glide.
            String path = "file:///android_asset/picture/"+category.getImage();
            Glide.with(itemView.getContext()).load(path).into(mCategory_image);

            if(isLanguageLocal){ //fa
                mCategory_title.setText(category.getTitle());
                mCategory_desc.setText(category.getDescription());

            }else{ //en
                mCategory_title.setText(category.getEn_title());
                mCategory_desc.setText(category.getEn_description());
            }

        }

    }

    /**
     * Restores the unselected background on the holder stored for this position, so that position
     * must have been bound before this is called.
     */
    public void unSelectCategory(int position){
        mHashMap.get(position).mLayout_container.setBackgroundResource(R.drawable.e_crd_bg1_u);
    }

    public void setOnCategoryListener(final OnCategoryClickListener listener) {
        this.listener = listener;
    }

}
