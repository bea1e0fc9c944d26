package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Icons of the database tools.
 */
public final class DatabaseIcons {
  public static final @NotNull Icon Dbms = load("icons/dbms.svg");
  public static final @NotNull Icon Table = load("icons/table.svg");
  public static final @NotNull Icon SqlSelectStatement = load("icons/sqlSelectStatement.svg");
  public static final @NotNull Icon SqlDmlStatement = load("icons/sqlDmlStatement.svg");
  public static final @NotNull Icon GoldKey = load("icons/goldKey.svg");
  public static final @NotNull Icon SqlGroupByType = load("icons/sqlGroupByType.svg");
  public static final @NotNull Icon Sql = load("icons/sql.svg");

  private static @NotNull Icon load(@NotNull String path) {
    return IconManager.getInstance().loadRasterizedIcon(path, DatabaseIcons.class.getClassLoader(), 0L, 0);
  }
}
