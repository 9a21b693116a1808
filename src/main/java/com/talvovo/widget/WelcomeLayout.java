/*
 * Builds a welcome screen inside a caller-supplied LinearLayout and, when a bundled data archive
 * is present and not yet marked unpacked, starts unpacking it through AssetsUtil.installApk.
 * addView(LinearLayout) picks the path: with the archive, an anonymous InstallCallback reports
 * progress, success and failure into a shared status TextView, hands a copied package to the
 * system installer, and closes the Activity on completion. Without it, the screen closes itself
 * after three seconds. One of three layout builders then fills the page, chosen by GameBean flags,
 * and only those builders create the status text that a tap-to-retry listener is attached to
 * afterwards.
 */
package com.talvovo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvovo.activity.InstallCallback;
import com.talvovo.bean.GameBean;
import com.talvovo.utils.AssetsUtil;
import com.talvovo.utils.ToolsUtils;

import java.io.File;

/**
 * @Description welcome的显示布局
 */
public class WelcomeLayout {

    /**
     * Asset name of the package file, passed to AssetsUtil.installApk together with the archive
     * name.
     */
    private static final String APK_PATH = "apk.apk";
    /**
     * Asset name of the data archive; its presence in assets decides whether the unpack path runs
     * at all.
     */
    private static final String ZIP_PATH = "data.zip";
    /**
     * Preference key set to true only after a successful unpack, so later launches skip the
     * archive even though it is still in assets.
     */
    private static final String KEY_UNZIP = "KEY_UNZIP";
    private Context mContext;
    /**
     * Supplies the style flags (isNormal, isUnion) and the name, content and channel title texts
     * shown by the layout builders.
     */
    private GameBean mGameBean;
    /**
     * Set only on the unpack path; process() passes it on, and a null value here also stops the
     * retry listener from being attached.
     */
    private InstallCallback mInstallCallback;
    /**
     * Status line for unpack progress; stays null until a layout builder runs with a non-null
     * callback, and the shiBa builder adds it only in that case, so every writer checks it first.
     */
    private TextView mUnzipTV;
    /**
     * Set true by onFail and cleared by process(), so a tap retries only after a reported failure
     * and not while a run is in progress.
     */
    private boolean mProccessError;
    private SharedPreferences mPreferences;
    /**
     * Static and bound to the main looper, so callback work posted here runs on the UI thread
     * whichever thread the installer calls back on.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stores the context and bean; the default preferences come from the application context, so
     * the unpack flag is shared by every instance in the app.
     */
    public WelcomeLayout(Context context, GameBean gameBean) {
        mContext = context;
        mGameBean = gameBean;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
    }

