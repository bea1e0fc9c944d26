// Stand-in for the IDE platform's NumberValueConverter: text that reads as a number of the given class (and, where allowed, empty text).
package com.intellij.util.xml.converters.values;

import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

public class NumberValueConverter<T extends Number> extends Converter<T> {
  private final Class<T> myNumberClass;
  private final boolean myAllowEmpty;

  public NumberValueConverter(Class<T> numberClass, boolean allowEmpty) {
    myNumberClass = numberClass;
    myAllowEmpty = allowEmpty;
  }

  @Override
  public T fromString(String s, ConvertContext context) {
    if (s == null || myAllowEmpty && s.trim().isEmpty()) return null;
    try {
      return myNumberClass.cast(myNumberClass.getMethod("valueOf", String.class).invoke(null, s.trim()));
    }
    catch (ReflectiveOperationException | ClassCastException e) {
      return null;
    }
  }

  @Override
  public String toString(T t, ConvertContext context) {
    return t == null ? null : t.toString();
  }
}
