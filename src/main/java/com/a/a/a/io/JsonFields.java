/*
 * Static shortcuts for reading a named string, object or array field from a Gson JsonObject;
 * getString and getObject call the value directly, so an absent field fails there.
 */
package com.a.a.a.io;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonFields
{

  public static String getString(JsonObject json, String fieldName)
  {
    return json.get(fieldName).getAsString();
  }

  public static JsonObject getObject(JsonObject json, String fieldName)
  {
    return json.get(fieldName).getAsJsonObject();
  }

  public static JsonArray getArray(JsonObject json, String fieldName)
  {
    return json.getAsJsonArray(fieldName);
  }
}
