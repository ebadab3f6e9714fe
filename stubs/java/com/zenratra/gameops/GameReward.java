/*
 * Stand-in for the reward SDK's GameReward: one operation reward offered to one user. Gold, props
 * and gift packs are JSON-array text ([{"map_id","coin_num"}], [{"prop_id","prop_num"}],
 * [{"gift_id","gift_num"}]); times are epoch seconds.
 */
package com.zenratra.gameops;

public class GameReward {

    private final int reissueRewardId;
    private final String userId;
    private final String title;
    private final String contentDesc;
    private final String custom;
    private final long startTime;
    private final long endTime;
    private final int diamond;
    private final String gold;
    private final String prop;
    private final String gifPack;

    public GameReward(int reissueRewardId, String userId, String title, String contentDesc, String custom,
                      long startTime, long endTime, int diamond, String gold, String prop, String gifPack) {
        this.reissueRewardId = reissueRewardId;
        this.userId = userId;
        this.title = title;
        this.contentDesc = contentDesc;
        this.custom = custom;
        this.startTime = startTime;
        this.endTime = endTime;
        this.diamond = diamond;
        this.gold = gold;
        this.prop = prop;
        this.gifPack = gifPack;
    }

    public int getReissueRewardId() {
        return reissueRewardId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public String getCustom() {
        return custom;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getGold() {
        return gold;
    }

    public String getProp() {
        return prop;
    }

    public String getGifPack() {
        return gifPack;
    }
}
