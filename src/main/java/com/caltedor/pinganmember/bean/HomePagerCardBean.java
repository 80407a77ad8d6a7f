/*
 * Combines one left advertisement, one right advertisement and a card list for a single screen.
 * The class has no parser annotation, so code assembles it through the setters and the view reads
 * it back through the getters.
 */
package com.caltedor.pinganmember.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页所需数据（多类型数据组合）
 */

public class HomePagerCardBean implements Serializable{
    /**
     * Each side holds a single IndexAdListBean and is null until its setter is called.
     */
    private IndexAdListBean advertisementLeft;
    private IndexAdListBean advertisementRight;
    private List<IndexCardlistBean> cardlistBeans;

    public void setAdvertisementLeft(IndexAdListBean advertisementLeft) {
        this.advertisementLeft = advertisementLeft;
    }

    public void setAdvertisementRight(IndexAdListBean advertisementRight) {
        this.advertisementRight = advertisementRight;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getCardlistBeans.
     */
    public void setCardlistBeans(List<IndexCardlistBean> cardlistBeans) {
        this.cardlistBeans = cardlistBeans;
    }

    public IndexAdListBean getAdvertisementLeft() {
        return advertisementLeft;
    }

    public IndexAdListBean getAdvertisementRight() {
        return advertisementRight;
    }

    public List<IndexCardlistBean> getCardlistBeans() {
        return cardlistBeans;
    }
}
