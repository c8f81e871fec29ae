/*
 * Runs the real activities under Robolectric and follows the same path a user takes. tapCategory
 * clicks a launcher row and captures the Intent it would start. Each later helper feeds that
 * captured Intent into the next activity, so every screen gets exactly the extras the previous one
 * produces. Database checks open DataManager on the same test application, so they read the rows
 * the screens wrote. Speech and audio are checked through Robolectric's TextToSpeech and
 * MediaPlayer shadows.
 */
package com.dalbera.africanstories.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbera.africanstories.DataManager;
import com.dalbera.africanstories.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a user does: from the launcher to a category's list to a story.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * setup drives the activity through create, start and resume. The list is the only child of
     * the content frame because MainActivity passes a bare ListView to setContentView. The started
     * Intent is recorded, not launched.
     */
    private Intent tapCategory(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private ActivityController<SubStoriesActivity> openCategory(int position) {
        return Robolectric.buildActivity(SubStoriesActivity.class, tapCategory(position)).setup();
    }

    private Intent tapStory(SubStoriesActivity sub, int position) {
        // Idling the main looper lets the RecyclerView lay out its rows before getChildAt. The
        // position counts laid-out children, which equals the adapter position while nothing is
        // scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) sub.findViewById(R.id.rvStories)).getChildAt(position).performClick();
        return shadowOf(sub).getNextStartedActivity();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private ActivityController<StoriesActivity> storyController(Intent intent) {
        return Robolectric.buildActivity(StoriesActivity.class, intent).setup();
    }

    private StoriesActivity openStory(Intent intent) {
        return storyController(intent).get();
    }

    private StoriesActivity openStory(int category, int position) {
        return openStory(tapStory(openCategory(category).get(), position));
    }

    /**
     * Returns null when read_time is still NULL, which is how the test tells an opened story from
     * an unopened one.
     */
    private String readTime(String storyId) {
        return DatabaseUtils.stringForQuery(new DataManager(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "SELECT read_time FROM stories WHERE story_id = ?", new String[]{storyId});
    }

    @Test
    public void startListsCategoriesAndOpensTheOneTapped() {
        // Position 1 must produce id 2 and the second name in the categories array.
        Intent intent = tapCategory(1);
        assertEquals(SubStoriesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("id", 0));
        assertEquals("Trickster Tales", intent.getStringExtra("name"));
    }

    @Test
    public void categoryListsItsStoriesAndOpensTheOneTapped() {
        SubStoriesActivity sub = openCategory(1).get();
        assertEquals("Trickster Tales", text(sub, R.id.tvName));
        assertEquals(Color.parseColor(MainActivity.theme), background(sub, R.id.rLayoutTop));

        Intent intent = tapStory(sub, 1);
        assertEquals(StoriesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Spider and the Honey Pot", intent.getStringExtra("story_title"));
        assertEquals("0", intent.getStringExtra("is_bookmark"));
        assertTrue(intent.getStringExtra("story").startsWith("Spider tied"));
        // Expects null because an empty file field is stored as NULL.
        assertNull(intent.getStringExtra("file"));
    }

    @Test
    public void categoryWithoutStoriesShowsNoData() {
        // Built by hand with id 99 so that no rows match and the list is empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubStoriesActivity.class).putExtra("id", 99);
        SubStoriesActivity sub = Robolectric.buildActivity(SubStoriesActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, sub.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeDarkensBothScreens() {
        // The night qualifier sets UI_MODE_NIGHT_YES. Going through the launcher means
        // MainActivity.onCreate has run, and set isDark, before the category screen is built.
        SubStoriesActivity sub = openCategory(0).get();
        assertEquals(Color.BLACK, background(sub, R.id.rLayout));
        StoriesActivity story = openStory(tapStory(sub, 0));
        assertEquals(Color.BLACK, background(story, R.id.rLayout));
        assertEquals(Color.WHITE, ((TextView) story.findViewById(R.id.tvStories)).getCurrentTextColor());
    }

    @Test
    public void openingAStoryShowsSavesAndRecordsIt() {
        StoriesActivity story = openStory(0, 0);
        assertTrue(text(story, R.id.tvStories).startsWith("An elephant"));
        // With no text_size preference stored, the test expects a text size of 20.
        assertEquals(20f, ((TextView) story.findViewById(R.id.tvStories)).getTextSize(), 0.01);
        assertEquals("1", story.getSharedPreferences("MyPref", 0).getString("story_id", null));
        // The first story of the first category has id 1 because ids follow file order. Opening it
        // must set read_time for that row and leave story 2 untouched.
        assertTrue(readTime("1") != null);
        assertNull(readTime("2"));
    }

    @Test
    public void recentStoryTitleAndStoredTextSize() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("text_size", "30").commit();
        // A hand-built Intent with is_recent, and the text_size preference stored as the string
        // "30" in the default preferences, rather than an Intent produced by the lists.
        StoriesActivity story = openStory(new Intent().putExtra("story", "Text").putExtra("is_recent", true));
        assertEquals("Recently read", text(story, R.id.tvTitle));
        assertEquals(30f, ((TextView) story.findViewById(R.id.tvStories)).getTextSize(), 0.01);
    }

    @Test
    public void playSpeaksCollapsedTextAndStopSwapsBack() {
        // The spaces, blank line and tab are expected to collapse into single spaces with the ends
        // trimmed, giving "Once upon a time".
        ActivityController<StoriesActivity> controller =
                storyController(new Intent().putExtra("story", "  Once\n\n  upon\ta time "));
        StoriesActivity story = controller.get();
        story.findViewById(R.id.ivPlay).performClick();
        assertEquals(View.VISIBLE, story.findViewById(R.id.ivStop).getVisibility());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not finish initialising by itself, so the test fires the listener with
        // SUCCESS to make the pending text get spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Once upon a time", shadowOf(tts).getLastSpokenText());

        story.findViewById(R.id.ivStop).performClick();
        assertEquals(View.VISIBLE, story.findViewById(R.id.ivPlay).getVisibility());
        assertTrue(shadowOf(tts).isShutdown());

        story.findViewById(R.id.ivPlay).performClick();
        story.onBackPressed();
        controller.pause().stop().destroy();
        // After playing again, leaving the screen must shut down the newest engine, not just the
        // one the earlier stop click closed.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void failedSpeechStartShowsToast() {
        StoriesActivity story = openStory(0, 0);
        story.findViewById(R.id.ivPlay).performClick();
        // ERROR goes to TTS.onInitListener, which the story screen is expected to answer with a
        // toast.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals("Not Support in your device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storyWithFilePlaysRawResource() {
        ShadowMediaPlayer[] players = new ShadowMediaPlayer[1];
        // Gives every data source a 300 ms duration so MediaPlayer.create can prepare. The create
        // listener keeps the shadow so the test can inspect it later.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players[0] = shadow);
        // The first story of the third category is expected to name a file that resolves to
        // R.raw.test.
        ActivityController<StoriesActivity> controller = storyController(tapStory(openCategory(2).get(), 0));
        StoriesActivity story = controller.get();
        story.findViewById(R.id.ivPlay).performClick();
        assertEquals(R.raw.test, players[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players[0].getState());

        story.findViewById(R.id.ivStop).performClick();
        // END is the state after release, so stop must release the player, not only stop it.
        assertEquals(ShadowMediaPlayer.State.END, players[0].getState());

        story.findViewById(R.id.ivPlay).performClick();
        story.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players[0].getState());
    }

    @Test
    public void shareSendsTextWithStoreLink() {
        StoriesActivity story = openStory(0, 0);
        story.findViewById(R.id.btnShare).performClick();
        // The screen starts a chooser, and the ACTION_SEND intent sits inside it as EXTRA_INTENT.
        Intent send = shadowOf(story).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("An elephant"));
        // The shared text must be the story followed by a newline and the app's store listing.
        assertTrue(text.endsWith("\nhttps://play.google.com/store/apps/details?id=com.dalbera.africanstories"));
    }

    @Test
    public void bookmarkFlipsDatabaseIconAndList() {
        ActivityController<SubStoriesActivity> sub = openCategory(0);
        StoriesActivity story = openStory(tapStory(sub.get(), 0));
        ImageView btnBookMark = story.findViewById(R.id.btnBookMark);

        btnBookMark.performClick();
        assertEquals(R.drawable.ic_bookmark_fill, shadowOf(btnBookMark.getDrawable()).getCreatedFromResId());
        assertEquals("Stories Bookmark.", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the category screen is expected to reload its list, so the next tap
        // carries the updated is_bookmark.
        sub.pause().resume();
        assertEquals("1", tapStory(sub.get(), 0).getStringExtra("is_bookmark"));

        btnBookMark.performClick();
        assertEquals(R.drawable.ic_bookmark_outline, shadowOf(btnBookMark.getDrawable()).getCreatedFromResId());
        // The toast count stays at 1, so removing a bookmark must show no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());
        sub.pause().resume();
        assertEquals("0", tapStory(sub.get(), 0).getStringExtra("is_bookmark"));
    }

    @Test
    public void backIconsCloseTheScreens() {
        SubStoriesActivity sub = openCategory(0).get();
        StoriesActivity story = openStory(tapStory(sub, 0));
        story.findViewById(R.id.tvBack).performClick();
        // Both back controls are expected to finish their screens rather than start another
        // activity.
        assertTrue(story.isFinishing());
        sub.findViewById(R.id.ivBack).performClick();
        assertTrue(sub.isFinishing());
    }
}
