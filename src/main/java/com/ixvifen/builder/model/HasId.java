package com.ixvifen.builder.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ixvifen.builder.adapters.JsonAdapter;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.log.LogCategory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Interface for object that contains id attribute and can be used in MapAdapter. If your model class implements this,
 * you can use MapAdapter for deserialization.
 */
public interface HasId
{
	Object getId();

	void setId(Object id);

	/**
	 * Generic adapter for deserializing maps. Map keys represent ids of the objects and the values
	 * are the objects itself. Value type must be class extending HasId.
	 */
	public class MapAdapter<DataType extends HasId> extends JsonAdapter implements JsonDeserializer<Map<Object, DataType>>
	{

		/**
		 * Value class every entry is decoded into; getAdapterClass also reports it.
		 */
		private Class<DataType> klass;

		public MapAdapter(Class<DataType> klass)
		{
			this.klass = klass;
		}

		@Override
		public Map<Object, DataType> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
		{
			Map<Object, DataType> map = new HashMap();

			JsonObject obj = json.getAsJsonObject();

			for (Map.Entry<String, JsonElement> entry : obj.entrySet())
			{
				JsonElement el = entry.getValue();

				DataType element;
				try
				{
					element = context.deserialize(el, klass);
				}
				catch (com.google.gson.JsonParseException ex)
				{
					// Log the target class and the raw entry before rethrowing, so the failing
					// record can be found. Decoding stops at the first bad entry.
					LogCategory.errorLog.write(StringFormatter.format("Failed to deserialize %s: %s",
							klass.getName(), ex.getMessage()));
					LogCategory.errorLog.write(StringFormatter.format("Data: %s", el.toString()));
					throw ex;
				}
				Object id = element.getId();

				String keyString = entry.getKey();

				// Each key must equal its object's id as text, e.g. key "7" with id 7. A mismatch
				// aborts the whole map.
				if (!keyString.equals(id.toString()))
				{
					throw new JsonParseException(StringFormatter.format("Dictionary key %s does not match " + "object key %s",
							keyString, id.toString()));
				}

				// The map is keyed by the object's own id, not by the raw string key.
				map.put(id, element);
			}

			return map;
		}

		@Override
		public Class getAdapterClass()
		{
			return klass;
		}

	}

}
