package com.a.a.a.io;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonFields
{

  public static String getString(JsonObject jsonElement, String fieldName)
  {
    return jsonElement.get(fieldName).getAsString();
  }

  public static JsonObject getObject(JsonObject jsonElement, String fieldName)
  {
    return jsonElement.get(fieldName).getAsJsonObject();
  }

  public static JsonArray getArray(JsonObject jsonElement, String fieldName)
  {
    return jsonElement.getAsJsonArray(fieldName);
  }
}
