/*
 * Keeps the project's trace event filters as a persisted IDE component and decides which event
 * names and file names a filter selects. The service holds one TraceSettingsState, which the
 * platform serializes to spy-js.xml. That state owns a list of EventFilterState objects, and each
 * filter owns EventFilterConditionState entries typed as event or file. A filter matches a name
 * when any of its conditions of the matching type matches it. Each condition turns its glob value
 * into a case-insensitive regular expression, compiles it lazily and caches it until the value
 * changes. Two shared filter instances override the matching methods with fixed answers and are
 * recognized by identity.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Predicate;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.XCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

@State(
  name = "SpyJsConfiguration",
  storages = @Storage("spy-js.xml")
)
public class TraceProjectSettings implements PersistentStateComponent<TraceProjectSettings.TraceSettingsState> {

  @NotNull
  public static TraceProjectSettings getInstance(Project project) {
    // Project-level service, so each project has its own instance and its own stored filters.
    return project.getService(TraceProjectSettings.class);
  }

  /**
   * Starts empty so getState has an object to return before any loadState; getState hands out this
   * live object, so edits made through it are what gets saved.
   */
  private TraceSettingsState myState = new TraceSettingsState();

  @Override
  @NotNull
  public TraceSettingsState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull TraceSettingsState state) {
    // Replaces the whole state object, so a state obtained earlier from getState is no longer the
    // one that is saved.
    myState = state;
  }


  /**
   * Equality is list equality, so two states with the same filters in a different order are not
   * equal.
   */
  public static class TraceSettingsState implements Cloneable {
    private List<EventFilterState> myEventFilters = new SmartList<>();

    @XCollection(propertyElementName = "event-filters")
    public List<EventFilterState> getEventFilters() {
      return myEventFilters;
    }

    public void setEventFilters(List<EventFilterState> eventFilters) {
      this.myEventFilters = eventFilters;
    }

    @Override
    public boolean equals(Object o) {
      if(this == o)
        return true;
      if(o == null || (getClass() != o.getClass()))
        return false;

      TraceSettingsState state = (TraceSettingsState)o;

      if(!myEventFilters.equals(state.myEventFilters))
        return false;

      return true;
    }

    @Override
    public int hashCode() {
      return myEventFilters.hashCode();
    }

    @Override
    public Object clone() {
      TraceSettingsState state = new TraceSettingsState();
      // Deep copy: each filter is cloned, so editing the copy leaves the stored filters untouched
      // until the copy is set back.
      state.setEventFilters(new ArrayList<>(ContainerUtil.map(getEventFilters(), it -> (EventFilterState) it.clone())));
      return state;
    }

    public void addEventFilter(EventFilterState filter) {
      myEventFilters.add(filter);
    }

    public void removeEventFilter(EventFilterState filter) {
      // Removal uses equals, so the first filter with the same name, active flag and conditions is
      // removed, not necessarily this instance.
      myEventFilters.remove(filter);
    }

    @SuppressWarnings("WeakerAccess")
    public EventFilterState findEventFilterByName(String name) {
      if (name == null) return null;

      // Exact, case-sensitive name match; returns the first such filter, or null when none
      // matches.
      return ContainerUtil.find(getEventFilters(), it -> it.getName().equals(name));
    }

    @SuppressWarnings("WeakerAccess")
    public EventFilterState findEventFilterByOnlyCondition(String value) {
      if (value == null) return null;

      // Finds an active filter made of exactly one condition with this value, e.g. "*.js" finds a
      // filter whose only condition is "*.js". Inactive filters and filters with two conditions
      // are skipped, and the condition's type is not compared.
      return ContainerUtil.find(getEventFilters(), it -> {
          if (!it.isActive()) return false;

          List<EventFilterConditionState> conditions = it.getEventFilterConditions();
          return (conditions.size() == 1) && value.equals(conditions.get(0).getValue());
        }
      );
    }
  }

  @Tag("event-filter")
  public static class EventFilterState implements Cloneable {
    /**
     * Active filter whose matching methods all return false, so it selects no event and no file;
     * its condition list stays empty.
     */
    public static final EventFilterState NULL_FILTER = new EventFilterState(
      TraceBundle.message("console.trace.toolbar.filterEvents.allName"), true
    ) {
      @Override
      public boolean matchesEventName(@NotNull String eventName) {
        return false;
      }

      @Override
      public boolean matchesFileName(@NotNull String fileName) {
        return false;
      }

      @Override
      public boolean matchesAllFileNames(String @NotNull [] fileNames) {
        return false;
      }
    };

    /**
     * Active filter that matches every event name and no file name; its single event condition is
     * added in the static block below.
     */
    public static final EventFilterState ALL_FILTER = new EventFilterState(
      TraceBundle.message("console.trace.toolbar.filterEvents.nothingName"), true
    ) {
      @Override
      public boolean matchesEventName(@NotNull String eventName) {
        return true;
      }

      @Override
      public boolean matchesFileName(@NotNull String fileName) {
        return false;
      }

      @Override
      public boolean matchesAllFileNames(String @NotNull [] fileNames) {
        return false;
      }
    };

    static {
      // The value "!#" makes this condition inverted. matchesEventName is overridden and ignores
      // it, so it only reaches code that reads the conditions or getEventNameRegularExpressions,
      // which yields "!#".
      EventFilterConditionState condition = new EventFilterConditionState();
      condition.setType(EventFilterConditionState.EVENT_TYPE);
      condition.setValue("!#");
      ALL_FILTER.addEventFilterCondition(condition);
    }

    public static boolean isAllOrNothingFilter(EventFilterState filter) {
      // Identity check: a clone of either constant is a plain EventFilterState, which also fails
      // equals against the constant because getClass differs.
      return NULL_FILTER == filter || ALL_FILTER == filter;
    }


    private String myName = "";
    private List<EventFilterConditionState> myEventFilterConditions = new SmartList<>();
    private boolean myIsActive = true;

    public EventFilterState() {
    }

    public EventFilterState(@NotNull String name, boolean isActive) {
      myName = name;
      myIsActive = isActive;
    }

    @Attribute("name")
    @NlsSafe
    public String getName() {
      return myName;
    }

    public void setName(String name) {
      myName = name;
    }

    @Attribute("active")
    public boolean isActive() {
      return myIsActive;
    }

    public void setActive(boolean isActive) {
      myIsActive = isActive;
    }

    @XCollection(propertyElementName = "event-filter-conditions")
    public List<EventFilterConditionState> getEventFilterConditions() {
      return myEventFilterConditions;
    }

    public void setEventFilterConditions(List<EventFilterConditionState> eventFilterConditions) {
      myEventFilterConditions = eventFilterConditions;
    }

    /**
     * True when there are no conditions of either type; such a filter matches no event or file
     * name.
     */
    public boolean isEmpty() {
      return myEventFilterConditions.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
      if(this == o)
        return true;
      if(o == null || (getClass() != o.getClass()))
        return false;

      EventFilterState state = (EventFilterState)o;

      // Name, conditions in order, and the active flag all take part; hashCode below combines the
      // same three.
      if(myIsActive != state.myIsActive)
        return false;
      if(!myEventFilterConditions.equals(state.myEventFilterConditions))
        return false;
      if(!myName.equals(state.myName))
        return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = myName.hashCode();
      result = 31 * result + myEventFilterConditions.hashCode();
      result = 31 * result + (myIsActive ? 1 : 0);
      return result;
    }

    @Override
    public Object clone() {
      // Copies name and active flag and deep-copies the conditions; a clone of NULL_FILTER or
      // ALL_FILTER loses the overridden matching.
      EventFilterState filter = new EventFilterState(getName(), isActive());
      filter.setEventFilterConditions(new ArrayList<>(ContainerUtil.map(getEventFilterConditions(),
                                                                        it -> (EventFilterConditionState)it.clone())));
      return filter;
    }

    public void addEventFilterCondition(@NotNull EventFilterConditionState condition) {
      myEventFilterConditions.add(condition);
    }

    public void removeEventFilterCondition(EventFilterConditionState condition) {
      myEventFilterConditions.remove(condition);
    }

    public boolean matchesEventName(@NotNull String eventName) {
      // True when at least one event-type condition matches; a filter without event conditions
      // matches no event name.
      return getEventNamePredicate().apply(eventName);
    }

    public boolean matchesFileName(@NotNull String fileName) {
      return getFileNamePredicate().apply(fileName);
    }

    public boolean matchesAllFileNames(String @NotNull [] fileNames) {
      // True when every name matches some file condition; an empty array gives true, even for a
      // filter with no conditions.
      return !ContainerUtil.exists(fileNames, it -> !matchesFileName(it));
    }

    private Predicate<String> getEventNamePredicate() {
      return getTypePredicate(EventFilterConditionState.EVENT_TYPE);
    }

    private Predicate<String> getFileNamePredicate() {
      return getTypePredicate(EventFilterConditionState.FILE_TYPE);
    }

    private Predicate<String> getTypePredicate(@NotNull String type) {
      // The conditions are filtered each time a predicate is built, which is on every matches
      // call, so later edits to the list are always seen.
      List<EventFilterConditionState> eventNameConditions = ContainerUtil.filter(
        getEventFilterConditions(), it -> it.getType().equals(type)
      );

      return input -> ContainerUtil.exists(eventNameConditions, condition -> {
        assert input != null;
        return condition.matches(input);
      });
    }

    public Collection<String> getEventNameRegularExpressions() {
      return getRegularExpressions(EventFilterConditionState.EVENT_TYPE);
    }

    public Collection<String> getFileNameRegularExpressions() {
      return getRegularExpressions(EventFilterConditionState.FILE_TYPE);
    }

    private Collection<String> getRegularExpressions(@NotNull String type) {
      Collection<EventFilterConditionState> eventNameConditions = ContainerUtil.filter(
        getEventFilterConditions(), it -> it.getType().equals(type)
      );
      // The leading "!" of an inverted condition is kept here, e.g. "!*.js" yields "!.*\.js",
      // whereas getPattern strips it before compiling.
      return ContainerUtil.map(eventNameConditions, it -> EventFilterConditionState.convertGlobToRegEx(it.getValue()));
    }
  }

  @Tag("event-filter-condition")
  public static class EventFilterConditionState implements Cloneable {
    @NlsSafe
    private String myValue = "";
    private String myType = EventFilterConditionState.EVENT_TYPE;
    /**
     * Derived from the value in setValue only, never set on its own.
     */
    private boolean myIsInverted = false;

    public static final String EVENT_TYPE = "event";
    public static final String FILE_TYPE = "file";

    //noinspection ConstantConditions
    private static final String[] TYPE_NAMES = new String[] {EVENT_TYPE, FILE_TYPE};
    /**
     * Cache flag for myPattern; setValue clears it, so a changed value is recompiled on the next
     * match.
     */
    private boolean isMyPatternCompiled;
    private Pattern myPattern;

    @Attribute("value")
    @NlsSafe
    public String getValue() {
      return myValue;
    }

    public void setValue(@NotNull String value) {
      myValue = value;
      // A leading "!" makes the condition select names that do not match the rest of the glob; the
      // check runs before trimming, so " !x" is not inverted.
      myIsInverted = myValue.startsWith("!");
      isMyPatternCompiled = false;
    }

    @Attribute("type")
    @NlsSafe
    public String getType() {
      return myType;
    }

    public void setType(@NotNull String type) {
      myType = type;
    }

    @Nls
    @NotNull
    public String getTypeDisplayName() {
      return getTypeDisplayName(getType());
    }

    @Nls
    @NotNull
    public static String getTypeDisplayName(String type) {
      if (TraceProjectSettings.EventFilterConditionState.EVENT_TYPE.equals(type)) {
        return TraceBundle.message("settings.eventFilters.conditionType.event");
      } else if (TraceProjectSettings.EventFilterConditionState.FILE_TYPE.equals(type)) {
        return TraceBundle.message("settings.eventFilters.conditionType.file");
      } else {
        // Any unknown type gets empty display text.
        return "";
      }
    }

    public static String @NotNull [] getTypes() {
      // Returns the shared array itself, so changing an element changes it for every caller.
      return TYPE_NAMES;
    }


    @Override
    public boolean equals(Object o) {
      if(this == o)
        return true;
      if(o == null || (getClass() != o.getClass()))
        return false;

      EventFilterConditionState state = (EventFilterConditionState)o;

      // Inversion follows from the value, and the cached pattern is not compared.
      if(!myType.equals(state.myType))
        return false;
      if(!myValue.equals(state.myValue))
        return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = myValue.hashCode();
      result = 31 * result + myType.hashCode();
      return result;
    }

    @Override
    public Object clone() {
      EventFilterConditionState condition = new EventFilterConditionState();
      condition.setType(getType());
      // Going through setValue recomputes inversion and leaves the copy's pattern uncompiled until
      // first use.
      condition.setValue(getValue());
      return condition;
    }

    private boolean matches(@NotNull String value) {
      // A value that fails to compile yields null, and the condition then matches nothing, even
      // when inverted.
      Pattern pattern = getPattern();

      //noinspection SimplifiableIfStatement
      if (pattern == null) return false;

      Matcher matcher = pattern.matcher(value);
      boolean matches = matcher.matches();
      // Whole-string match: with value "!*.min.js", "app.min.js" matches and the result is false,
      // while "app.js" gives true.
      return myIsInverted ? !matches : matches;
    }

    private Pattern getPattern() {
      if (isMyPatternCompiled) {
        return myPattern;
      }

      // Example: "*.{js,ts}" becomes ".*\.(js|ts)".
      String regExString = convertGlobToRegEx(myValue);

      // convertGlobToRegEx copies "!" unchanged, so dropping the first character removes it:
      // "!*.js" becomes "!.*\.js" and then ".*\.js".
      if (myIsInverted) regExString = regExString.substring(1);

      try {
        // Case-insensitive, so the glob "*.JS" also matches "app.js".
        myPattern = Pattern.compile(regExString, Pattern.CASE_INSENSITIVE);
      }
      catch (PatternSyntaxException ex) {
        // The null result is cached too, so a value such as "{js", which leaves "(" unclosed, is
        // not compiled again until setValue.
        myPattern = null;
      }

      isMyPatternCompiled = true;

      return myPattern;
    }

    /**
     * Converts a glob pattern into an equivalent regular expression.
     */
    private static String convertGlobToRegEx(String glob) {
      // Surrounding spaces are dropped before conversion.
      glob = glob.trim();

      int strLen = glob.length();
      StringBuilder sb = new StringBuilder(strLen);

      // Set by a backslash and cleared by the next character. Only * ? \ { } , keep a literal form
      // after it; any other character is copied and the backslash dropped, e.g. "\a" gives "a",
      // and a trailing lone backslash vanishes.
      boolean escaping = false;
      // Depth of open braces; commas inside braces become alternation, and an unclosed "{" leaves
      // a "(" without its ")".
      int inCurlyBraces = 0;

      for (char currentChar : glob.toCharArray()) {
        switch (currentChar) {
          case '*':
            if (escaping) sb.append("\\*");
            else sb.append(".*");

            escaping = false;
            break;
          case '?':
            if (escaping) sb.append("\\?");
            else sb.append('.');

            escaping = false;
            break;
          // These regex metacharacters are always escaped, so a preceding backslash changes
          // nothing for them.
          case '.': case '(': case ')': case '+': case '|': case '^': case '$': case '@': case '%':
            sb.append('\\');
            sb.append(currentChar);

            escaping = false;
            break;
          case '\\':
            if (escaping) {
              sb.append("\\\\");

              escaping = false;
            }
            else {
              escaping = true;
            }
            break;
          // An unescaped "{" opens a regex group, turning "{a,b}" into "(a|b)".
          case '{':
            if (escaping) {
              sb.append("\\{");
            }
            else {
              sb.append('(');
              inCurlyBraces++;
            }

            escaping = false;
            break;
          // A "}" with no open brace stays a literal character.
          case '}':
            if (inCurlyBraces > 0 && !escaping) {
              sb.append(')');
              inCurlyBraces--;
            }
            else if (escaping) sb.append("\\}");
            else sb.append("}");

            escaping = false;
            break;
          case ',':
            if (inCurlyBraces > 0 && !escaping) {
              sb.append('|');
            }
            else if (escaping) sb.append("\\,");
            else sb.append(",");

            escaping = false;
            break;
          // Other characters, including "!", "[" and "]", pass through unchanged, so square
          // brackets keep their regex meaning.
          default:
            escaping = false;
            sb.append(currentChar);
        }
      }
      return sb.toString();
    }
  }
}
