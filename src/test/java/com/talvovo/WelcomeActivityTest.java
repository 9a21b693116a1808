/*
 * Robolectric tests for the welcome flow, using the test assets game.json, data.zip and apk.apk.
 * Some tests start the real WelcomeActivity and let StartApp.runUntil drive the main looper while
 * the unpack thread works. Others place WelcomeLayout on another activity with a hand-made
 * GameBean, to choose the union or ShiBa style or to drop the data pack. The checks cover screen
 * texts, contact row orientation, the three-second close, unpacking only once, the installer
 * intent, failure with tap-to-retry, and the order of InstallCallback calls.
 */
package com.talvovo;

import static com.talvovo.StartApp.runUntil;
import static com.talvovo.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvovo.activity.InstallCallback;
import com.talvovo.activity.WelcomeActivity;
import com.talvovo.bean.GameBean;
import com.talvovo.utils.AssetsUtil;
import com.talvovo.widget.WelcomeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Path, relative to the external storage root, of the file that data.zip is expected to unpack
     * to. Its first bytes are checked below.
     */
    private static final String OBB = "Android/obb/com.example.game/main.1.com.example.game.obb";
    /**
     * Exact status text the failure test waits for before tapping to retry.
     */
    private static final String FAILED = "数据解压失败，请点击重试！";

    /** An activity whose assets hold no data.zip. */
    public static class NoPackActivity extends Activity {
        /**
         * The system AssetManager holds only framework assets, so no data.zip is found here.
         * Screens on this activity take the no-pack path without starting an unpack thread.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    /**
     * Builds the bean directly instead of reading game.json, so each test can pick isUnion and
     * isShiBa.
     */
    private static GameBean bean(boolean isUnion, boolean isShiBa) {
        GameBean gameBean = new GameBean();
        gameBean.name = "游戏";
        gameBean.content = "内容";
        gameBean.channelTitle = "渠道";
        gameBean.isUnion = isUnion;
        gameBean.isShiBa = isShiBa;
        return gameBean;
    }

    /**
     * Repeats the core of WelcomeActivity.onCreate, without its background and gravity, so any
     * activity can host a chosen GameBean.
     */
    private static LinearLayout show(Activity activity, GameBean gameBean) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        new WelcomeLayout(activity, gameBean).addView(linearLayout);
        activity.setContentView(linearLayout);
        return linearLayout;
    }

    private static List<String> strings(View screen) {
        List<String> strings = new ArrayList<>();
        for (TextView textView : texts(screen)) {
            strings.add(textView.getText().toString());
        }
        return strings;
    }

    /**
     * Returns the parent of the first text starting with the QQ group label. get() throws if there
     * is none, and the cast fails if that parent is not a LinearLayout; either one fails the test.
     */
    private static LinearLayout contactRow(View screen) {
        return (LinearLayout) texts(screen).stream()
                .filter(t -> t.getText().toString().startsWith("QQ群")).findFirst().get().getParent();
    }

    @Test
    public void normalScreenShowsTheGameFromTheSettingsFile() {
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View screen = activity.findViewById(android.R.id.content);
        // subList(1, 6) skips index 0, which holds the status text, and compares the next five
        // texts in screen order.
        assertEquals(List.of("示例游戏", "破解内容:", "1. 无限金币\n2. 解锁全部关卡",
                "QQ群：12345678", "关注：示例工作室（example_studio）"), strings(screen).subList(1, 6));
        // In the default portrait configuration the contact lines are stacked.
        assertEquals(LinearLayout.VERTICAL, contactRow(screen).getOrientation());
        // Lets the background unpack finish before the test ends, so its thread does not outlive
        // the test.
        runUntil(activity::isFinishing);
    }

    @Test
    @Config(qualifiers = "land")
    public void unionScreenInLandscapeSetsTheContactsSideBySide() {
        // The expected list starts directly with the union title, with no status text in front,
        // because this activity has no data pack.
        LinearLayout screen = show(Robolectric.buildActivity(NoPackActivity.class).setup().get(), bean(true, false));
        assertEquals(List.of("联合首发", "示例工作室", "出品", "渠道", "发布", "游戏", "内容",
                "QQ群：12345678", "关注：示例工作室（example_studio）"), strings(screen));
        assertEquals(LinearLayout.HORIZONTAL, contactRow(screen).getOrientation());
    }

    @Test
    public void shiBaScreenShowsThePortraitTopImageUnderTheStatusText() {
        // A plain Activity sees the app's own assets, so data.zip is present and an unpack runs;
        // the test therefore waits for the screen to close at the end.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = show(activity, bean(false, true));
        RelativeLayout top = (RelativeLayout) screen.getChildAt(0);
        ImageView topImage = (ImageView) top.getChildAt(0);
        // In portrait the top image is the taller-than-wide variant, with the status TextView
        // placed after it in the same RelativeLayout.
        assertTrue(topImage.getDrawable().getIntrinsicHeight() > topImage.getDrawable().getIntrinsicWidth());
        assertTrue(top.getChildAt(1) instanceof TextView);
        LinearLayout band = (LinearLayout) screen.getChildAt(1);
        assertTrue(((ImageView) band.getChildAt(0)).getDrawable() != null);
        runUntil(activity::isFinishing);
    }

    @Test
    public void withoutDataPackTheScreenClosesAfterThreeSeconds() {
        Activity activity = Robolectric.buildActivity(NoPackActivity.class).setup().get();
        show(activity, bean(false, false));
        // idleFor advances the looper clock, not wall time. At 2999 ms the screen must still be
        // open, and exactly 1 ms later it must be closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dataPackIsUnpackedOnceThenTheApkHandedToTheInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        runUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        File obb = new File(Environment.getExternalStorageDirectory(), OBB);
        // Checks the content, not just the existence, of the unpacked file.
        assertTrue(new String(Files.readAllBytes(obb.toPath()), "UTF-8").startsWith("placeholder game data"));
        // A successful unpack records KEY_UNZIP in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("KEY_UNZIP", false));
        File apk = new File(activity.getFilesDir(), "apk.apk");
        assertTrue(apk.isFile());
        // The apk copied into filesDir is handed over as a VIEW intent with its file URI and the
        // package-archive MIME type.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(strings(activity.findViewById(android.R.id.content)).contains("数据解压完成"));

        // After the obb is deleted, a second launch must not unpack again, because KEY_UNZIP is
        // already true. It just closes after 3000 ms, leaves the obb missing and starts no
        // installer.
        assertTrue(obb.delete());
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(again.isFinishing());
        assertFalse(obb.exists());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void failedUnpackSaysSoAndATapRetries() throws Exception {
        // A plain file named Android at the storage root makes mkdirs fail for Android/obb/..., so
        // the unpack throws and onFail fires.
        File blocker = new File(Environment.getExternalStorageDirectory(), "Android");
        assertTrue(blocker.createNewFile());
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Index 0 is the status TextView, which also takes the tap to retry.
        TextView status = texts(activity.findViewById(android.R.id.content)).get(0);
        runUntil(() -> status.getText().toString().equals(FAILED));
        assertEquals(FAILED, status.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed unpack leaves the screen open, starts no installer and does not set KEY_UNZIP.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("KEY_UNZIP", false));

        // With the blocker removed, clicking the status text retries the unpack, which now
        // succeeds and closes the screen.
        assertTrue(blocker.delete());
        status.performClick();
        runUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(new File(Environment.getExternalStorageDirectory(), OBB).isFile());
    }

    @Test
    public void assetsUtilFindsOnlyShippedFiles() {
        assertTrue(AssetsUtil.isFileExists(RuntimeEnvironment.getApplication(), "data.zip"));
        assertFalse(AssetsUtil.isFileExists(RuntimeEnvironment.getApplication(), "missing.zip"));
    }

    @Test
    public void unpackProgressRisesToTheWholePackBeforeTheApkIsCopied() {
        // last holds the latest size and endSize. Starting endSize at -1 lets the first progress
        // call pass the strictly-rising check.
        final List<String> calls = new ArrayList<>();
        final long[] last = {-1, -1};
        AssetsUtil.installApk(RuntimeEnvironment.getApplication(), "data.zip", "apk.apk", new InstallCallback() {
            @Override
            public void onUnZipProgress(long size, long endSize) {
                // This assertion runs on the worker thread. An AssertionError there is not an
                // IOException, so it ends the thread without any later callback, and the wait
                // below runs out its 30 s before the list comparison fails.
                assertTrue(endSize > last[1]);
                last[0] = size;
                last[1] = endSize;
            }

            @Override
            public void onUnZipSuccess() {
                // Records true only when the final endSize equals size, which needs the drain of
                // the zip's trailing directory in unzip.
                calls.add("unzip " + (last[1] == last[0]));
            }

            @Override
            public void onFail() {
                calls.add("fail");
            }

            @Override
            public void onCopyApkSuccess(String path) {
                calls.add("copy " + new File(path).isFile());
            }

            @Override
            public void onDone() {
                calls.add("done");
            }
        });
        // Stops on either terminal callback, so a failure shows up as a wrong list rather than a
        // timeout.
        runUntil(() -> calls.contains("done") || calls.contains("fail"));
        assertEquals(List.of("unzip true", "copy true", "done"), calls);
    }
}
