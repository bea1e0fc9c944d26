// Stand-in for the IDE platform's Converter (text of an XML value to an object and back): only what this project calls.
package com.intellij.util.xml;

public abstract class Converter<T> {
  public abstract T fromString(String s, ConvertContext context);

  public abstract String toString(T t, ConvertContext context);
}
