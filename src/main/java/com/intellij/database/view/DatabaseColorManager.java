package com.intellij.database.view;

import com.intellij.database.psi.DbElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The colours a project gives its database files (data sources, consoles, objects), and where they are shown.
 */
public class DatabaseColorManager {
  /**
   * The manager is dropped once its project is no longer strongly held. All access goes through
   * the lock in getLocalColorManager.
   */
  private static final Map<Project, DatabaseColorManager> ourManagers = new WeakHashMap<>();

  /** Told when the colours change. */
  public static final com.intellij.util.messages.Topic<ColorChangeListener> COLOR_CHANGE_TOPIC =
    new com.intellij.util.messages.Topic<>("database colors", ColorChangeListener.class);

  @FunctionalInterface
  public interface ColorChangeListener {
    void colorsChanged();
  }

  private final LocalColors myState = new LocalColors();

  /** Where colours are shown, and the colour of each file by its URL, as RRGGBB. */
  public static class LocalColors {
    public boolean useColors = true;
    public boolean inEditorTabs = true;
    public boolean inDatabaseView = true;
    public boolean useInToolbars = true;
    public boolean useInEditor = true;
    /**
     * Keys are file URLs, so a colour is tied to the file's URL.
     */
    public final Map<String, String> colors = new LinkedHashMap<>();
  }

  @NotNull
  public static DatabaseColorManager getLocalColorManager(@NotNull Project project) {
    synchronized (ourManagers) {
      return ourManagers.computeIfAbsent(project, p -> new DatabaseColorManager());
    }
  }

  @NotNull
  public LocalColors getState() {
    return myState;
  }

  public void setColor(@NotNull VirtualFile file, @Nullable Color color) {
    if (color == null) myState.colors.remove(file.getUrl());
    else myState.colors.put(file.getUrl(), String.format("%06X", color.getRGB() & 0xFFFFFF));
  }

  /**
   * The colour of the file; with inherited, a file without a colour of its own takes that of the nearest folder above it
   * that has one.
   */
  @Nullable
  public static Color getColor(@NotNull Project project, @Nullable VirtualFile file, boolean inherited) {
    Map<String, String> colors = getLocalColorManager(project).getState().colors;
    // Without inherited, the loop looks only at the file itself.
    for (VirtualFile f = file; f != null; f = inherited ? f.getParent() : null) {
      String hex = colors.get(f.getUrl());
      // The colour is parsed back from the six hex digits and is always opaque.
      if (hex != null) return new Color(Integer.parseInt(hex, 16));
    }
    return null;
  }

  /** The colour of the element's file, or that of the nearest folder above it. */
  @Nullable
  public static Color getColor(@Nullable DbElement element) {
    Project project = element == null ? null : element.getProject();
    return project == null ? null : getColor(project, element.getVirtualFile(), true);
  }
}
