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

  /** How bad a problem is. */
  public enum Level {
    ERROR,
    WARNING
  }

  /** The text of a problem: a title, the text with links to its actions, and the same text without links. */
  public static final class HyperText {
    public final @NotNull String title;
    public final @NotNull String linkedText;
    public final @NotNull String plainText;
    public final @NotNull List<NamedAction> actions;

    public HyperText(@NotNull String title, @NotNull String linkedText, @NotNull String plainText, NamedAction @NotNull ... actions) {
      this.title = title;
      this.linkedText = linkedText;
      this.plainText = plainText;
      this.actions = List.of(actions);
    }
  }

  private Object myTarget;
  private Object mySource;
  private Level myLevel;
  private HyperText myText;
  private List<NamedProgressive> myFixes = List.of();

  /** A problem of the target that its source (a validator or a check of it) found, with the fixes that can be run for it. */
  public DataSourceProblem(@NotNull Object target, @NotNull Object source, @NotNull Level level,
                           @NotNull HyperText text, NamedProgressive @NotNull ... fixes) {
    myTarget = target;
    mySource = source;
    myLevel = level;
    myText = text;
    myFixes = List.of(fixes);
  }

  public Level getLevel() {
    return myLevel;
  }

  public HyperText getText() {
    return myText;
  }

  public @NotNull List<NamedProgressive> getFixes() {
    return myFixes;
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
