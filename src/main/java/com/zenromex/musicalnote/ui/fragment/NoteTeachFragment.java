/*
 * Teaching screen that steps through the notes held by the activity's shared view model, showing
 * each note's picture and names and playing its sound. setupValues copies the notes, shows the
 * first one and then creates the player. The play button toggles between play and pause, while
 * next and previous reset the player, move the index, play the new sound and refresh the view.
 * PlaybackListener receives the player's state changes and switches the play button between its
 * play and pause images, so the icon follows the player rather than the clicks. The player lives
 * from onViewCreated to onDestroyView.
 */
package com.zenromex.musicalnote.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.zenromex.musicalnote.R;
import com.zenromex.musicalnote.model.Note;
import com.zenromex.musicalnote.util.PreferenceManager;
import com.zenromex.musicalnote.util.mediaplayer.MediaPlayerHolder;
import com.zenromex.musicalnote.util.mediaplayer.PlaybackInfoListener;
import com.zenromex.musicalnote.util.mediaplayer.PlayerAdapter;
import com.zenromex.musicalnote.viewmodel.MyViewModel;

import java.util.ArrayList;
import java.util.List;

public class NoteTeachFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "NoteTeachFragment";
    /**
     * Number of milliseconds a next or previous button keeps its pressed image before it is
     * restored.
     */
    private static final int BG_DELAY = 200;

    //widgets
    private ImageView mNote_image, mPrev_song_image, mNext_song_image, mPlay_image;
    private TextView mNote_name_fa, mNote_name_en;

    //vars
    private MyViewModel myViewModel;
    /**
     * mSound_index selects the note currently shown and played, in the range 0 to mNotes.size()
     * minus 1.
     */
    private int source_id, mSound_index = 0, mCount_ad = 0;
    private List<Note> mNotes;
    private PlayerAdapter mPlayer_adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_teach, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so this fragment reads the same view model instance as the
        // activity's other fragments.
        myViewModel = ViewModelProviders.of(getActivity()).get(MyViewModel.class);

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
        mNote_image = view.findViewById(R.id.note_image);
        mNote_name_fa = view.findViewById(R.id.note_name_fa);
        mNote_name_en = view.findViewById(R.id.note_name_en);
        mPrev_song_image = view.findViewById(R.id.prev_song_image);
        mNext_song_image = view.findViewById(R.id.next_song_image);
        mPlay_image = view.findViewById(R.id.play_image);

        view.findViewById(R.id.layout_play).setOnClickListener(this);
        view.findViewById(R.id.layout_next_sound).setOnClickListener(this);
        view.findViewById(R.id.layout_prev_sound).setOnClickListener(this);
    }

    private void initPlaybackController() {
        MediaPlayerHolder mplayer = new MediaPlayerHolder(getActivity());
        mplayer.setPlaybackInfoListener(new PlaybackListener());
        mPlayer_adapter = mplayer;
    }

    private void setupValues(){
        mNotes = new ArrayList<>();
        // A new list holding the view model's notes; every lookup by mSound_index reads this list.
        mNotes.addAll(myViewModel.getNotes());

        updateNote();

        initPlaybackController();
    }

    private void setupPlayAndPause(){
        // Neither branch changes the icon here; the icon changes arrive later through
        // PlaybackListener.
        if(!mPlayer_adapter.isPlaying()) {
            playSound();        //play the song
        }else{
            mPlayer_adapter.pause();    //pause the song
        }
    }

    private void updateNote(){

        // The Persian name is shown only when the stored language is "fa". INVISIBLE, unlike GONE,
        // keeps the name's space in the layout, and the English name is always set.
        if(isCurrentLanguageLocal()){ //fa
            mNote_name_fa.setVisibility(View.VISIBLE);
            mNote_name_fa.setText(mNotes.get(mSound_index).getFa_name());
        } else{ // en
            mNote_name_fa.setVisibility(View.INVISIBLE);
        }
        mNote_name_en.setText(mNotes.get(mSound_index).getEn_name());

        Glide.with(getActivity()).load("file:///android_asset/picture/"+mNotes.get(mSound_index).getPicture()).into(mNote_image);
    }

    private void playSound(){
        mPlayer_adapter.loadMedia(mNotes.get(mSound_index).getSound());
        mPlayer_adapter.play();
    }

    private void playNextSound(){
        mNext_song_image.setImageResource(R.drawable.btn_nxt_s);

        // The player is reset first; playSound then loads and plays the newly selected note.
        mPlayer_adapter.reset();

        // Wraps around: with 7 notes, index 6 becomes 7, which is not below the size, so it
        // returns to 0.
        if(++mSound_index >= mNotes.size()) mSound_index = 0;

        playSound();
        updateNote();


        // Posts to a Handler on the current thread's looper; after BG_DELAY the button returns to
        // its unpressed image, giving a brief pressed flash.
        new Handler().postDelayed(() -> mNext_song_image.setImageResource(R.drawable.btn_nxt_u), BG_DELAY);
    }

    private void playPreviousSound(){
        mPrev_song_image.setImageResource(R.drawable.btn_prv_s);

        mPlayer_adapter.reset();

        // Does not wrap: stepping back from 0 gives -1, which is set back to 0, so the first note
        // plays again.
        if(--mSound_index == -1) mSound_index = 0;

        playSound();
        updateNote();

        new Handler().postDelayed(() -> mPrev_song_image.setImageResource(R.drawable.btn_prv_u), BG_DELAY);
    }

    private boolean isCurrentLanguageLocal() {
        String current_language = PreferenceManager.getInstance(getActivity()).getCurrentLanguage();
        // Any stored value other than "fa" counts as English.
        return (current_language.equals("fa"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.layout_play:{
                setupPlayAndPause();
                break;
            }
            case R.id.layout_next_sound:{
                playNextSound();
                break;
            }
            case R.id.layout_prev_sound:{
                playPreviousSound();
                break;
            }
        }
    }

    public class PlaybackListener extends PlaybackInfoListener {

        @Override
        public void onStateChanged(int state) {
            // Switches on the state's string name; states other than the three handled below leave
            // the icon unchanged.
            String stateToString = PlaybackInfoListener.convertStateToString(state);
            onLogUpdated(String.format("onStateChanged(%s)", stateToString));

            switch (stateToString){
                // The play icon shows after completion or pause, and the pause icon shows while
                // playing.
                case "COMPLETED":
                    mPlay_image.setImageResource(R.drawable.btn_play);
                    break;

                case "PLAYING":
                    mPlay_image.setImageResource(R.drawable.btn_pause);
                    break;

                case "PAUSED":
                    mPlay_image.setImageResource(R.drawable.btn_play);
                    break;
            }
        }

        @Override
        public void onLogUpdated(String message) {
            Log.e(TAG, "onLogUpdated: "+message+"\n" );
        }
    }
}
