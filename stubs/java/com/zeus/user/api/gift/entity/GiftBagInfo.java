/*
 * Stand-in for the Zeus SDK's gift bag entry; the game only passes it on.
 */
package com.zeus.user.api.gift.entity;

public class GiftBagInfo {
}
