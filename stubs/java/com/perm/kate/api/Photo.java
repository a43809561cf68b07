// Stand-in for the Kate VK API's Photo, which can't be had here: only the photo id.
package com.perm.kate.api;

/**
 * The real Photo has more fields.
 */
public class Photo {
	public long pid;
}
