// Stand-in for the IDE platform's JsonUtil: only what this project calls.
package com.intellij.webcore.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class JsonUtil {
  private JsonUtil() {
  }

  /** The string value of the element; null when it is no string. */
  public static String getString(JsonElement element) {
    return element instanceof JsonPrimitive primitive && primitive.isString() ? primitive.getAsString() : null;
  }

  public static String getChildAsString(JsonObject object, String name) {
    return getString(object.get(name));
  }
}
