/*
 * Saves and finds event pictures as JPEG files named from the event timestamp's prefix plus an
 * index. Every save writes the same bytes to an internal and an external directory. Counting and
 * bitmap loading read the internal directory, while getImageFileName and getDirectoryPath point at
 * the external one. listImages is the single lookup behind all of these: it filters a directory by
 * the event's prefix and sorts the files by index. The delete methods remove one event's files,
 * and the clean methods empty a whole directory.
 */
package com.example.secureapp.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The pictures taken for the events, kept on disk under a name made from the event's timestamp.
 * The internal directory is private to the app; the external one holds a shared copy that other
 * apps can open, for example when a picture is shared.
 */
public class AuthFileStore {

	static final String TAG = AuthFileStore.class.getSimpleName();

	/**
	 * Images of every version are kept in the same directories, so a store made with "v1" and
	 * one made with null see the same images.
	 */
	final File internalDir;
	final File externalDir;

	public AuthFileStore(Context context, String version) {
		// The constructor only fixes the two locations; the directories themselves are created by
		// initialize.
		internalDir = new File(context.getFilesDir(), "images");
		externalDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "SecureApp");
	}

	/**
	 * The file name prefix of an event's images: a timestamp such as "2013/07/23 15:56:02.123"
	 * holds '/', ' ' and ':', which are replaced, giving "2013_07_23_15_56_02.123_".
	 */
	static String imagePrefix(String timestamp) {
		return timestamp.replaceAll("[/ :]", "_") + "_";
	}

	public void initialize() {
		// mkdirs does nothing for a directory that already exists, so it is cheap to call before
		// every write.
		internalDir.mkdirs();
		externalDir.mkdirs();
	}

	/**
	 * Stores image number index (from 1) of the event in both directories.
	 */
	public void saveImage(String timestamp, int index, byte[] jpeg) throws IOException {
		// Recreates the directories in case they were removed after construction.
		initialize();
		// Example: timestamp "2013/07/23 15:56:02.123" with index 2 gives
		// "2013_07_23_15_56_02.123_2.jpg".
		String name = imagePrefix(timestamp) + index + ".jpg";
		// The internal copy is written first. If that write throws, the external copy is not
		// written.
		for (File dir : new File[] { internalDir, externalDir }) {
			// A file of the same name is overwritten.
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			try {
				out.write(jpeg);
			} finally {
				out.close();
			}
		}
	}

	/**
	 * The event's image files in the directory, in the order they were taken.
	 */
	private File[] listImages(File dir, String timestamp) {
		// The filter is given the event's prefix and ".jpg".
		File[] files = dir.listFiles(new SubstringPairFilter(this, imagePrefix(timestamp), ".jpg"));
		// listFiles returns null when the directory is missing or unreadable. Returning an empty
		// array lets callers check the length without a null check.
		if (files == null) {
			return new File[0];
		}
		// Same prefix, so a longer name has a larger index: "_9.jpg" sorts before "_10.jpg".
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int byLength = a.getName().length() - b.getName().length();
				return byLength != 0 ? byLength : a.getName().compareTo(b.getName());
			}
		});
		return files;
	}

	public int countImages(String timestamp) {
		// Counts the internal copies only.
		return listImages(internalDir, timestamp).length;
	}

	/**
	 * The path of the internal directory that holds the app's images.
	 */
	public String getFilePath() {
		return internalDir.getAbsolutePath();
	}

	/**
	 * The path of the event's first image in the internal directory.
	 */
	public String getFilePath(String timestamp) {
		// Builds the name for index 1 without checking that the file exists.
		return new File(internalDir, imagePrefix(timestamp) + 1 + ".jpg").getAbsolutePath();
	}

	/**
	 * The path of the external directory, which holds the shared copies.
	 */
	public String getDirectoryPath() {
		return externalDir.getAbsolutePath();
	}

	/**
	 * The name, in the external directory, of the event's first image, or null when there is
	 * none.
	 */
	public String getImageFileName(String timestamp) {
		File[] files = listImages(externalDir, timestamp);
		// Index 1 sorts first, so this is the lowest-numbered picture that is present.
		return files.length == 0 ? null : files[0].getName();
	}

	public Bitmap loadBitmap(String timestamp) {
		return loadBitmap(timestamp, null);
	}

	/**
	 * Decodes the event's first image, or returns null when there is none.
	 */
	public Bitmap loadBitmap(String timestamp, BitmapFactory.Options options) {
		File[] files = listImages(internalDir, timestamp);
		// decodeFile returns null when the file cannot be decoded, so a null result can also mean
		// a damaged image.
		return files.length == 0 ? null : BitmapFactory.decodeFile(files[0].getAbsolutePath(), options);
	}

	/**
	 * Decodes up to count of the event's images, reporting each as an increment of the progress,
	 * which together fill the bar from 5 to 100.
	 */
	public ArrayList<Bitmap> loadBitmaps(String timestamp, BitmapFactory.Options options,
			ProgressListener progressListener, int count) {
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		File[] files = listImages(internalDir, timestamp);
		// count caps the number of images decoded. With no images, total is 0, the loop never runs
		// and 95 / total is never evaluated.
		int total = Math.min(count, files.length);
		for (int i = 0; i < total; i++) {
			Bitmap bitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
			// A file that fails to decode is skipped but still reports its share of progress.
			if (bitmap != null) {
				bitmaps.add(bitmap);
			}
			if (progressListener != null) {
				// Integer division. For example, with 5 images each step reports 19, which adds up
				// to 95.
				progressListener.onProgress(95 / total);
			}
		}
		return bitmaps;
	}

	/**
	 * @return true when at least one of the event's images was deleted
	 */
	public boolean deleteFromInternalDir(String timestamp) {
		return delete(listImages(internalDir, timestamp));
	}

	public boolean deleteFromExternalDir(String timestamp) {
		return delete(listImages(externalDir, timestamp));
	}

	public void cleanInternalDir() {
		// Unlike cleanExternalDir, this removes every file in the internal directory, not only
		// JPEGs.
		delete(internalDir.listFiles());
	}

	public void cleanExternalDir() {
		delete(externalDir.listFiles(new SubstringFilter(this, ".jpg")));
	}

	private boolean delete(File[] files) {
		boolean deleted = false;
		if (files != null) {
			for (File file : files) {
				// |= does not short-circuit, so every file's delete runs even after one has
				// succeeded.
				deleted |= file.delete();
			}
		}
		return deleted;
	}

	public void logInternalDir() {
		log(internalDir);
	}

	public void logExternalDir() {
		log(externalDir);
	}

	private void log(File dir) {
		// list returns null when the directory does not exist, which is logged as "no directory".
		String[] names = dir.list();
		Log.d(TAG, dir + ": " + (names == null ? "no directory" : Arrays.toString(names)));
	}
}
