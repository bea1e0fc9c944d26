/*
 * Builds a commons-cli option set from the handlers a subclass supplies and parses an argument
 * array against it. For each handler whose option was present, it passes that option's values to
 * the handler together with the command object. List handlers take all values at once,
 * single-value handlers take them one by one and parse numbers, sizes or key=value labels, and
 * boolean handlers also accept a bare flag. A bad value raises IllegalOptionException; an unknown
 * option makes the parser throw ParseException.
 */
package com.intellij.docker.agent.cli;

import com.intellij.docker.agent.DockerUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Parses a docker command line's options and hands each option's values to its handler, which sets them on the
 * command object CMD.
 */
public abstract class CliParserBase<CMD> {
  /**
   * Called once per doParse. The same list registers the options and later receives their values,
   * so two handlers sharing a key would both be given that key's values.
   */
  protected abstract List<OptionHandler<CMD>> createAllHandlers();

  /**
   * Thin wrappers over Option.builder, without and with a short name, for subclasses building
   * their handlers' options.
   */
  protected static Option.Builder builder13() {
    return Option.builder();
  }

  protected static Option.Builder builder13(String opt) {
    return Option.builder(opt);
  }

  /**
   * Handlers run in the order of the list, not in the order the options appear on the line.
   * Options absent from the line leave the command untouched. All occurrences arrive together: two
   * uses of a memory option with "512m" and "1g" reach the handler as one array of both values.
   */
  protected void doParse(CMD cmd, String[] optionsLine) throws ParseException {
    List<OptionHandler<CMD>> handlers = createAllHandlers();
    Options options = new Options();
    for (OptionHandler<CMD> handler : handlers) {
      options.addOption(handler.getOption());
    }
    CommandLine line = new DefaultParser().parse(options, optionsLine);
    for (OptionHandler<CMD> handler : handlers) {
      Option option = handler.getOption();
      // An option with a short name is looked up by it, else by its long name; hasOption and
      // getOptionValues accept either form.
      String key = option.getOpt() != null ? option.getOpt() : option.getLongOpt();
      if (line.hasOption(key)) {
        handler.handle(cmd, line.getOptionValues(key));
      }
    }
  }

  public static class IllegalOptionException extends RuntimeException {
    public IllegalOptionException(String message) {
      super(message);
    }

    public IllegalOptionException(Option option, String value) {
      this(option, value, null);
    }

    /**
     * The message prefers the long name. For example, long name "memory" with value "x" gives
     * "Illegal value for option 'memory': x".
     */
    public IllegalOptionException(Option option, String value, Throwable cause) {
      super("Illegal value for option '" + (option.getLongOpt() != null ? option.getLongOpt() : option.getOpt()) + "': " + value,
            cause);
    }
  }

  public abstract static class OptionHandler<CMD> {
    private final Option myOption;
    private CMD myCmd;

    protected OptionHandler(Option option) {
      myOption = option;
    }

    public Option getOption() {
      return myOption;
    }

    protected CMD getCmd() {
      return myCmd;
    }

    /**
     * The command is stored before dispatch so that getCmd works inside the value callbacks. It
     * stays set afterwards, holding the command of the latest call.
     */
    final void handle(CMD cmd, String[] values) {
      myCmd = cmd;
      handleValueList(values);
    }

    /** Values of all occurrences of the option, or null for an option given without a value. */
    protected abstract void handleValueList(String[] values);
  }

  public abstract static class ListHandler<CMD> extends OptionHandler<CMD> {
    protected ListHandler(Option option) {
      super(option);
    }
  }

  public static class StringListHandler<CMD> extends ListHandler<CMD> {
    private final BiConsumer<CMD, String[]> mySetter;

    public StringListHandler(Option option, BiConsumer<CMD, String[]> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleValueList(String[] values) {
      // The raw array goes to the setter as is, including null when the option was given without a
      // value.
      mySetter.accept(getCmd(), values);
    }
  }

  public static class MappedListHandler<CMD, T> extends ListHandler<CMD> {
    private final Class<T> myClass;
    private final Function<String, T> myMapper;
    private final BiConsumer<? super CMD, T[]> mySetter;

