package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers of copies of model objects.
 */
public final class ModelLightCopierUtils {
  private ModelLightCopierUtils() {
  }

  /** A hash of what a copy of the object would hold: its kind and the properties it exports, in order. */
  public static int hashCode(@NotNull BasicElement element) {
    int[] h = {element.getKind().hashCode()};
    // Each property folds in as 31*(31*h + name) + value, so order counts and a null value adds 0.
    // With kind hash k and one property, the result is 961k + 31n + v.
    element.exportProperties((name, value) -> h[0] = 31 * (31 * h[0] + name.hashCode()) + (value == null ? 0 : value.hashCode()));
    return h[0];
  }
}
