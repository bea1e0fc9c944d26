package com.intellij.database.dataSource.validation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A problem of a data source shown as HTML text with links that run its fixes.
 */
public final class DataSourceProblem {
  private static final String ACTION_PREFIX = "action:";

  private DataSourceProblem() {
  }

  /** Something a link of a problem text runs; its name is the link text. */
  public interface NamedAction {
    @NotNull
    String getName();
  }

  /**
   * Appends the text and a link for each action; the actions are added to collected, and a link names its action by its
   * place there.
   */
  public static <T extends NamedAction> void formatText(@NotNull StringBuilder sb, @NotNull List<? super T> collected,
                                                        @NotNull String text, @NotNull List<? extends T> actions) {
    sb.append(text);
    for (T action : actions) {
      sb.append("<br><a href=\"").append(ACTION_PREFIX).append(collected.size()).append("\">").append(action.getName()).append("</a>");
      collected.add(action);
    }
  }

  /** The action a link description of formatText names, or null. */
  @Nullable
  public static <T> T extractAction(@Nullable String description, @NotNull List<T> collected) {
    if (description == null || !description.startsWith(ACTION_PREFIX)) return null;
    try {
      int index = Integer.parseInt(description.substring(ACTION_PREFIX.length()));
      return index >= 0 && index < collected.size() ? collected.get(index) : null;
    }
    catch (NumberFormatException e) {
      return null;
    }
  }
}
