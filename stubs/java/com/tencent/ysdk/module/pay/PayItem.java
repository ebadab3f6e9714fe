/*
 * Stand-in for Midas' goods item (price in the units the game's WG_RATIO gives).
 */
package com.tencent.ysdk.module.pay;

public class PayItem {
    public String id;
    public String name;
    public String desc;
    public int price;
    public int num;

    @Override
    public String toString() {
        return "PayItem{id=" + id + ", name=" + name + ", desc=" + desc + ", price=" + price + ", num=" + num + "}";
    }
}
