package com.intellij.database.dataSource.validation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A problem of a data source shown as HTML text with links that run its fixes.
 */
public final class DataSourceProblem {
  /**
   * Links written by formatText carry this prefix, and extractAction reads only descriptions that
   * start with it.
   */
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
      // List.of rejects null elements, so a null action throws here.
      this.actions = List.of(actions);
      // The named actions also serve as the link actions, so an "ACTION<i>" link indexes into
      // them.
      myLinkActions = actions;
    }

    /**
     * When every argument is a NamedAction, the more specific constructor above is chosen;
     * otherwise this one is.
     */
    private final Object[] myLinkActions;

    /** A text whose links name their actions as "ACTION<i>" or "$ACTION<i>", i the place of the action among the link actions. */
    public HyperText(@NotNull String title, @NotNull String linkedText, @NotNull String plainText, Object @NotNull ... linkActions) {
      this.title = title;
      this.linkedText = linkedText;
      this.plainText = plainText;
      // A text built from link actions has no named actions.
      this.actions = List.of();
      myLinkActions = linkActions;
    }

    public @NotNull String getTitle() {
      return title;
    }

    public @NotNull String getShortDescription() {
      return linkedText;
    }

    public Object @NotNull [] getLinkActions() {
      return myLinkActions;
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
    // List.of rejects null elements, so a null fix throws.
    myFixes = fixes == null ? List.of() : List.of(fixes);
  }

  /** What the problem is of: the target it was found for. */
  public @NotNull Object getOwner() {
    return myTarget;
  }

  /** What found the problem; a problem is cleared by the same id. */
  public @NotNull Object getId() {
    // The problem's source is its id.
    return mySource;
  }

  /** A link action that shows the target (a data source or a driver) in the settings. */
  public static final class Navigate {
    public final @NotNull Object target;

    public Navigate(@NotNull Object target) {
      this.target = target;
    }
  }

  /** A link action that adds the URL form to the driver. */
  public static final class NewUrlTemplate {
    public final @NotNull com.intellij.database.dataSource.DatabaseDriver driver;
    public final @NotNull String template;

    public NewUrlTemplate(@NotNull com.intellij.database.dataSource.DatabaseDriver driver, @NotNull String template) {
      this.driver = driver;
      this.template = template;
    }
  }

  /** A link action that takes the user to the driver class field of the driver. */
  public static final class FocusDriverClass {
    public final @NotNull com.intellij.database.dataSource.DatabaseDriver driver;

    public FocusDriverClass(@NotNull com.intellij.database.dataSource.DatabaseDriver driver) {
      this.driver = driver;
    }
  }

  /**
   * Matches href="ACTION3", href="$ACTION3" and href="action:3"; group 1 is the index.
   */
  private static final java.util.regex.Pattern LINK_ACTION = java.util.regex.Pattern.compile("href=\"(?:\\$?ACTION|action:)(\\d+)\"");

  /**
   * Appends the text with each of its links to a link action ("ACTION<i>", "$ACTION<i>" or "action:<i>", i the place of the
   * action among the link actions) turned to the place the action gets in collected.
   */
  public static void formatText(@NotNull StringBuilder sb, @NotNull List<Object> collected, @NotNull String text, Object @NotNull [] linkActions) {
    java.util.Map<Integer, Integer> places = new java.util.HashMap<>();
    java.util.regex.Matcher matcher = LINK_ACTION.matcher(text);
    StringBuilder result = new StringBuilder();
    while (matcher.find()) {
      // A digit run too long for an int throws NumberFormatException.
      int index = Integer.parseInt(matcher.group(1));
      // A link whose index is beyond linkActions is left as written.
      if (index >= linkActions.length) continue;
      // Each link action is collected once, and repeated links to it share its place. With 5
      // entries already collected, links to ACTION2 and then ACTION0 become "action:5" and
      // "action:6".
      Integer place = places.computeIfAbsent(index, i -> {
        collected.add(linkActions[i]);
        return collected.size() - 1;
      });
      // quoteReplacement keeps '$' and '\' literal in the replacement text.
      matcher.appendReplacement(result, java.util.regex.Matcher.quoteReplacement("href=\"" + ACTION_PREFIX + place + "\""));
    }
    matcher.appendTail(result);
    sb.append(result);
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
      // The link number is read before the action is added, so it is the index the action gets.
      // With 2 entries already collected, the first action's link is "action:2".
      sb.append("<br><a href=\"").append(ACTION_PREFIX).append(collected.size()).append("\">").append(action.getName()).append("</a>");
      collected.add(action);
    }
  }

  /** The action a link description of formatText names, or null. */
  @Nullable
  public static <T> T extractAction(@Nullable String description, @NotNull List<T> collected) {
    if (description == null || !description.startsWith(ACTION_PREFIX)) return null;
    try {
      // A suffix that is not a number, or is out of range, gives null rather than throwing.
      int index = Integer.parseInt(description.substring(ACTION_PREFIX.length()));
      return index >= 0 && index < collected.size() ? collected.get(index) : null;
    }
    catch (NumberFormatException e) {
      return null;
    }
  }
}
