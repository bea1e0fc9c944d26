package com.intellij.database;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An extension point whose extensions each serve one dbms, named by the extension's key. */
public class DbmsExtension<T> {
  private final ExtensionPointName<Bean<T>> myPoint;

  public DbmsExtension(@NotNull String name) {
    // Made from the name alone; it must match a point that is registered for extensions to show
    // up.
    myPoint = ExtensionPointName.create(name);
  }

  /** The extension for the dbms, or null when none is registered for it. */
  public @Nullable T forDbms(@NotNull Dbms dbms) {
    // The first registered bean whose key names the dbms wins. A key that names no engine maps to
    // UNKNOWN, so such beans serve only forDbms(UNKNOWN).
    for (Bean<T> bean : myPoint.getExtensionList()) {
      if (Dbms.byName(bean.key) == dbms) return bean.instance;
    }
    return null;
  }

  /** One registration: the name of the dbms and the extension that serves it. */
  public static final class Bean<T> {
    public final @NotNull String key;
    public final @NotNull T instance;

    public Bean(@NotNull String key, @NotNull T instance) {
      this.key = key;
      this.instance = instance;
    }
  }
}