    /**
     * Order matters: process() starts before any view exists, so early progress callbacks find
     * mUnzipTV null and skip their text; the builder then creates the status view, and only after
     * that can the retry listener be wired. unzipCallback stays null on the no-archive path, which
     * tells each builder to leave out the status line.
     */
    public void addView(LinearLayout linearLayout) {
        boolean isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean isUnzip = mPreferences.getBoolean(KEY_UNZIP, false);
        InstallCallback unzipCallback = null;
        // Both conditions are needed: an archive already unpacked earlier, or no archive in
        // assets, leads to the timed close instead.
        if (!isUnzip && AssetsUtil.isFileExists(mContext, ZIP_PATH)) {
            unzipCallback = new InstallCallback() {
                // Percentage is integer long arithmetic, truncated: size 2000 and endSize 500 give
                // 500*100/2000 = 25. size must be non-zero for the division.
                @Override
                public void onUnZipProgress(final long size, final long endSize) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mUnzipTV != null) {
                                mUnzipTV.setText("数据解压中... " + (endSize * 100 / size) + "%");
                            }
                        }
                    });
                }

                // The flag is written inside the posted runnable, so it is recorded on the main
                // thread just before the text changes to the done message.
                @Override
                public void onUnZipSuccess() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 解压成功，记录状态
                            mPreferences.edit().putBoolean(KEY_UNZIP, true).apply();
                            if (mUnzipTV != null) {
                                mUnzipTV.setText("数据解压完成");
                            }
                        }
                    });
                }

                // Marks the error so the next tap on the status text re-runs process(); the text
                // prompts the user to tap.
                @Override
                public void onFail() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProccessError = true;
                            if (mUnzipTV != null) {
                                mUnzipTV.setText("数据解压失败，请点击重试！");
                            }
                        }
                    });
                }

                // Unlike the other callbacks this is not posted to the handler, so installApp runs
                // on whatever thread the installer uses for this call.
                @Override
                public void onCopyApkSuccess(String path) {
                    installApp(mContext, path);
                }

                // Closing is posted to the main thread; finish() only acts when the context is an
                // Activity.
                @Override
                public void onDone() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            };
            // Stored before process() because process() reads the field, not the local variable.
            mInstallCallback = unzipCallback;
            process();
        } else {
            // 没有数据包，过3s关闭
            linearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
        // isNormal selects the text-based layouts, and isUnion picks the two-logo variant among
        // them; anything else gets the full-image layout.
        if (mGameBean.isNormal()) {
            if (mGameBean.isUnion) {
                addUnionView(linearLayout, isPortrait, unzipCallback);
            } else {
                addView(linearLayout, isPortrait, unzipCallback);
            }
        } else {
            // 非普通样式
            addShiBaView(linearLayout, isPortrait, unzipCallback);
        }
        // 点击重试功能
        if (mInstallCallback != null && mUnzipTV != null) {
            mUnzipTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProccessError) {
                        process();
                    }
                }
            });
        }
    }

    /**
     * Clears the error flag first so a second tap before the next failure cannot start a parallel
     * run.
     */
    private void process() {
        mProccessError = false;
        AssetsUtil.installApk(mContext, ZIP_PATH, APK_PATH, mInstallCallback);
    }

    /**
     * Makes the file and its parent folders world-readable inside internal storage, then asks the
     * system to open it with the package-archive MIME type. FLAG_ACTIVITY_NEW_TASK lets this start
     * from a non-Activity context. Any exception, including one from startActivity, is only
     * printed, so a failed launch leaves the screen as it is.
     */
    private void installApp(Context context, String resultFilePath) {
        try {
            chmod777(context, resultFilePath);
            File resultFile = new File(resultFilePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(resultFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks upward from the given path, running chmod 777 on each level while the path still
     * starts with the app files directory. Example: filesDir/a/b.apk changes b.apk, then
     * filesDir/a, then filesDir itself; its parent fails the prefix test and the recursion stops.
     * Paths outside filesDir are left untouched.
     */
    private static void chmod777(Context context, String path) {
        if (path.startsWith(context.getFilesDir().getAbsolutePath())) {
            try {
                Runtime.getRuntime().exec("chmod 777 " + path);
                File file = new File(path);
                chmod777(context, file.getParent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the parent between a large top image and a white strip with a centred logo, using the
     * weights as proportions. Portrait gives the image 1416/(1416+310), about 82%, and landscape
     * gives it 810/(810+270) = 75%. Each child has a zero height in the weight direction, so the
     * weights alone decide the sizes.
     */
    public void addShiBaView(LinearLayout mLinearLayout, boolean isPortrait, InstallCallback unzipCallback) {
        Context context = mContext;

        RelativeLayout relativeLayout = new RelativeLayout(context);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        if (isPortrait) {
            imageViewParam.weight = 1416;
            // Portrait and landscape use different top bitmaps so each matches its weight ratio;
            // CENTER_CROP below fills the area and crops any overflow.
            imageView.setImageBitmap(AssetsUtil.getShiBaTopP(context));
        } else {
            imageViewParam.weight = 810;
            imageView.setImageBitmap(AssetsUtil.getShiBaTopH(context));
        }
        // The weight params go on the RelativeLayout wrapper, while the image inside fills that
        // wrapper, so the status text can overlay the image's bottom edge.
        mLinearLayout.addView(relativeLayout, imageViewParam);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.GRAY);
        RelativeLayout.LayoutParams imageViewParam2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(imageView, imageViewParam2);

        // The status line exists only on the unpack path; its placeholder text is replaced by the
        // first progress update.
        if (unzipCallback != null) {
            TextView textView = new TextView(context);
            textView.setText("XXXXXX");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(Color.parseColor("#333333"));
            RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // 10 dp above the bottom of the image area, converted to pixels for this device.
            textViewParam.bottomMargin = ToolsUtils.dis2px(context, 10);
            relativeLayout.addView(textView, textViewParam);
            mUnzipTV = textView;
        }

        LinearLayout linearV3 = new LinearLayout(context);
        LinearLayout.LayoutParams linearV3Param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        if (isPortrait) {
            linearV3Param.weight = 310;
        } else {
            linearV3Param.weight = 270;
        }
        linearV3.setBackgroundColor(Color.WHITE);
        mLinearLayout.addView(linearV3, linearV3Param);
        // Centring the strip puts the logo in the middle of the bottom share without any spacer
        // views.
        linearV3.setGravity(Gravity.CENTER);

        ImageView imageView2 = new ImageView(context);
        imageView2.setImageBitmap(AssetsUtil.getShiBaLogo(context));
        linearV3.addView(imageView2);
    }

    /**
     * Stacks the logo, the game name, a label, the content text and a contact row, with empty
     * 1-pixel-wide Views of zero height as weighted spacers. In a vertical parent the spacers
     * split whatever height the fixed-size items leave. Portrait weights total 1118 with the
     * status block, so the top spacer gets 264/1118 of the free height; without it the total is
     * 873.
     */
    public void addView(LinearLayout mLinearLayout, boolean isPortrait, InstallCallback unzipCallback) {
        Context context = mContext;
        final GameBean options = mGameBean;

        View view = new View(context);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam.weight = 264;
        } else {
            viewParam.weight = 110;
        }
        // First spacer pushes the logo down; its weight differs by orientation because the free
        // height differs.
        mLinearLayout.addView(view, viewParam);

        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(ToolsUtils.getLogo());
        LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(imageView, imageViewParam);

        View view2 = new View(context);
        LinearLayout.LayoutParams viewParam2 = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam2.weight = 246;
        } else {
            viewParam2.weight = 92;
        }
        mLinearLayout.addView(view2, viewParam2);

        // These two spacers and the status text appear only with a callback; leaving them out
        // shifts all weights below, so the remaining spacers grow.
        if (unzipCallback != null) {
            View view3 = new View(context);
            LinearLayout.LayoutParams viewParam3 = new LinearLayout.LayoutParams(1, 0);
            if (isPortrait) {
                viewParam3.weight = 118;
            } else {
                viewParam3.weight = 27;
            }
            mLinearLayout.addView(view3, viewParam3);

            TextView textView = new TextView(context);
            // Starts empty; onUnZipProgress and the other callbacks fill it in later.
            textView.setText("");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(Color.parseColor("#333333"));
            LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLinearLayout.addView(textView, textViewParam);
            // Sharing this field lets the callbacks and the retry listener reach the view without
            // knowing which builder made it.
            mUnzipTV = textView;

            View view4 = new View(context);
            LinearLayout.LayoutParams viewParam4 = new LinearLayout.LayoutParams(1, 0);
            if (isPortrait) {
                viewParam4.weight = 127;
            } else {
                viewParam4.weight = 22;
            }
            mLinearLayout.addView(view4, viewParam4);
        }

        TextView textView = new TextView(context);
        // Game name comes straight from the bean and is shown at 18 dp, the largest text on this
        // screen.
        textView.setText(options.name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(textView, textViewParam);

        View view5 = new View(context);
        LinearLayout.LayoutParams viewParam5 = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam5.weight = 44;
        } else {
            viewParam5.weight = 32;
        }
        mLinearLayout.addView(view5, viewParam5);

        TextView textView2 = new TextView(context);
        // Fixed label, smaller and greyer than the name, heading the content text below.
        textView2.setText("破解内容:");
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView2.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams textViewParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(textView2, textViewParam2);

        View view6 = new View(context);
        LinearLayout.LayoutParams viewParam6 = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam6.weight = 24;
        } else {
            viewParam6.weight = 20;
        }
        mLinearLayout.addView(view6, viewParam6);

        TextView textView3 = new TextView(context);
        // Content text from the bean, highlighted in orange.
        textView3.setText(options.content);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView3.setTextColor(Color.parseColor("#E58D27"));
        LinearLayout.LayoutParams textViewParam3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(textView3, textViewParam3);

        View view7 = new View(context);
        LinearLayout.LayoutParams viewParam7 = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam7.weight = 233;
        } else {
            viewParam7.weight = 80;
        }
        mLinearLayout.addView(view7, viewParam7);

        // Contact row: LinearLayout defaults to horizontal, so only portrait switches to vertical
        // stacking.
        LinearLayout linearV = new LinearLayout(context);
        if (isPortrait) {
            linearV.setOrientation(LinearLayout.VERTICAL);
        }
        TextView textView4 = new TextView(context);
        textView4.setCompoundDrawablePadding(ToolsUtils.dis2px(context, 12));
        // Icon drawn at its intrinsic size to the left of the text, with 12 dp between icon and
        // text.
        textView4.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), ToolsUtils.getQQ()), null, null, null);
        textView4.setText("QQ群：12345678");
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView4.setTextColor(Color.parseColor("#333333"));
        textView4.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textViewParamQQ = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearV.addView(textView4, textViewParamQQ);

        TextView textView5 = new TextView(context);
        textView5.setCompoundDrawablePadding(ToolsUtils.dis2px(context, 12));
        textView5.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), ToolsUtils.getWeixin()), null, null, null);
        textView5.setText("关注：示例工作室（example_studio）");
        textView5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView5.setTextColor(Color.parseColor("#333333"));
        textView5.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textViewParam2WX = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gap between the two contact entries follows the row direction: 10 dp above in portrait,
        // 128 dp to the left in landscape.
        if (isPortrait) {
            textViewParam2WX.topMargin = ToolsUtils.dis2px(context, 10);
        } else {
            textViewParam2WX.leftMargin = ToolsUtils.dis2px(context, 128);
        }
        linearV.addView(textView5, textViewParam2WX);

        LinearLayout.LayoutParams linearVParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(linearV, linearVParam);

        // Bottom spacer keeps the contact row off the screen edge.
        View view12 = new View(context);
        LinearLayout.LayoutParams viewParam12 = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam12.weight = 62;
        } else {
            viewParam12.weight = 50;
        }
        mLinearLayout.addView(view12, viewParam12);
    }

    /**
     * Same vertical stack as addView, but instead of a single logo it shows a heading flanked by
     * short lines and two logo columns side by side. Spacer weights differ slightly from addView,
     * and the gap after the name uses the same weight, 21, in both orientations.
     */
    public void addUnionView(LinearLayout mLinearLayout, boolean isPortrait, InstallCallback unzipCallback) {
        Context context = mContext;
        final GameBean options = mGameBean;

        View view = new View(context);
        LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam.weight = 252;
        } else {
            viewParam.weight = 98;
        }
        mLinearLayout.addView(view, viewParam);

        // Heading row: a 25x1 dp grey line, the title with 10 dp on each side, and a second grey
        // line, centred vertically.
        LinearLayout linearH = new LinearLayout(context);
        LinearLayout.LayoutParams linearHParam0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearH.setGravity(Gravity.CENTER_VERTICAL);
        mLinearLayout.addView(linearH, linearHParam0);

        View viewH0 = new View(context);
        viewH0.setBackgroundColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams viewHParam0 = new LinearLayout.LayoutParams(
                ToolsUtils.dis2px(context, 25), ToolsUtils.dis2px(context, 1));
        linearH.addView(viewH0, viewHParam0);

        TextView textViewH0 = new TextView(context);
        textViewH0.setText("联合首发");
        textViewH0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textViewH0.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams textViewHParam0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewHParam0.leftMargin = ToolsUtils.dis2px(context, 10);
        textViewHParam0.rightMargin = ToolsUtils.dis2px(context, 10);
        linearH.addView(textViewH0, textViewHParam0);

        View viewH1 = new View(context);
        viewH1.setBackgroundColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams viewHParam1 = new LinearLayout.LayoutParams(
                ToolsUtils.dis2px(context, 25), ToolsUtils.dis2px(context, 1));
        linearH.addView(viewH1, viewHParam1);

        View view1 = new View(context);
        LinearLayout.LayoutParams viewParam1 = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam1.weight = 87;
        } else {
            viewParam1.weight = 44;
        }
        mLinearLayout.addView(view1, viewParam1);

        // Two logo columns with a fixed-width empty View between them, 59 dp in portrait and 99 dp
        // in landscape.
        LinearLayout linearH1 = new LinearLayout(context);
        LinearLayout.LayoutParams linearHParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(linearH1, linearHParam1);
        // Left column uses the fixed studio name and the "出品" caption; the right one uses the
        // bean's channel title and the other caption.
        View v1 = buildUnionLogoView(context, AssetsUtil.getLogo(context), "示例工作室", true);
        linearH1.addView(v1);
        View viewH2 = new View(context);
        if (isPortrait) {
            LinearLayout.LayoutParams viewHParam2 = new LinearLayout.LayoutParams(
                    ToolsUtils.dis2px(context, 59), 1);
            linearH1.addView(viewH2, viewHParam2);
        } else {
            LinearLayout.LayoutParams viewHParam2 = new LinearLayout.LayoutParams(
                    ToolsUtils.dis2px(context, 99), 1);
            linearH1.addView(viewH2, viewHParam2);
        }
        View v2 = buildUnionLogoView(context, AssetsUtil.getChannelLogo(context), options.channelTitle, false);
        linearH1.addView(v2);

        View view2 = new View(context);
        LinearLayout.LayoutParams viewParam2 = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam2.weight = 270;
        } else {
            viewParam2.weight = 74;
        }
        mLinearLayout.addView(view2, viewParam2);

        // Status block matches addView's, with the same weights, and is again added only when
        // there is a callback.
        if (unzipCallback != null) {
            View view3 = new View(context);
            LinearLayout.LayoutParams viewParam3 = new LinearLayout.LayoutParams(1, 0);
            if (isPortrait) {
                viewParam3.weight = 118;
            } else {
                viewParam3.weight = 27;
            }
            mLinearLayout.addView(view3, viewParam3);

            TextView textView = new TextView(context);
            textView.setText("");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(Color.parseColor("#333333"));
            LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLinearLayout.addView(textView, textViewParam);
            mUnzipTV = textView;

            View view4 = new View(context);
            LinearLayout.LayoutParams viewParam4 = new LinearLayout.LayoutParams(1, 0);
            if (isPortrait) {
                viewParam4.weight = 127;
            } else {
                viewParam4.weight = 22;
            }
            mLinearLayout.addView(view4, viewParam4);
        }

        TextView textView = new TextView(context);
        textView.setText(options.name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(textView, textViewParam);

        View view5 = new View(context);
        LinearLayout.LayoutParams viewParam5 = new LinearLayout.LayoutParams(1, 0);
        // Same weight in both orientations, unlike the other spacers in this layout.
        viewParam5.weight = 21;
        mLinearLayout.addView(view5, viewParam5);

        TextView textView3 = new TextView(context);
        textView3.setText(options.content);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView3.setTextColor(Color.parseColor("#E58D27"));
        LinearLayout.LayoutParams textViewParam3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(textView3, textViewParam3);

        View view7 = new View(context);
        LinearLayout.LayoutParams viewParam7 = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam7.weight = 152;
        } else {
            viewParam7.weight = 56;
        }
        mLinearLayout.addView(view7, viewParam7);

        // Contact row repeated from addView: vertical in portrait, horizontal in landscape with a
        // 128 dp gap.
        LinearLayout linearV = new LinearLayout(context);
        if (isPortrait) {
            linearV.setOrientation(LinearLayout.VERTICAL);
        }
        TextView textView4 = new TextView(context);
        textView4.setCompoundDrawablePadding(ToolsUtils.dis2px(context, 12));
        textView4.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), ToolsUtils.getQQ()), null, null, null);
        textView4.setText("QQ群：12345678");
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView4.setTextColor(Color.parseColor("#333333"));
        textView4.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textViewParamQQ = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearV.addView(textView4, textViewParamQQ);

        TextView textView5 = new TextView(context);
        textView5.setCompoundDrawablePadding(ToolsUtils.dis2px(context, 12));
        textView5.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), ToolsUtils.getWeixin()), null, null, null);
        textView5.setText("关注：示例工作室（example_studio）");
        textView5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView5.setTextColor(Color.parseColor("#333333"));
        textView5.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textViewParam2WX = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isPortrait) {
            textViewParam2WX.topMargin = ToolsUtils.dis2px(context, 10);
        } else {
            textViewParam2WX.leftMargin = ToolsUtils.dis2px(context, 128);
        }
        linearV.addView(textView5, textViewParam2WX);

        LinearLayout.LayoutParams linearVParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.addView(linearV, linearVParam);

        // Bottom weights here are 61 and 48, one and two lower than addView's 62 and 50.
        View view12 = new View(context);
        LinearLayout.LayoutParams viewParam12 = new LinearLayout.LayoutParams(1, 0);
        if (isPortrait) {
            viewParam12.weight = 61;
        } else {
            viewParam12.weight = 48;
        }
        mLinearLayout.addView(view12, viewParam12);
    }

    /**
     * Builds one vertical column: an 83.5 dp square image, the title 10.5 dp below it, and a
     * caption 12 dp below that, all centred horizontally. isCompiler only chooses which of the two
     * fixed captions is shown; the returned view has no layout params, so the caller's container
     * applies its defaults.
     */
    private View buildUnionLogoView(Context context, Bitmap bitmap, String title, boolean isCompiler) {
        LinearLayout linearV = new LinearLayout(context);
        linearV.setOrientation(LinearLayout.VERTICAL);
        linearV.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ToolsUtils.dis2px(context, 83.5f), ToolsUtils.dis2px(context, 83.5f));
        linearV.addView(imageView, imageViewParam);

        TextView textView6 = new TextView(context);
        textView6.setText(title);
        textView6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView6.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams textViewParam6 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParam6.topMargin = ToolsUtils.dis2px(context, 10.5f);
        linearV.addView(textView6, textViewParam6);

        TextView textView7 = new TextView(context);
        textView7.setText(isCompiler ? "出品" : "发布");
        textView7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView7.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams textViewParam7 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParam7.topMargin = ToolsUtils.dis2px(context, 12);
        linearV.addView(textView7, textViewParam7);

        return linearV;
    }

    /**
     * Closes the screen only when the stored context is an Activity; with any other context the
     * timed and onDone closes do nothing.
     */
    private void finish() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

}
