/*
 * RecyclerView adapter that shows one text row for each string in the list it is given, in list
 * order, and sends row taps to a single listener. Each holder sets its click handler once, when it
 * is created, and reads the adapter position only at tap time, so a recycled holder reports the
 * row it is showing now.
 */
package com.zenromex.musicalnote.util.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.musicalnote.R;

import java.util.List;

/**
 * The drawer's rows; a tap reports the row's position.
 */
public class DrawerLayoutAdapter extends RecyclerView.Adapter<DrawerLayoutAdapter.DrawerViewHolder> {

    public interface OnDrawerClickListener {
        void onDrawerClick(int position);
    }

    private Context context;
    private List<String> mRows;
    private OnDrawerClickListener listener;

    public DrawerLayoutAdapter(Context context, List<String> rows) {
        this.context = context;
        this.mRows = rows;
    }

    @NonNull
    @Override
    public DrawerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, since RecyclerView
        // attaches the row itself.
        return new DrawerViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_drawer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerViewHolder holder, int position) {
        holder.mDrawer_title.setText(mRows.get(position));
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    public void setOnClickListener(OnDrawerClickListener listener) {
        this.listener = listener;
    }

    public class DrawerViewHolder extends RecyclerView.ViewHolder {
        private TextView mDrawer_title;

        public DrawerViewHolder(@NonNull View itemView) {
            super(itemView);
            mDrawer_title = itemView.findViewById(R.id.drawer_title);
            itemView.setOnClickListener(v -> {
                // The listener is read at tap time, so it may be set after the rows exist.
                // getAdapterPosition can return NO_POSITION (-1) while the data is changing, and
                // that value is passed on as it is.
                if (listener != null) listener.onDrawerClick(getAdapterPosition());
            });
        }
    }
}
