/*
 * Holds the JavaScript tools' icons. The nested BuildTools class holds the gulp icon, which is
 * loaded when BuildTools is first used, through the outer class's loader.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Icons of the JavaScript tools.
 */
public final class JavaScriptLanguageIcons {
  public static final class BuildTools {
    public static final @NotNull Icon Gulp16 = load("icons/buildTools/gulp.svg");
  }

  private static @NotNull Icon load(@NotNull String path) {
    return IconManager.getInstance().loadRasterizedIcon(path, JavaScriptLanguageIcons.class.getClassLoader(), 0L, 0);
  }
}
