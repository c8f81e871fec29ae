/*
 * Lists the stories of one category passed in by the launching intent and opens a chosen story in
 * StoriesActivity. onCreate reads the category id, image resource and name, loads a banner ad and
 * applies the theme colours to the header. onResume reloads the list from DataManager on every
 * return, so changes made in the story screen show up, and rebuilds the adapter. Leaving the
 * screen works as in StoriesActivity: the activity finishes and then a loaded interstitial is
 * shown.
 */
package com.dalbera.africanstories.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbera.africanstories.DataManager;
import com.dalbera.africanstories.R;
import com.dalbera.africanstories.adapter.StoriesAdapter;
import com.dalbera.africanstories.model.StoriesModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class SubStoriesActivity extends AppCompatActivity {

    DataManager dataManager;
    RecyclerView rvStories;
    RelativeLayout rLayout, rLayoutTop;


    TextView tvName, tvNoData;

    ImageView ivBack, ivImage;

    /**
     * id is the category whose stories are listed, and img is a drawable resource id shown in the
     * header.
     */
    int id, img;
    String name;
    ArrayList<StoriesModel> storiesModels = new ArrayList<>();
    StoriesAdapter storiesAdapter;

    private InterstitialAd interstitialAd;

    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_stories);

        // Same status bar handling as StoriesActivity. The theme string must parse as a colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(MainActivity.theme));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(MainActivity.theme));
        }

        // Without extras, id stays 0, img stays 0 and name stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        if (bundle != null) {
            img = bundle.getInt("img");
        }
        if (bundle != null) {
            name = bundle.getString("name");
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The banner is taken from the layout and given an empty ad request.
        mAdView = findViewById(R.id.mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);

        tvNoData = findViewById(R.id.tvNoData);
        ivImage = findViewById(R.id.ivImage);
        tvName = findViewById(R.id.tvName);
        rLayout = findViewById(R.id.rLayout);
        ivBack = findViewById(R.id.ivBack);
        rLayoutTop = findViewById(R.id.rLayoutTop);

        rLayoutTop.setBackgroundColor(Color.parseColor(MainActivity.theme));

        // Dark mode uses a black background with black header text and icon and white empty-list
        // text; light mode reverses these colours.
        if (MainActivity.isDark) {
            rLayout.setBackgroundColor(getResources().getColor(R.color.black));
            tvName.setTextColor(getResources().getColor(R.color.black));
            tvNoData.setTextColor(getResources().getColor(R.color.white));

            ivBack.setColorFilter(getResources().getColor(R.color.black));
        } else {
            rLayout.setBackgroundColor(getResources().getColor(R.color.white));
            tvName.setTextColor(getResources().getColor(R.color.white));
            tvNoData.setTextColor(getResources().getColor(R.color.black));

            ivBack.setColorFilter(getResources().getColor(R.color.white));
        }

        tvName.setText(name);
        ivImage.setImageResource(img);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new interstitial is loaded on every resume, so the one shown on back is always the
        // latest.
        interstitialAd();

        dataManager = new DataManager(this);
        // The query runs here rather than in onCreate so returning from a story shows fresh
        // bookmark and read data. The id is passed as a decimal string.
        storiesModels = dataManager.getStoriesData(String.valueOf(id));


        // An empty result shows the "no data" label, while the list keeps an empty adapter.
        if (storiesModels.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }

        rvStories = findViewById(R.id.rvStories);
        rvStories.setHasFixedSize(true);
        rvStories.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is rebuilt on each resume around the newly loaded list instead of being
        // updated in place.
        storiesAdapter = new StoriesAdapter(getApplicationContext(), storiesModels, new StoriesAdapter.OnClick() {
            @Override
            public void OnClickListener(StoriesModel storiesModel) {
                Log.e("----",   storiesModel.category_id + "  "  );

                // The extra keys match the ones StoriesActivity reads; a null file on the model
                // makes the story screen use text-to-speech instead of a raw sound.
                Intent intent = new Intent(getApplicationContext(), StoriesActivity.class);
                intent.putExtra("story", storiesModel.story);
                intent.putExtra("story_title", storiesModel.story_title);
                intent.putExtra("story_id", storiesModel.story_id);
                intent.putExtra("read_state", storiesModel.read_state);
                intent.putExtra("is_bookmark", storiesModel.is_bookmark);
                intent.putExtra("file", storiesModel.file);


                startActivity(intent);
            }
        });
        rvStories.setAdapter(storiesAdapter);
    }

    private void interstitialAd() {
        interstitialAd = new InterstitialAd(SubStoriesActivity.this);
        interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.interstitial_id));
        AdRequest interAd =  new AdRequest.Builder().build();
        interstitialAd.loadAd(interAd);
        interstitialAd.setAdListener(new AdListener (){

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
                // Closing the ad calls onBackPressed again.
                onBackPressed();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The activity is finished first, then the interstitial is shown only if it has finished
        // loading.
        super.onBackPressed();
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            onBackPressed();
            e.getMessage();
            Log.e("TAG", "onAdLoaded: "+e.getMessage());
        }

    }

}
