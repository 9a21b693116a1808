/*
 * Welcome screen shown before the game starts. onCreate builds a vertical, horizontally centred
 * root on a light grey background and loads the game settings from assets/game.json into a
 * GameBean. It hands both to WelcomeLayout, which adds its views into the root, and then makes the
 * root the full-window content. A missing or malformed settings file stops creation with an
 * IllegalStateException.
 */
package com.talvovo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvovo.bean.GameBean;
import com.talvovo.widget.WelcomeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * @Description 游戏启动前的欢迎页
 */
public class WelcomeActivity extends Activity {

    private static final String GAME_PATH = "game.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        new WelcomeLayout(this, readGameBean()).addView(linearLayout);
        setContentView(linearLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private GameBean readGameBean() {
        try {
            InputStream in = getAssets().open(GAME_PATH);
            JSONObject json;
            try {
                // The \\A delimiter makes the whole stream one token, so next() returns the entire
                // file. An empty file makes next() throw NoSuchElementException, which the catch
                // below does not handle.
                json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                in.close();
            }
            GameBean gameBean = new GameBean();
            gameBean.name = json.getString("name");
            gameBean.content = json.getString("content");
            // name and content are required, because getString throws when a key is absent. The
            // optional keys default to an empty string and to false.
            gameBean.channelTitle = json.optString("channelTitle");
            gameBean.isUnion = json.optBoolean("isUnion");
            gameBean.isShiBa = json.optBoolean("isShiBa");
            return gameBean;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read assets/" + GAME_PATH, e);
        }
    }
}
