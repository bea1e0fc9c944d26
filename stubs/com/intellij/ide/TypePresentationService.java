// Stand-in for the IDE platform's TypePresentationService: only what this project calls; a type is shown by its simple name.
package com.intellij.ide;

public class TypePresentationService {
  private static final TypePresentationService INSTANCE = new TypePresentationService();

  public static TypePresentationService getService() {
    return INSTANCE;
  }

  /**
   * Always the simple class name here; the platform first looks for a presentation annotation.
   */
  public String getTypePresentableName(Class<?> type) {
    return type.getSimpleName();
  }
}
