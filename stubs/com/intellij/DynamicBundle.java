// Stand-in for the IDE platform's DynamicBundle: only what this project calls.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Supplier;

public class DynamicBundle {
  private final String myPathToBundle;
  private ResourceBundle myBundle;

  protected DynamicBundle(String pathToBundle) {
    myPathToBundle = pathToBundle;
  }

  private ResourceBundle getResourceBundle() {
    // This stub always loads the root-locale bundle, whereas the platform picks the bundle for the
    // IDE's language.
    if (myBundle == null) myBundle = ResourceBundle.getBundle(myPathToBundle, java.util.Locale.ROOT, getClass().getClassLoader());
    return myBundle;
  }

  public boolean containsKey(String key) {
    return getResourceBundle().containsKey(key);
  }

  public String getMessage(String key, Object... params) {
    String value = getResourceBundle().getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }

  public Supplier<String> getLazyMessage(String key, Object... params) {
    return () -> getMessage(key, params);
  }

  public static ResourceBundle getBundle(String pathToBundle, Class<?> requestor) {
    return ResourceBundle.getBundle(pathToBundle.replace('/', '.'), java.util.Locale.ROOT, requestor.getClassLoader());
  }
}
