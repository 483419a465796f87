/*
 * Each array holds one entry, so there is one full-screen ad slot and one banner slot.
 */
package com.sun.draw.game;

/**
 * Ad network of each ad slot, read by the start screen: publisherTypes for the full-screen ads,
 * bannerTypes for the banners. AdMob is the one network the app uses.
 */
public class Aviso {

	public static String[] publisherTypes = {"admob"};
	public static String[] bannerTypes = {"admob"};
}
