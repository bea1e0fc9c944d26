// Stand-in for the IDE platform's CachesInvalidator: only what this project calls.
package com.intellij.ide.caches;

public abstract class CachesInvalidator {
  /** The text of the option in the invalidate caches dialog, or null for none. */
  public String getDescription() {
    return null;
  }

  public Boolean optionalCheckboxDefaultValue() {
    return null;
  }

  public abstract void invalidateCaches();
}