    public MappedListHandler(Option option, Class<T> aClass, Function<String, T> mapper, BiConsumer<? super CMD, T[]> setter) {
      super(option);
      myClass = aClass;
      myMapper = mapper;
      mySetter = setter;
    }

    @Override
    protected void handleValueList(String[] values) {
      // Each string is converted by the mapper into an array of the given class, which the setter
      // receives in a single call.
      mySetter.accept(getCmd(), DockerUtil.mapArray(values, myClass, myMapper));
    }
  }

  /** Parses "key=value" pairs; a pair without '=' gets an empty value. */
  public abstract static class LabelListHandler<CMD> extends ListHandler<CMD> {
    protected LabelListHandler(Option option) {
      super(option);
    }

    @Override
    protected void handleValueList(String[] values) {
      // An option given without values reaches handleLabelsMap as null, not as an empty map.
      if (values == null) {
        handleLabelsMap(null);
        return;
      }
      // A repeated key keeps its first position in the map but takes the later value: "env=a" then
      // "env=b" leaves env=b.
      Map<String, String> result = new LinkedHashMap<>();
      for (String value : values) {
        // Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c". A leading '=', as
        // in "=x", leaves no key and is rejected.
        int eq = value.indexOf('=');
        if (eq == 0) throw new IllegalOptionException(getOption(), value);
        if (eq < 0) {
          result.put(value, "");
        }
        else {
          result.put(value.substring(0, eq), value.substring(eq + 1));
        }
      }
      handleLabelsMap(result);
    }

    protected abstract void handleLabelsMap(Map<String, String> parsedMap);
  }

  /** Adds the parsed labels to those the command has already. */
  public static class LabelListHandlerImpl<CMD> extends LabelListHandler<CMD> {
    private final Function<CMD, Map<String, String>> myGetter;
    private final BiConsumer<CMD, Map<String, String>> mySetter;

    public LabelListHandlerImpl(Option option, Function<CMD, Map<String, String>> getter, BiConsumer<CMD, Map<String, String>> setter) {
      super(option);
      myGetter = getter;
      mySetter = setter;
    }

    @Override
    protected void handleLabelsMap(Map<String, String> parsedMap) {
      // A value-less option sets nothing, and the command's current labels stay as they were.
      if (parsedMap == null) return;
      // A new map is built, so the map the getter returned is not modified. Parsed labels go in
      // last and override existing ones with the same key.
      Map<String, String> labels = new LinkedHashMap<>();
      Map<String, String> existing = myGetter.apply(getCmd());
      if (existing != null) labels.putAll(existing);
      labels.putAll(parsedMap);
      mySetter.accept(getCmd(), labels);
    }
  }

  /** An option whose each occurrence carries one value; each value is handled by itself. */
  public abstract static class SingleValueHandler<CMD> extends OptionHandler<CMD> {
    protected SingleValueHandler(Option option) {
      super(option);
    }

    @Override
    protected void handleValueList(String[] values) {
      // An option that needs a value but is given bare is rejected with "<no value>" in the
      // message and never reaches handleEachValue.
      if (values == null) throw new IllegalOptionException(getOption(), "<no value>");
      for (String value : values) {
        handleEachValue(value);
      }
    }

    protected abstract void handleEachValue(String value);
  }

  public static class EachValueHandler<CMD> extends SingleValueHandler<CMD> {
    private final BiConsumer<? super CMD, ? super String> mySetter;

    public EachValueHandler(Option option, BiConsumer<? super CMD, ? super String> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleEachValue(String value) {
      mySetter.accept(getCmd(), value);
    }
  }

  private abstract static class ParsedValueHandler<CMD, T> extends SingleValueHandler<CMD> {
    private final BiConsumer<? super CMD, ? super T> mySetter;

    ParsedValueHandler(Option option, BiConsumer<? super CMD, ? super T> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleEachValue(String value) {
      T parsed;
      try {
        // Surrounding spaces are trimmed first, so " 12 " parses as 12. NumberFormatException is
        // an IllegalArgumentException, so bad numbers are caught here and reported with the
        // untrimmed value.
        parsed = parse(value.trim());
      }
      catch (IllegalArgumentException e) {
        throw new IllegalOptionException(getOption(), value, e);
      }
      mySetter.accept(getCmd(), parsed);
    }

    protected abstract T parse(String value);
  }

