// Stand-in for the IDE platform's DynamicBundle: messages from a properties bundle on the classpath.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Supplier;

public class DynamicBundle {
  private final String myPathToBundle;

  protected DynamicBundle(String pathToBundle) { myPathToBundle = pathToBundle; }

  public String getMessage(String key, Object... params) {
    String pattern = ResourceBundle.getBundle(myPathToBundle).getString(key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }

  public Supplier<String> getLazyMessage(String key, Object... params) {
    return () -> getMessage(key, params);
  }
}
