/*
 * Lists local audio tracks with a bundled default track first, lets the user preview one track at
 * a time and returns the tapped track to the caller. The activity and its adapter share the list,
 * the single MediaPlayer and currentPlayingPosition. The play button toggles the preview for a row
 * and refreshes the old and new rows, while tapping elsewhere on the row ends the activity with
 * that track as its result. Lifecycle callbacks pause, resume and finally release the preview
 * player.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.LocalAudioReader;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.LocalAudio;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.assets.AssetFileUtils;

import java.io.File;
import java.util.List;

public class ChooseAudioActivity extends AppCompatActivity {
    private List<Audio> audios;
    private ImageView back;
    private RecyclerView rv_audio;
    private AudioAdapter adapter;
    /**
     * Adapter index of the row being previewed, or -1 when nothing plays. onBindViewHolder shows
     * the animated pause icon only on this row.
     */
    private int currentPlayingPosition = -1;

    private MediaPlayer mediaPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_audio);

        LocalAudioReader reader = new LocalAudioReader();
        audios = reader.readAudios(this);
        File file = new File(getExternalCacheDir(), "Custom.mp4");
        // The bundled Custom.mp4 asset is copied into the external cache once and reused on later
        // openings.
        if (!file.exists()) {
            AssetFileUtils.copyAsset("Custom.mp4", file, getAssets());
        }
        LocalAudio localAudio = new LocalAudio(file.getAbsolutePath(), "", 0, "", "");
        localAudio.getAuthor().setDisplayName("Default");
        localAudio.setTitle("Default");
        // Inserted at index 0, so every track read from the device shifts down by one and row 0 is
        // always the default entry.
        audios.add(0, localAudio);
        Ultility.log("audios size = " + audios.size());
        for (int i = 0; i < audios.size(); i++) {
            // Each track's download path is set to its own file URI, so the returned track carries
            // its local location.
            audios.get(i).setDownloadPath(audios.get(i).getAudioFile().getUri());
        }

        adapter = new AudioAdapter();
        rv_audio = findViewById(R.id.rv_audio);
        rv_audio.setLayoutManager(new LinearLayoutManager(this));
        rv_audio.setAdapter(adapter);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Exceptions from the player's state are caught and ignored here.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Restarts a preview that onPause paused. When no preview is active, mediaPlayer is
            // null and nothing happens.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A preview paused by onPause is released too.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    private void playMedia() {
        Ultility.log("PlayMedia at position " + currentPlayingPosition + " " + audios.get(currentPlayingPosition).getAudioFile().getUri());
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // MediaPlayer.create prepares synchronously and returns null if the URI cannot be
            // played. The resulting exception is caught and printed.
            mediaPlayer = MediaPlayer
                    .create(this, Uri.parse(audios.get(currentPlayingPosition).getAudioFile().getUri()));
            // Looping keeps the preview running until the user toggles it off or picks another
            // row.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseAndReleaseMedia() {
        try {
            // Leaves mediaPlayer untouched unless it is currently playing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    private class AudioAdapter extends RecyclerView.Adapter<AudioVH> implements View.OnClickListener {
        @Override
        public AudioVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioVH(LayoutInflater.from(getBaseContext()).inflate(R.layout.choose_audio_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AudioVH holder, int position) {
            // A tap on the whole row selects the track through the adapter's onClick, while the
            // play button below has its own listener.
            holder.itemView.setOnClickListener(this);
            // Every list element must be a LocalAudio, otherwise this cast throws
            // ClassCastException.
            LocalAudio audio = (LocalAudio) audios.get(position);
            holder.title.setText(audio.getTitle());
            holder.author.setText(audio.getAuthor().getDisplayName());
            // Row 0 is the default track inserted in onCreate, so it shows the launcher icon
            // instead of a cover.
            if (position == 0) {
                Glide.with(getBaseContext()).load(R.drawable.ic_launcher).into(holder.icon);
            } else {
                Glide.with(getBaseContext()).load(audio.getCover()).into(holder.icon);
            }

            if (currentPlayingPosition == position) {
                holder.imv_play_pause.setImageResource(R.drawable.pause_animation_drawable);
                ((Animatable) holder.imv_play_pause.getDrawable()).start();
            } else {
                holder.imv_play_pause.setImageResource(R.mipmap.music_play);
            }

            // The row view is stored as the tag so the click handler can look up the row's current
            // adapter position, not the position captured at bind time.
            holder.imv_play_pause.setTag(holder.itemView);
            holder.imv_play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = rv_audio.getChildAdapterPosition((View) v.getTag());
                    pauseAndReleaseMedia();
                    adapter.notifyItemChanged(currentPlayingPosition);
                    rv_audio.requestLayout();
                    // Trace: with a preview on row 2, tapping row 2 stops it and sets -1. Tapping
                    // row 4 instead releases row 2's player, sets 4 and starts that track, and the
                    // final notify redraws row 4 with the pause animation.
                    if (position == currentPlayingPosition) {
                        currentPlayingPosition = -1;
                    } else {
                        currentPlayingPosition = position;
                        playMedia();
                    }
                    adapter.notifyItemChanged(currentPlayingPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return audios.size();
        }

        @Override
        public void onClick(View v) {
            // Returns the tapped track in the MUSIC extra with RESULT_OK and closes the screen.
            int position = rv_audio.getChildAdapterPosition(v);
            Audio audio = audios.get(position);
            Intent intent = new Intent();
            intent.putExtra("MUSIC", audio);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Caches the four views of a choose_audio_item row so binding does not repeat findViewById.
     */
    class AudioVH extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title, author;
        ImageView imv_play_pause;

        AudioVH(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            author = itemView.findViewById(R.id.author);
            imv_play_pause = itemView.findViewById(R.id.imv_play_pause);
        }
    }
}
