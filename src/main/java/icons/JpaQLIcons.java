package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Icons of the query language file types.
 */
public final class JpaQLIcons {
  public static final @NotNull Icon JPA_QL = load("icons/jpaQl.svg");
  public static final @NotNull Icon Hibernate_QL = load("icons/hibernateQl.svg");
  public static final @NotNull Icon EJB_QL = load("icons/ejbQl.svg");
  public static final @NotNull Icon EclispeLink_QL = load("icons/eclipseLinkQl.svg");

  private static @NotNull Icon load(@NotNull String path) {
    // Holds one icon for each of four query language file types. Each icon is loaded once during
    // class initialisation through IconManager and this class's class loader.
    return IconManager.getInstance().loadRasterizedIcon(path, JpaQLIcons.class.getClassLoader(), 0L, 0);
  }
}
