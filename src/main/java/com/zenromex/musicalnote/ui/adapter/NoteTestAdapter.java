/*
 * Shows note names as square cells for a quiz and reports which one was tapped. Each bound holder
 * is kept in a map by position so the answer methods can recolour cells directly. setCorrectAnswer
 * paints the tapped cell green. setWrongAnswer paints the tapped cell yellow, then finds the cell
 * whose text matches the right answer and paints that one green. Cell size is recomputed from the
 * device width on each bind.
 */
package com.zenromex.musicalnote.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.util.Util;

import java.util.HashMap;
import java.util.List;

public class NoteTestAdapter extends RecyclerView.Adapter<NoteTestAdapter.NoteTestViewHolder> {

    private static final String TAG = "NoteTestAdapter";

    public interface OnNoteClickListener{
        void onNoteClick(int position, String note_name);
    }

    //vars
    private List<String> mNotesName;
    private OnNoteClickListener listener;
    /**
     * Maps each position to the holder last bound there. setCorrectAnswer and setWrongAnswer read
     * from it, so every position they touch must already have been bound.
     */
    private HashMap<Integer, NoteTestAdapter.NoteTestViewHolder> mHashMap = new HashMap<>();


    public NoteTestAdapter(List<String> mNotesName) {
        this.mNotesName = mNotesName;

    }


    @NonNull
    @Override
    public NoteTestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_note_test, parent, false);
        return new NoteTestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoteTestViewHolder holder, int position) {
        holder.bind( mNotesName.get(position) );
        mHashMap.put(position, holder);
    }

    @Override
    public int getItemCount() {
        return mNotesName.size();
    }

    public class NoteTestViewHolder extends RecyclerView.ViewHolder {

        //widgets
        private TextView mNote_name;
        private LinearLayout mLayout_container, margin_b, margin_l, margin_r;

        public NoteTestViewHolder(View itemView) {
            super(itemView);

            mNote_name = itemView.findViewById(R.id.note_name);
            mLayout_container = itemView.findViewById(R.id.layout_container);
            margin_b = itemView.findViewById(R.id.margin_b);
            margin_l = itemView.findViewById(R.id.margin_l);
            margin_r = itemView.findViewById(R.id.margin_r);

            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();

                if(listener != null){
                    // Passes both the position and the displayed name, so the listener can compare
                    // the name with the answer and then colour the cell by position.
                    listener.onNoteClick(position, mNotesName.get(position));
                }
            });

        }

        /**
         * Makes square cells one fifth of the screen width. At 1080 pixels each cell is 216 by
         * 216, the bottom gap is 12 (1080/85) and each side gap is 6.
         */
        private void setDimension(){
            Util util = new Util();
            int width = util.getDeviceWidth(itemView.getContext());

            int margin_size = width/85;

            mLayout_container.getLayoutParams().height = width/5;
            mLayout_container.getLayoutParams().width = width/5;
            margin_b.getLayoutParams().height = margin_size;
            margin_l.getLayoutParams().width = margin_size / 2;
            margin_r.getLayoutParams().width = margin_size / 2;
        }

        private void bind(String note) {

            setDimension();

            mNote_name.setText(note);
        }
    }

    /**
     * Gives the tapped cell a green background and green text; the context supplies the colour
     * resource.
     */
    public void setCorrectAnswer(int position, Context context){
        mHashMap.get(position).mLayout_container.setBackgroundResource(R.drawable.bg_gr2);
        mHashMap.get(position).mNote_name.setTextColor(context.getResources().getColor(R.color.colorGreen));
    }

    public void setWrongAnswer(int position, Context context, String correct_answer){
        mHashMap.get(position).mLayout_container.setBackgroundResource(R.drawable.bg_yl);
        mHashMap.get(position).mNote_name.setTextColor(context.getResources().getColor(R.color.colorAccent));

        // Scans positions in order, comparing each cell's shown text with the correct name, and
        // stops at the first match, so at most one extra cell turns green.
        for (int i = 0; i < mNotesName.size(); i++) {
            if( mHashMap.get(i).mNote_name.getText().equals(correct_answer) ){
                mHashMap.get(i).mLayout_container.setBackgroundResource(R.drawable.bg_gr1);
                mHashMap.get(i).mNote_name.setTextColor(context.getResources().getColor(R.color.colorGreen));
                break;
            }
        }

    }

    public void setOnNoteClickListener(final OnNoteClickListener listener) {
        this.listener = listener;
    }
}
