// Stand-in for the Kate VK API client, which can't be had here: no request leaves the device.
// An upload reads the file and gets a new photo id; a wall post is kept in the lists below.
package com.perm.kate.api;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Api {
	// Posted texts and their attachments, index by index; the app posts from a worker thread.
	public static final List<String> postedTexts = Collections.synchronizedList(new ArrayList<String>());
	public static final List<Collection<String>> postedAttachments = Collections
			.synchronizedList(new ArrayList<Collection<String>>());

	private static long lastPhotoId;
	private static long lastPostId;

	// Nothing is sent anywhere, so the token and app id are not needed.
	public Api(String accessToken, String appId) {
	}

	/**
	 * The userId is ignored, and the file is only read, not uploaded to VK's wall upload server.
	 */
	public Photo uploadPhotoToWall(String path, long userId) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			while (in.read(buffer) != -1) {
			}
		} finally {
			in.close();
		}
		Photo photo = new Photo();
		synchronized (Api.class) {
			photo.pid = ++lastPhotoId;
		}
		return photo;
	}

	/**
	 * All arguments but text and attachments are ignored here.
	 */
	public long createWallPost(long ownerId, String text, Collection<String> attachments,
			String export, boolean services, boolean fromGroup, boolean signed, String lat,
			String lon, Long publishDate, Long postId) {
		synchronized (Api.class) {
			postedTexts.add(text);
			postedAttachments.add(new ArrayList<String>(attachments));
			return ++lastPostId;
		}
	}
}
