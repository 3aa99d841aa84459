/*
 * Works out where a recorded video and its matching thumbnail image are stored. A file name given
 * to a constructor is used as is; without one, a name is built from a timestamp. A name containing
 * a slash is used as a full path. Any other name goes under the base video directory from
 * Constant, which is created if it does not exist.
 */
package com.valnofen.landscapevideocapture;

import android.content.Context;

import com.priralin.constants.Constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoFile {

	public final String	fileName;

	public Date date;

	public Context context;

	/**
	 * Leaves context null, so a relative name is resolved with a null context.
	 */
	public VideoFile(String filename) {
		this.fileName = filename;
	}

	public VideoFile(String fileName, Date date) {
		this(fileName);
		this.date = date;
	}

	public VideoFile(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}

	public File getFile() {
		String fileName = this.buildFileName();
		if (fileName.contains("/")) {
			return new File(fileName);
		} else {
			File file = new File(Constant.getBaseFileVideo(context));
			if (!file.exists()) {
				file.mkdirs();
			}
			return new File(file, this.buildFileName());
		}

	}

	public String getFullPath() {
		return this.getFile().getAbsolutePath();
	}
	
	public File getJpgFile() {
		String fileName = this.buildJpgFileName();
		if (fileName.contains("/")) {
			return new File(fileName);
		} else {
			File file = new File(Constant.getBaseFileVideo(context));
			if (!file.exists()) {
				file.mkdirs();
			}
			return new File(file, fileName);
		}
	}

	public String getThumbnail() {
		return this.getJpgFile().getAbsolutePath();
	}
	
	public final String buildJpgFileName() {
		if (hasFileName()) {
			// Only the extension changes, so "clip.mp4" becomes "clip.jpg" in the same directory.
			// A name without ".mp4" comes back unchanged.
			return fileName.replace(".mp4", ".jpg");
		}
		// Uses getDate, the same cached date as buildFileName, so an unnamed video and its
		// thumbnail share one timestamp.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
		return "video_" + dateFormat.format(this.getDate()) + ".jpg";
	}


	public final String buildFileName() {
		if (hasFileName()) {
			return fileName;
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
			return "video_" + dateFormat.format(this.getDate()) + ".mp4";
		}
	}

	/**
	 * The first call fixes the date, so every later name built from it stays the same. A date
	 * passed to the two-argument constructor is kept as given.
	 */
	public final Date getDate() {
		if (date == null) {
			date = new Date();
		}
		return date;
	}

	public final boolean hasFileName() {
		return fileName != null && !fileName.isEmpty();
	}
}
