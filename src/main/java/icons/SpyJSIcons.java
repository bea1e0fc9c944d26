/*
 * Holds the single icon of the JavaScript tracing tool, loaded once during class initialisation
 * through IconManager and this class's class loader.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Icons of the JavaScript tracing.
 */
public final class SpyJSIcons {
  public static final @NotNull Icon Spy_js = load("icons/spy_js.svg");

  private static @NotNull Icon load(@NotNull String path) {
    return IconManager.getInstance().loadRasterizedIcon(path, SpyJSIcons.class.getClassLoader(), 0L, 0);
  }
}
