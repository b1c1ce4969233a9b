/*
 * Gson TypeAdapter that turns a Patch into one JSON object and back, one key per field. read walks
 * the object key by key and hands each name to fillField, which picks the matching setter and
 * reader method or skips the value; write emits all sixteen keys in a fixed order.
 * GsonUtil.parsePatch registers it for Patch and its subclasses.
 */
package com.baidu.shucheng.updatemgr.bean;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PatchAdatper extends TypeAdapter<Patch> {

	@Override
	public Patch read(JsonReader reader) throws IOException {
		// A JSON null yields a null Patch; the token must still be consumed so the reader stays
		// aligned.
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}
		reader.beginObject();
		Patch patch = new Patch();
		// Loops until the next token is no longer a name, that is the closing brace, so an empty
		// object gives a Patch with default values.
		while (reader.peek() == JsonToken.NAME) {
			String nextName = reader.nextName();
			fillField(reader, patch, nextName);
		}
		reader.endObject();
		return patch;
	}

	private void fillField(JsonReader reader, Patch patch, String nextName)
			throws IOException {
		// Logs every key at error level, skipped ones included.
		Log.e("fillField", nextName + "....");
		
		if (nextName.equals("url")) {
			// A JSON null under a string key makes nextString throw IllegalStateException, failing
			// the whole read.
			patch.setUrl(reader.nextString());
		} else if (nextName.equals("cmd")) {
			patch.setCmd(reader.nextString());
		} else if (nextName.equals("desc")) {
			patch.setDesc(reader.nextString());
		} else if (nextName.equals("version")) {
			patch.setVersion(reader.nextString());
		} else if (nextName.equals("md5")) {
			patch.setMd5(reader.nextString());
		} else if (nextName.equals("size")) {
			patch.setSize(reader.nextString());
		} else if (nextName.equals("oldVersioncode")) {
			patch.setOldVersioncode(reader.nextInt());
		} else if (nextName.equals("updateTime")) {
			patch.setUpdateTime(reader.nextLong());
		} else if (nextName.equals("checkTime")) {
			patch.setCheckTime(reader.nextLong());
		} else if (nextName.equals("tag")) {
			patch.setTag(reader.nextInt());
		} else if (nextName.equals("updateFlag")) {
			patch.setUpdateFlag(reader.nextInt());
		} else if (nextName.equals("updateMethod")) {
			patch.setUpdateMethod(reader.nextInt());
		} else if (nextName.equals("updateMode")) {
			patch.setUpdateMode(reader.nextInt());
		} else if (nextName.equals("needUpdate")) {
			patch.setNeedUpdate(reader.nextInt());
		} else if (nextName.equals("versioncode")) {
			patch.setVersioncode(reader.nextInt());
		} else if (nextName.equals("store_name")) {
			patch.setStore_name(reader.nextString());
		} else {
			// Unknown keys must be skipped, nested values included, or the next nextName call
			// would land on a value.
			reader.skipValue();
		}
	}

	@Override
	public void write(JsonWriter writer, Patch patch) throws IOException {
		Log.e("PatchAdatper", "write begin");
		writer.beginObject();
		writer.name("md5");
		// Null strings are written as JSON null.
		writer.value(patch.getMd5());
		writer.name("url");
		writer.value(patch.getUrl());
		writer.name("version");
		writer.value(patch.getVersion());
		writer.name("cmd");
		writer.value(patch.getCmd());
		writer.name("size");
		writer.value(patch.getSize());
		writer.name("versioncode");
		writer.value(patch.getVersioncode());
		writer.name("desc");
		writer.value(patch.getDesc());
		writer.name("store_name");
		writer.value(patch.getStore_name());
		writer.name("updateMethod");
		writer.value(patch.getUpdateMethod());
		writer.name("oldVersioncode");
		writer.value(patch.getOldVersioncode());
		writer.name("tag");
		writer.value(patch.getTag());
		writer.name("checkTime");
		writer.value(patch.getCheckTime());
		writer.name("needUpdate");
		writer.value(patch.getNeedUpdate());
		writer.name("updateMode");
		writer.value(patch.getUpdateMode());
		writer.name("updateFlag");
		writer.value(patch.getUpdateFlag());
		writer.name("updateTime");
		writer.value(patch.getUpdateTime());
		writer.endObject();
		Log.e("PatchAdatper", "write end");
	}
	
}
