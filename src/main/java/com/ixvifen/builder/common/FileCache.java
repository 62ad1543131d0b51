/*
 * Keeps one value of a generic type in memory and mirrors it as JSON in the app's private files
 * directory, using the Gson instance from GsonProvider. loadFromFile replaces the value from the
 * file, save and saveQuietly write it back, and delete removes the file. The constructor marks the
 * cache as loaded, so getValue and getData return the in-memory value, and the file is read only
 * through an explicit loadFromFile call.
 */
package com.ixvifen.builder.common;

import android.content.Context;

import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.log.LogCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileCache<ObjectType> {

	//------------------------------------------------------------------------//
	// private
	//------------------------------------------------------------------------//
	private static LogCategory log = LogCategory.utilities;
	private ObjectType value;
	private Class<ObjectType> valueType;
	private boolean loaded;
	private String name;

	//------------------------------------------------------------------------//
	// public
	//------------------------------------------------------------------------//
	public FileCache(String name, ObjectType initialValue) {
		this.name = name;
		this.value = initialValue;
		// Gson reads into the runtime class of initialValue, so initialValue must not be null, and
		// any generic type arguments of that class are not recorded.
		this.valueType = (Class<ObjectType>) initialValue.getClass();
		this.loaded = true;
	}

	public ObjectType loadFromFile() {
		com.google.gson.Gson gson = GsonProvider.getGson();
		String fileName = fileName();
		try {
			FileInputStream fis = BuilderApplication.getContext().openFileInput(fileName);
			try {
				// A null result, as Gson gives for an empty file, keeps the current value; missing
				// or corrupt files and read errors are logged and also leave it unchanged.
				Object rawObject = gson.fromJson(new InputStreamReader(fis), valueType);
				if (rawObject != null) {
					value = (ObjectType) rawObject;
				}
			} finally {
				fis.close();
			}
			log.debug("Cache %s loaded", name);
		} catch (com.google.gson.JsonSyntaxException e) {
			log.info(StringFormatter.format("Cache %s is corrupt, ignoring", name));
		} catch (FileNotFoundException e) {
			log.info(StringFormatter.format("Cache %s is empty", name));
		} catch (IOException e) {
			log.verbose(e);
		}

		return value;
	}

	public void setValue(ObjectType value) {
		this.value = value;
	}

	public synchronized void save() throws IOException {
		com.google.gson.Gson gson = GsonProvider.getGson();
		String fileName = fileName();
		// MODE_PRIVATE replaces any earlier file of the same name rather than appending to it.
		FileOutputStream fos = BuilderApplication.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			OutputStreamWriter writer = new OutputStreamWriter(fos);
			gson.toJson(this.value, writer);
			// The writer buffers encoded characters, so it must be flushed before the stream is
			// closed or the tail of the JSON would be lost.
			writer.flush();
			fos.flush();
		} finally {
			fos.close();
		}
		log.debug("Cache %s saved", name);
	}

	public void saveQuietly() {
		try {
			save();
		} catch (IOException e) {
			log.error("Failed to save cache %s", name);
		}
	}

	public void delete() {
		try {
			MediaFiles.deleteFile(new File(BuilderApplication.getContext().getFilesDir(), fileName()));
			loadFromFile();
		} catch (Exception e) {
			log.error("Failed to delete cache %s", name);
		}
	}

	public synchronized ObjectType getValue() {
		if (!loaded) {
			loadFromFile();
			loaded = true;
		}
		return value;
	}

	public ObjectType getData() {
		return getValue();
	}

	public String fileName() {
		return StringFormatter.format("%s.cache", name);
	}
}
