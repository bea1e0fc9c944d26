package com.intellij.database.vfs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtilRt;

import java.util.Arrays;

public class DatabaseElementVirtualFileUtils {

  private DatabaseElementVirtualFileUtils() {
  }

  /**
   * Splits on every "." and keeps empty segments, so a dot inside a name must arrive escaped as
   * "&dot;"; each segment is then unescaped.
   */
  public static String[] decodeQName(String name) {
    String[] strings = ArrayUtilRt.toStringArray(StringUtil.split(name, ".", true, false));
    for (int i = 0, stringsLength = strings.length; i < stringsLength; i++) {
      strings[i] = unescape(strings[i]);
    }
    return strings;
  }

  /**
   * A null name gives an empty string; escape below writes the same three tokens.
   */
  public static String unescape(String name) {
    return name == null ? "" : StringUtil.replace(name, Arrays.asList("&eslash;", "&amp;", "&dot;"), Arrays.asList("/", "&", "."));

  }

  public static String escape(String name) {
    return name == null ? "" : StringUtil.replace(name, Arrays.asList("/", "&", "."), Arrays.asList("&eslash;", "&amp;", "&dot;"));
  }
}