  public static class IntegerOptionHandler<CMD> extends ParsedValueHandler<CMD, Integer> {
    public IntegerOptionHandler(Option option, BiConsumer<? super CMD, ? super Integer> setter) {
      super(option, setter);
    }

    @Override
    protected Integer parse(String value) {
      return Integer.parseInt(value);
    }
  }

  public static class LongOptionHandler<CMD> extends ParsedValueHandler<CMD, Long> {
    public LongOptionHandler(Option option, BiConsumer<? super CMD, ? super Long> setter) {
      super(option, setter);
    }

    @Override
    protected Long parse(String value) {
      return Long.parseLong(value);
    }
  }

  public static class DoubleOptionHandler<CMD> extends ParsedValueHandler<CMD, Double> {
    public DoubleOptionHandler(Option option, BiConsumer<? super CMD, ? super Double> setter) {
      super(option, setter);
    }

    @Override
    protected Double parse(String value) {
      return Double.parseDouble(value);
    }
  }

  /** A size such as "512m" or "1g" (units b, k, m, g of 1024), given to the setter in bytes. */
  public static class MemoryOptionHandler<CMD> extends ParsedValueHandler<CMD, Long> {
    public MemoryOptionHandler(Option option, BiConsumer<? super CMD, ? super Long> setter) {
      super(option, setter);
    }

    @Override
    protected Long parse(String value) {
      String text = value.toLowerCase(Locale.ROOT);
      // A trailing 'b' after a unit letter is dropped, so "1gb" becomes "1g". "100b" keeps its 'b'
      // because a digit precedes it, and is read as 100 bytes.
      if (text.endsWith("b") && text.length() > 1 && !Character.isDigit(text.charAt(text.length() - 2))) {
        text = text.substring(0, text.length() - 1);
      }
      // Empty text is rejected here. "b" alone passes this check but fails later, because its
      // number part is empty.
      if (text.isEmpty()) throw new IllegalArgumentException(value);
      // For example, "512m" picks 1 << 20 and the number "512", giving 536870912. A text ending in
      // a digit, such as "2048", gets unit 0 and is read whole as 2048 bytes.
      long unit = switch (text.charAt(text.length() - 1)) {
        case 'b' -> 1L;
        case 'k' -> 1L << 10;
        case 'm' -> 1L << 20;
        case 'g' -> 1L << 30;
        default -> 0L;
      };
      // With unit 0 the whole text is parsed, so an unknown suffix such as "5t" fails in parseLong
      // and is reported as an illegal value.
      String number = unit == 0 ? text : text.substring(0, text.length() - 1);
      return Long.parseLong(number) * (unit == 0 ? 1 : unit);
    }
  }

  /** A flag: given alone it is true, else its value must be "true" or "false". */
  public abstract static class BooleanOptionHandler<CMD> extends OptionHandler<CMD> {
    protected BooleanOptionHandler(Option option) {
      super(option);
    }

    @Override
    protected void handleValueList(String[] values) {
      // A bare flag yields true. When values are given, each must be "true" or "false" in any
      // letter case, and each reaches handleValue in turn.
      if (values == null || values.length == 0) {
        handleValue(true);
        return;
      }
      for (String value : values) {
        if ("true".equalsIgnoreCase(value)) {
          handleValue(true);
        }
        else if ("false".equalsIgnoreCase(value)) {
          handleValue(false);
        }
        else {
          throw new IllegalOptionException(getOption(), value);
        }
      }
    }

    protected abstract void handleValue(boolean value);
  }

  public static class BooleanOptionHandlerImpl<CMD> extends BooleanOptionHandler<CMD> {
    private final BiConsumer<? super CMD, ? super Boolean> mySetter;

    public BooleanOptionHandlerImpl(Option option, BiConsumer<? super CMD, ? super Boolean> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleValue(boolean value) {
      mySetter.accept(getCmd(), value);
    }
  }

}
