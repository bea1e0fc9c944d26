// Stand-in for the IDE platform's ExtensionPointUtil: only what this project calls.
package com.intellij.openapi.extensions;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ClearableLazyValue;

import org.jetbrains.annotations.NotNull;

public final class ExtensionPointUtil {
  private ExtensionPointUtil() {
  }

  /** Extensions are fixed once the host has read the plug-in, so the value is never dropped for a change. */
  @NotNull
  public static <T> ClearableLazyValue<T> dropLazyValueOnChange(@NotNull ClearableLazyValue<T> lazyValue,
                                                                @NotNull ExtensionPointName<?> extensionPointName,
                                                                @NotNull Disposable parentDisposable) {
    return lazyValue;
  }
}
