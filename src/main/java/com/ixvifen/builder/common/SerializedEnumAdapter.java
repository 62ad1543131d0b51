/*
 * Gson adapter that turns enum constants into strings and back, using @SerializedName where
 * present and the constant name otherwise. The constructor builds both lookup maps once by
 * reflecting over the enum's public constant fields; read and write only consult them.
 */
package com.ixvifen.builder.common;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps enum constants to their serialized names; unknown values map to the constant marked with {@link NullEnum}.
 */
final class SerializedEnumAdapter<T extends Enum<T>> extends com.google.gson.TypeAdapter<T> {

    private final Map<String, T> valueToConstant = new HashMap<String, T>();
    private final Map<T, String> constantToName = new HashMap<T, String>();
    private final T fallbackConstant;

    public SerializedEnumAdapter(Class<T> classOfT) {
        try {
            T fallbackConstant = null;
            for (T constant : classOfT.getEnumConstants()) {
                String name = constant.name();
                // Enum constants are public fields named after the constant, so getField finds
                // each one and the NoSuchFieldException branch ends in an AssertionError.
                Field field = classOfT.getField(name);
                NullEnum nullAnnotation = field.getAnnotation(NullEnum.class);
                if (nullAnnotation != null) {
                    if (fallbackConstant == null) {
                        fallbackConstant = constant;
                    } else {
                        throw new IllegalStateException("Multiple NullEnum annotations are not allowed");
                    }
                }
                com.google.gson.annotations.SerializedName serializedName = classOfT.getField(name).getAnnotation(com.google.gson.annotations.SerializedName.class);
                if (serializedName != null) {
                    name = serializedName.value();
                }
                // If two constants share a serialized name, the later one wins in valueToConstant,
                // while each still writes its own name.
                valueToConstant.put(name, constant);
                constantToName.put(constant, name);
            }
            this.fallbackConstant = fallbackConstant;
        } catch (NoSuchFieldException e) {
            throw new AssertionError();
        }
    }

    public T read(com.google.gson.stream.JsonReader in) throws IOException {
        T constant = null;
        if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
            in.nextNull();
        } else {
            String jsonValue = in.nextString();
            // Unknown strings fall back to the NullEnum constant, or to null when no constant is
            // marked; with only BAR defined, "foo" reads as that fallback.
            constant = valueToConstant.get(jsonValue);
            if (constant == null) {
                constant = fallbackConstant;
            }
        }
        return constant;
    }

    public void write(com.google.gson.stream.JsonWriter out, T value) throws IOException {
        // A null value writes a JSON null.
        out.value(value == null ? null : constantToName.get(value));
    }
}
