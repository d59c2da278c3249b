/*
 * Quiz screen that shows the picture of the note supplied by the activity's view model, above a
 * grid of note names to choose from. A tap is checked against the note's English name, the adapter
 * colours the result, the note's sound plays and the window stops accepting touches. After DELAY
 * this fragment is replaced in main_container by a fresh instance, which reads the view model
 * again and sets up its own round, and touches are allowed again.
 */
package com.zenromex.musicalnote.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.model.Note;
import com.zenromex.musicalnote.ui.adapter.NoteTestAdapter;
import com.zenromex.musicalnote.util.DataStore;
import com.zenromex.musicalnote.util.mediaplayer.MediaPlayerHolder;
import com.zenromex.musicalnote.util.mediaplayer.PlayerAdapter;
import com.zenromex.musicalnote.viewmodel.MyViewModel;

public class NoteTestFragment extends Fragment implements NoteTestAdapter.OnNoteClickListener {

    private static final String TAG = "NoteTestFragment";
    /**
     * Number of milliseconds between an answer and the switch to the next question.
     */
    private static final int DELAY = 1000;

    //widgets
    private ImageView mNote_image;
    private RecyclerView mNote_recycler;

    //vars
    int source_id;
    private Note mNote_current;
    private NoteTestAdapter mAdapter_test;
    private PlayerAdapter mPlayer_adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_test, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNote_current = ViewModelProviders.of(getActivity()).get(MyViewModel.class).getNote();

        initView(view);
        setupValues();
    }

    @Override
    public void onDestroyView() {
        // Each view gets its own player in setupValues, so it is freed with the view.
        mPlayer_adapter.release();
        super.onDestroyView();
    }

    private void initView(View view){
        mNote_recycler = view.findViewById(R.id.note_recycler);
        mNote_image = view.findViewById(R.id.note_image);
    }

    private void setupValues(){
        setupNoteTestRecycler();
        Glide.with(getActivity()).load("file:///android_asset/picture/"+mNote_current.getPicture()).into(mNote_image);

        mPlayer_adapter = new MediaPlayerHolder(getActivity());
    }

    private void setupNoteTestRecycler(){

        // Four columns, with position 2 spanning two. Positions 0, 1 and 2 fill the first row
        // (1+1+2 = 4), and later rows hold four names each.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch(position) {
                    case 2:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        mNote_recycler.setLayoutManager(gridLayoutManager);
        // Grid entries come from DataStore's note names. The answer check compares these strings
        // with equals against the current note's English name, so a right answer needs an exact
        // match.
        mAdapter_test = new NoteTestAdapter(DataStore.getNotesName());
        mNote_recycler.setAdapter(mAdapter_test);

        mAdapter_test.setOnNoteClickListener(this);
    }

    private void getNewNoteTest(){
        new Handler().postDelayed(() -> {
            // Skipped if the fragment is no longer attached to an activity when the delay ends.
            if(getActivity() != null) {
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, where commit would throw.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container, new NoteTestFragment(), "note_test_fragment_tag")
                        .commitAllowingStateLoss();

                // Lifts the touch block set in onNoteClick once the next question has been placed.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, DELAY);
    }

    @Override
    public void onNoteClick(int position, String note_name) {
        String correct_answer = mNote_current.getEn_name();

        if(correct_answer.equals(note_name)){
            mAdapter_test.setCorrectAnswer(position, getActivity());
        }else{
            mAdapter_test.setWrongAnswer(position, getActivity(), correct_answer);
        }

        // Plays the current note's sound whichever cell was tapped.
        mPlayer_adapter.loadMedia( mNote_current.getSound() );
        mPlayer_adapter.play();

        // Blocks all touches on the window, so no second answer can be given while the result is
        // shown; getNewNoteTest clears the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        getNewNoteTest();
    }
}
