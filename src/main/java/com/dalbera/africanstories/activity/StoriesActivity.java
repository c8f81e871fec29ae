/*
 * Shows one story's text with a themed header, lets the reader hear it, share it and toggle its
 * bookmark, and shows an interstitial ad on leaving. onCreate reads the story fields from the
 * launching intent, copies them into MyPref and DataManager, then wires the buttons. Playback
 * takes one of two paths: a bundled raw sound through Mp3Play when a "file" extra is present,
 * otherwise text-to-speech through TTS, with this activity receiving the engine's init result.
 * Playback is stopped again by the stop button, by later resumes and by onDestroy.
 */
package com.dalbera.africanstories.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dalbera.africanstories.DataManager;
import com.dalbera.africanstories.R;
import com.dalbera.africanstories.utils.Mp3Play;
import com.dalbera.africanstories.utils.MyPref;
import com.dalbera.africanstories.utils.SPmanager;
import com.dalbera.africanstories.utils.TTS;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class StoriesActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    TextView tvTitle, tvStories;
    LinearLayout btnPlay;

    ImageView ivPlay, ivStop, btnShare;

    ImageView btnBookMark;
    RelativeLayout rLayout, rLayoutTop;
    ImageView tvBack;
    /**
     * is_bookmark starts as "0" so that a missing extra reads as not bookmarked. file starts
     * non-null, so with no extras at all the sound path is taken; Bundle.getString turns it null
     * when a bundle exists but lacks the "file" key, which selects speech instead.
     */
    String is_bookmark = "0", file="";
    int read_state, story_id;
    String story, story_title;
    DataManager dataManager;
    boolean isBookMark = false;
    boolean isRecent = false;
    /**
     * Marks that the first onResume after onCreate has happened, so only later resumes stop
     * playback.
     */
    boolean hasResumed = false;
    MyPref myPref;
    private InterstitialAd interstitialAd;
    CardView cardView;

    /**
     * Created with the activity and shared by onCreate, the play and stop buttons, onResume and
     * onDestroy, so every one of them acts on the same player.
     */
    Mp3Play mp3Play = new Mp3Play();
    /**
     * Raw resource id resolved once in onCreate and reused by the play button; it is left at 0
     * when file is null.
     */
    int resID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);

        // From M on, the translucent flag is cleared and system bar backgrounds are enabled so the
        // status bar colour can be set. On Lollipop only the colour is set. MainActivity.theme
        // must be a string that Color.parseColor accepts, or it throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(MainActivity.theme));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(MainActivity.theme));
        }

        // Each extra is read only when the intent carries a bundle; otherwise the field keeps its
        // default (0, null or false).
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            read_state = bundle.getInt("read_state");
        }
        if (bundle != null) {
            story_id = bundle.getInt("story_id");
        }
        if (bundle != null) {
            story = bundle.getString("story");
        }
        if (bundle != null) {
            story_title = bundle.getString("story_title");
        }
        if (bundle != null) {
            is_bookmark = bundle.getString("is_bookmark");
        }
        if (bundle != null) {
            isRecent = bundle.getBoolean("is_recent");
        }
        if (bundle != null) {
            file = bundle.getString("file");
        }

        Intent in = getIntent();
        Bundle bn = in.getExtras();
        // This read is guarded by hasExtra, so it replaces is_bookmark only when the key exists.
        // bn is then non-null because the intent has at least one extra.
        if(in.hasExtra("is_bookmark")) {
            is_bookmark = bn.getString("is_bookmark");
        }

        // Audio starts as soon as the screen opens when a file is given; the speech path waits for
        // the play button.
        if (file != null) {

            resID = getResources().getIdentifier("test", "raw",  this.getPackageName());

            Log.e("------", resID+ "   " );
            Log.e("------", resID+ "   " );
            Log.e("------", resID+ "   " );
            Log.e("------", resID+ "   " );
            Log.e("------", resID+ "   " );
            mp3Play.play(getApplicationContext(), resID);

        }

        // The current story's fields are written to preferences, with the numeric ones as decimal
        // strings, e.g. story_id 7 becomes "7".
        myPref = MyPref.getPreferences(getApplicationContext());
        myPref.setReadState(String.valueOf(read_state));
        myPref.setStoryId(String.valueOf(story_id));
        myPref.setStory(story);
        myPref.setStoryTitle(story_title);
        myPref.setIsBookmark(is_bookmark);

        dataManager = new DataManager(this);
        // Runs on every open of this screen, passing the story id as a string.
        dataManager.recentStories(String.valueOf(story_id));

        tvTitle = findViewById(R.id.tvTitle);
        ivPlay = findViewById(R.id.ivPlay);
        btnShare = findViewById(R.id.btnShare);
        btnBookMark = findViewById(R.id.btnBookMark);
        rLayout = findViewById(R.id.rLayout);
        tvBack = findViewById(R.id.tvBack);
        tvStories = findViewById(R.id.tvStories);
        ivStop = findViewById(R.id.ivStop);
        btnPlay = findViewById(R.id.btnPlay);
        rLayoutTop = findViewById(R.id.rLayoutTop);
        cardView = findViewById(R.id.cardView);

        rLayoutTop.setBackgroundColor(Color.parseColor(MainActivity.theme));
        cardView.setCardBackgroundColor(Color.parseColor(MainActivity.theme));

        // The play/stop control is shown only when the play_button string resource equals "true",
        // ignoring case.
        if (getResources().getString(R.string.play_button).equalsIgnoreCase("true")) {
            btnPlay.setVisibility(View.VISIBLE);
        } else {
            btnPlay.setVisibility(View.GONE);
        }

        // A saved size is parsed as a float and applied in sp; a stored value that is not a number
        // would throw NumberFormatException. With nothing saved, 20 sp is used.
        String str = SPmanager.getPreference(this, "text_size");
        if (str != null) {
            tvStories.setTextSize(Float.parseFloat(str));
        } else {
            tvStories.setTextSize(20);
        }

        // The header text and icons take black in dark mode and white otherwise, while the story
        // body takes the opposite colour so it contrasts with the background.
        if (MainActivity.isDark) {
            rLayout.setBackgroundColor(getResources().getColor(R.color.black));
            tvTitle.setTextColor(getResources().getColor(R.color.black));
            tvStories.setTextColor(getResources().getColor(R.color.white));
            btnBookMark.setColorFilter(getResources().getColor(R.color.black));
            tvBack.setColorFilter(getResources().getColor(R.color.black));
            btnShare.setColorFilter(getResources().getColor(R.color.black));

            ivPlay.setColorFilter(getResources().getColor(R.color.black));
            ivStop.setColorFilter(getResources().getColor(R.color.black));
        } else {
            rLayout.setBackgroundColor(getResources().getColor(R.color.white));
            tvTitle.setTextColor(getResources().getColor(R.color.white));
            tvStories.setTextColor(getResources().getColor(R.color.black));
            btnBookMark.setColorFilter(getResources().getColor(R.color.white));
            tvBack.setColorFilter(getResources().getColor(R.color.white));
            btnShare.setColorFilter(getResources().getColor(R.color.white));
            ivPlay.setColorFilter(getResources().getColor(R.color.white));
            ivStop.setColorFilter(getResources().getColor(R.color.white));
        }

        if(isRecent){
            tvTitle.setText("Recently read");
        }else{
            tvTitle.setText(" ");
        }

        tvStories.setText(story);

        // Only "1" fills the icon and sets the flag. Null, "0" and "" show the outline. Any other
        // value, such as "2", matches neither branch, so the layout's own icon stays and
        // isBookMark stays false.
        if (is_bookmark != null && !is_bookmark.equals("0") && !is_bookmark.equals("")) {
            if (is_bookmark.equals("1")) {
                btnBookMark.setImageResource(R.drawable.ic_bookmark_fill);

                isBookMark = true;
            }
        } else {
            btnBookMark.setImageResource(R.drawable.ic_bookmark_outline);

            isBookMark = false;
        }

        // Stores this activity in TTS's static field so onInit below receives the engine's status.
        TTS.onInitListener = this;
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivStop.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.GONE);


                if (file != null) {

                    mp3Play.play(getApplicationContext(), resID);

                } else {

                    // Collapses every whitespace run to one space and trims the ends before
                    // speaking, e.g. "  Once\n\n upon " becomes "Once upon". The result is written
                    // back into story.
                    story = story.trim().replaceAll("\\s+", " ");
                    TTS.Talk(getApplicationContext(), story);

                }

            }
        });

        ivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stop button stops both players, so it works whichever path was used to start
                // playback.
                ivStop.setVisibility(View.GONE);
                ivPlay.setVisibility(View.VISIBLE);
                TTS.stop();
                mp3Play.stop();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares plain text made of the story followed by a store listing link built from
                // this app's package name.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "StoryCorner");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, story + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        btnBookMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before it is tested, so true here means the story has just
                // been bookmarked and is saved through DataManager.
                isBookMark = !isBookMark;

                if (isBookMark) {

                    dataManager.bookMarkStories(String.valueOf(story_id));
                    btnBookMark.setImageResource(R.drawable.ic_bookmark_fill);


                    Toast.makeText(getApplicationContext(), "Stories Bookmark.", Toast.LENGTH_SHORT).show();
                } else {
                    btnBookMark.setImageResource(R.drawable.ic_bookmark_outline);

                    dataManager.unBookMarkStories(String.valueOf(story_id));
                }
            }
        });
    }

    /**
     * Loads a fresh interstitial each time the screen resumes. Later resumes stop any playback;
     * the first one follows onCreate and keeps its audio playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        interstitialAd();
        if (hasResumed) {
            TTS.stop();
            mp3Play.stop();
        }
        hasResumed = true;

    }

    /**
     * Leaving the screen stops and releases whatever is still playing.
     */
    @Override
    protected void onDestroy() {
        TTS.stop();
        mp3Play.stop();
        super.onDestroy();
    }

    public void onBack(View view) {
        onBackPressed();
    }

    private void interstitialAd() {
        interstitialAd = new InterstitialAd(StoriesActivity.this);
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_id));
        AdRequest interAd = new AdRequest.Builder().build();
        interstitialAd.loadAd(interAd);
        // The listener is attached after loadAd, and each call builds a new ad object that
        // replaces the previous one.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the shown ad calls onBackPressed again.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first, and the interstitial is shown afterwards only if it has
        // already loaded.
        super.onBackPressed();
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            onBackPressed();
            e.getMessage();
            Log.e("TAG", "onAdLoaded: " + e.getMessage());
        }
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Toast.makeText(this, "Not Support in your device", Toast.LENGTH_SHORT).show();
        }
    }
}
