/*
 * Plain holder for the game settings that WelcomeActivity reads from game.json. isNormal just
 * negates isShiBa, and isUnion does not depend on either.
 */
package com.talvovo.bean;

/**
 * @Description 游戏信息，来自assets/game.json
 */
public class GameBean {

    public String name;
    public String content;
    public String channelTitle;
    public boolean isUnion;
    public boolean isShiBa;

    /**
     * 是否普通样式（否则为ShiBa样式）
     */
    public boolean isNormal() {
        return !isShiBa;
    }
}
