package com.a.a.a.io;

public class JsonFields
{

  public static String getString(com.google.a.l jsonElement, String fieldName)
  {
    return jsonElement.a(fieldName).b();
  }

  public static com.google.a.g getObject(com.google.a.l jsonElement, String fieldName)
  {
    return jsonElement.a(fieldName).l();
  }
}
