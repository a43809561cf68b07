package com.alrito.mylock.utils.constant;

/**
 * Intent extra keys shared between activities.
 */
public interface ConstantIntent {
	// Written by MainActivity, read by GalleryFilter: 1 gallery, 2 camera, 3 wallpapers.
	public static final String MAIN_KEY = "main_key";
}
