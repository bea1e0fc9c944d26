/*
 * Converts database model property values to and from the compact strings they are stored as, and
 * packs small values into bit fields of an int. Each BasicMetaType constant pairs a value class
 * with an import function (text to value) and an export function (value to text), which are the
 * overloaded export methods and the import methods below. Collections are written either as
 * comma-joined numbers or as newline-separated lines built by MultilineExporter and read back by
 * MultilineImporter; backslashes and newlines inside items are escaped on the way out and
 * unescaped on the way in, so a line break always separates items. Many import functions turn
 * null, empty or malformed text into a default, null or an empty collection instead of throwing.
 */
package com.intellij.database.model.properties;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.Dbms;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.ClusterType;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValue;
import com.intellij.database.model.NameValueType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.util.CalendarFun;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DbUtil;
import com.intellij.database.util.Version;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PropertyConverter {
  /**
   * Used by importEnumByCode to report values it could not convert; the stack trace is attached
   * only when debug logging is on.
   */
  Logger ourLog = Logger.getInstance(PropertyConverter.class);

  /**
   * Each constant registers a value class with its import and export functions; in the lambda v ->
   * export(v), overload resolution picks the most specific export for the constant's value type,
   * here export(boolean) after unboxing.
   */
  BasicMetaType<Boolean> T_BOOLEAN = new BasicMetaType<>(
      boolean.class, PropertyConverter::importBoolean, v -> export(v)
  );
  BasicMetaType<Byte> T_BYTE = new BasicMetaType<>(
      byte.class, PropertyConverter::importByte, v -> export(v)
  );
  BasicMetaType<Short> T_SHORT = new BasicMetaType<>(
      short.class, PropertyConverter::importShort, v -> export(v)
  );
  BasicMetaType<Integer> T_INT = new BasicMetaType<>(
      int.class, PropertyConverter::importInt, v -> export(v)
  );
  BasicMetaType<Long> T_LONG = new BasicMetaType<>(
      long.class, PropertyConverter::importLong, v -> export(v)
  );
  BasicMetaType<Float> T_FLOAT = new BasicMetaType<>(
      float.class, PropertyConverter::importFloat, v -> export(v)
  );
  BasicMetaType<Double> T_DOUBLE = new BasicMetaType<>(
      double.class, PropertyConverter::importDouble, v -> export(v)
  );

  BasicMetaType<String> T_STRING = new BasicMetaType<>(
      String.class, PropertyConverter::importString, v -> export(v)
  );
  /**
   * A method reference is used directly because the export(OneTimeString) overload matches the
   * value type exactly.
   */
  BasicMetaType<OneTimeString> T_ONE_TIME_STRING = new BasicMetaType<>(
    OneTimeString.class, PropertyConverter::importOneTimeString, PropertyConverter::export
  );
  BasicMetaType<Date> T_DATE = new BasicMetaType<>(
      Date.class, PropertyConverter::importDate, v -> export(v)
  );
  BasicMetaType<ObjectKind> T_OBJECT_KIND = new BasicMetaType<>(
      ObjectKind.class, PropertyConverter::importObjectKind, v -> export(v)
  );
  BasicMetaType<BigInteger> T_BIG_INTEGER = new BasicMetaType<>(
      BigInteger.class, PropertyConverter::importBigInteger, v -> export(v)
  );
  BasicMetaType<DataType> T_DATA_TYPE = new BasicMetaType<>(
      DataType.class, PropertyConverter::importDataType, v -> export(v)
  );
  BasicMetaType<SequenceIdentity> T_SEQUENCE_IDENTITY = new BasicMetaType<>(
      SequenceIdentity.class, PropertyConverter::importSequenceIdentity, v -> export(v)
  );
  BasicMetaType<ArgumentDirection> T_ARGUMENT_DIRECTION = new BasicMetaType<>(
      ArgumentDirection.class, PropertyConverter::importArgumentDirection, v -> export(v)
  );
  BasicMetaType<Casing> T_CASING = new BasicMetaType<>(
      Casing.class, PropertyConverter::importCasing, v -> export(v)
  );
  /**
   * CascadeRule has no dedicated overload, so its values go through export(Enum) and come back
   * through importEnumLC, which replaces hyphens but keeps the case.
   */
  BasicMetaType<CascadeRule> T_CASCADE_RULE = new BasicMetaType<>(
      CascadeRule.class, PropertyConverter::importCascadeRule, v -> export(v)
  );
  BasicMetaType<DasRoutine.Kind> T_DAS_ROUTINE_KIND = new BasicMetaType<>(
      DasRoutine.Kind.class, PropertyConverter::importDasRoutineKind, v -> export(v)
  );
  /**
   * TrigTurn round-trips through export(Enum) and importEnum; for example, a constant ON_UPDATE is
   * written as "on-update" and read back as ON_UPDATE.
   */
  BasicMetaType<TrigTurn> T_TRIG_TURN = new BasicMetaType<>(
      TrigTurn.class, PropertyConverter::importTrigTurn, v -> export(v)
  );
  BasicMetaType<ColumnKind> T_COLUMN_KIND = new BasicMetaType<>(
      ColumnKind.class, PropertyConverter::importColumnKind, v -> export(v)
  );
  BasicMetaType<ClusterType> T_CLUSTER_TYPE = new BasicMetaType<>(
      ClusterType.class, PropertyConverter::importClusterType, v -> export(v)
  );
  BasicMetaType<Version> T_VERSION = new BasicMetaType<>(
      Version.class, PropertyConverter::importVersion, v -> export(v)
  );
  BasicMetaType<Dbms> T_DBMS = new BasicMetaType<>(
      Dbms.class, PropertyConverter::importDbms, v -> export(v)
  );

  /**
   * Collection constants also record the element class, and use dedicated list and set functions
   * instead of the single-value overloads.
   */
  BasicMetaType<List<Short>> T_LIST_OF_SHORT = new BasicMetaType.CollectionMetaType<>(
      List.class, Short.class,
      PropertyConverter::importListOfShort, PropertyConverter::exportListOfShort
  );
  BasicMetaType<List<Long>> T_LIST_OF_LONG = new BasicMetaType.CollectionMetaType<>(
      List.class, Long.class,
      PropertyConverter::importListOfLong, PropertyConverter::exportListOfLong
  );
  BasicMetaType<List<Integer>> T_LIST_OF_INTEGER = new BasicMetaType.CollectionMetaType<>(
      List.class, Integer.class,
      PropertyConverter::importListOfInteger, PropertyConverter::exportListOfInteger
  );
  BasicMetaType<Set<Long>> T_SET_OF_LONG = new BasicMetaType.CollectionMetaType<>(
      Set.class, Long.class,
      PropertyConverter::importSetOfLong, PropertyConverter::exportSetOfLong
  );
  BasicMetaType<List<String>> T_LIST_OF_STRING = new BasicMetaType.CollectionMetaType<>(
      List.class, String.class,
      PropertyConverter::importListOfString, PropertyConverter::exportListOfString
  );
  BasicMetaType<Set<String>> T_SET_OF_STRING = new BasicMetaType.CollectionMetaType<>(
      Set.class, String.class,
      PropertyConverter::importSetOfString, PropertyConverter::exportSetOfString
  );
  BasicMetaType<List<NameValue>> T_LIST_OF_NAME_VALUE = new BasicMetaType.CollectionMetaType<>(
      List.class, NameValue.class,
      PropertyConverter::importListOfNameValue, PropertyConverter::exportListOfNameValue
  );
  BasicMetaType<List<NameValueType>> T_LIST_OF_NAME_VALUE_TYPE = new BasicMetaType.CollectionMetaType<>(
      List.class, NameValueType.class,
      PropertyConverter::importListOfNameValueType, PropertyConverter::exportListOfNameValueType
  );
  BasicMetaType<Set<TrigEvent>> T_SET_OF_TRIG_EVENT = new BasicMetaType.CollectionMetaType<>(
      Set.class, TrigEvent.class,
      PropertyConverter::importSetOfTrigEvent, PropertyConverter::exportSetOfTrigEvent
  );
  BasicMetaType<List<IndexColumn>> T_LIST_OF_INDEX_COLUMN = new BasicMetaType.CollectionMetaType<>(
      List.class, IndexColumn.class,
      PropertyConverter::importListOfIndexColumn, PropertyConverter::exportListOfIndexColumn
  );
  BasicMetaType<List<SourceError>> T_LIST_OF_SOURCE_ERROR = new BasicMetaType.CollectionMetaType<>(
      List.class, SourceError.class,
      PropertyConverter::importListOfSourceError, PropertyConverter::exportListOfSourceError
  );
  BasicMetaType<RoutineSqlAccess> T_ROUTINE_SQL_ACCESS = new BasicMetaType<>(
      RoutineSqlAccess.class, PropertyConverter::importRoutineSqlAccess, v -> export(v)
  );

  /**
   * Booleans are written as "1" or "0"; importBoolean reads both back, along with other truthy
   * forms.
   */
  static String export(boolean value) { return value ? "1" : "0"; }

  static String export(byte value) { return Byte.toString(value); }

  static String export(short value) { return Short.toString(value); }

  static String export(int value) { return Integer.toString(value); }

  static String export(long value) { return Long.toString(value); }

  static String export(float value) { return Float.toString(value); }

  static String export(double value) { return Double.toString(value); }

  /**
   * An empty string is written as null, so an empty value and an absent value are stored the same
   * way.
   */
  @Nullable
  static String export(@NotNull String string) { return StringUtil.nullize(string); }

  @Nullable
  static String export(@NotNull OneTimeString string) { return string.toString(false); }

  static String export(@NotNull Date timestamp) { return CalendarFun.export(timestamp); }

  static String export(@NotNull ObjectKind kind) { return kind.code(); }

  static String export(@NotNull BigInteger bigInteger) { return bigInteger.toString(); }

  static String export(@NotNull DataType dt) {
    return DataTypeFactory.serialize(dt);
  }

  static String export(@NotNull SequenceIdentity si) {
    return si.getSpecification(true);
  }

  /**
   * The constant name is lower-cased and underscores become hyphens, e.g. ON_DELETE becomes
   * "on-delete"; importEnum reverses both steps.
   */
  static String export(@NotNull Enum item) { return StringUtil.toLowerCase(item.name()).replace('_', '-'); }

  /**
   * Written as the single code character; importArgumentDirection reads back only the first
   * character and passes it to ArgumentDirection.of.
   */
  static String export(@NotNull ArgumentDirection dir) { return Character.toString(dir.code); }

  static String export(@NotNull Casing casing) { return casing.specification(); }

  static String export(@NotNull Version version) { return version.toString(); }

  static String export(@NotNull Dbms dbms) { return dbms.getName(); }

  static String export(@NotNull Grants<?> grants) { return grants.serialize(); }

  /**
   * Reads the enum's public field named code by reflection, since getField only finds public
   * fields; a missing field becomes a RuntimeException, and a null code gives null.
   */
  static String exportEnumCode(@NotNull Enum item) {
    Class<? extends Enum> clazz = item.getClass();
    Object value;
    try {
      Field field = clazz.getField("code");
      value = field.get(item);
    }
    catch (NoSuchFieldException | IllegalAccessException e) {
      throw new RuntimeException("Failed to serialize an item " + item.name() + " of class " + clazz.getName(), e);
    }
    return value != null ? value.toString() : null;
  }

  @Nullable
  static String exportListOfShort(@NotNull List<Short> numbers) {
    return exportCollectionOfNumber(numbers);
  }

  @Nullable
  static String exportListOfLong(@NotNull List<Long> numbers) {
    return exportCollectionOfNumber(numbers);
  }

  @Nullable
  static String exportListOfInteger(@NotNull List<Integer> numbers) {
    return exportCollectionOfNumber(numbers);
  }

  @Nullable
  static String exportSetOfLong(@NotNull Set<Long> numbers) {
    return exportCollectionOfNumber(numbers);
  }

  /**
   * An empty collection is written as null, which importList turns back into an empty list; more
   * items are comma-joined, e.g. [3, -1, 7] gives "3,-1,7".
   */
  @Nullable
  static String exportCollectionOfNumber(@NotNull Collection<? extends Number> numbers) {
    int n = numbers.size();
    switch (n) {
      case 0:
        return null;
      case 1:
        return numbers.iterator().next().toString();
      default:
        return StringUtil.join(numbers, ",");
    }
  }

  @Nullable
  static String exportListOfString(@NotNull List<String> strings) {
    return exportCollectionOfString(strings);
  }

  /**
   * Each pair takes two lines, name then value, so [(a,1),(b,2)] gives "a\n1\nb\n2", with no
   * trailing newline because the exporter drops the last pending one. importListOfNameValue reads
   * the lines back two at a time.
   */
  @Nullable
  static String exportListOfNameValue(@NotNull List<NameValue> strings) {
    if (strings.isEmpty()) {
      return null;
    }
    MultilineExporter exporter = new MultilineExporter();
    for (NameValue nv : strings) {
      exporter.append(nv.getName()).newLine().append(nv.getValue()).newLine();
    }
    return exporter.build();
  }

  /**
   * Each entry takes three lines, name, value and type, in the order importListOfNameValueType
   * reads them.
   */
  @Nullable
  static String exportListOfNameValueType(@NotNull List<NameValueType> strings) {
    if (strings.isEmpty()) {
      return null;
    }
    MultilineExporter exporter = new MultilineExporter();
    for (NameValueType nv : strings) {
      exporter.append(nv.getName()).newLine().append(nv.getValue()).newLine().append(nv.getType()).newLine();
    }
    return exporter.build();
  }

  @Nullable
  static String exportSetOfString(@NotNull Set<String> strings) {
    return exportCollectionOfString(strings);
  }

  /**
   * Several strings become one escaped line each, e.g. ["x", "y"] gives "x\ny"; an empty
   * collection gives null, which the string importers read as empty.
   */
  @Nullable
  static String exportCollectionOfString(@NotNull Collection<String> strings) {
    int n = strings.size();
    switch (n) {
      case 0:
        return null;
      case 1:
        // a single string is written as is, so one empty string stays distinct from no strings
        return escapeSlashN(strings.iterator().next());
      default:
        // A string made only of empty items still produces separators, e.g. ["", ""] gives "\n",
        // which reads back as two empty lines.
        MultilineExporter exporter = new MultilineExporter();
        for (String string : strings) {
          exporter.append(string).newLine();
        }
        return exporter.build();
    }
  }

  /**
   * The separator goes only between items, so an empty collection gives "" and one item gives f
   * applied to it with no separator.
   */
  @NotNull
  static <T> String joinAll(@NotNull Collection<? extends T> items,
                                         @NotNull Function<? super T, String> f,
                                         @NotNull String separator) {
    StringBuilder res = new StringBuilder();
    boolean first = true;
    for (T item : items) {
      if (!first) res.append(separator);
      else first = false;
      res.append(f.fun(item));
    }
    return res.toString();
  }

  /**
   * A backslash becomes two backslashes and a newline becomes a backslash followed by n; doubling
   * backslashes first keeps a literal backslash-n in the input apart from an escaped newline.
   * MultilineImporter undoes this with StringUtil.unescapeStringCharacters.
   */
  @NotNull
  static String escapeSlashN(String s) {
    return s.replace("\\", "\\\\").replace("\n", "\\n");
  }

  /**
   * The event codes are appended back to back with no separator, in the set's iteration order;
   * importSetOfTrigEvent finds each one by searching for its code anywhere in the text.
   */
  static String exportSetOfTrigEvent(@NotNull Set<TrigEvent> events) {
    final StringBuilder b = new StringBuilder(events.size());
    for (TrigEvent event : events) b.append(event.code);
    return b.toString();
  }

  /**
   * Writes one line per column, as given by IndexColumn.export; an empty list gives null because
   * build returns null when nothing was written.
   */
  static String exportListOfIndexColumn(List<IndexColumn> indexColumns) {
    MultilineExporter exporter = new MultilineExporter();
    for (IndexColumn indexColumn : indexColumns) {
      exporter.append(indexColumn.export()).newLine();
    }
    return exporter.build();
  }

  static String exportListOfSourceError(List<SourceError> errors) {
    MultilineExporter exporter = new MultilineExporter();
    for (SourceError error : errors) {
      exporter.append(error.export()).newLine();
    }
    return exporter.build();
  }

  /**
   * Only the first character is checked, case-insensitively: digits 1 to 9, Y, T and + mean true.
   * So "Yes" and "10" are true, and "0", "no", "false", null and "" are false.
   */
  static boolean importBoolean(String text) {
    char c = text == null || text.isEmpty() ? 0 : text.charAt(0);
    c = Character.toUpperCase(c);
    // we're interested in ASCII characters only, no need for String.toUpperCase()
    return c >= '1' && c <= '9' || c == 'Y' || c == 'T' || c == '+';
  }

  /**
   * Null, empty, unparsable or out-of-range text gives 0, e.g. "300" overflows a byte and yields
   * 0; surrounding whitespace is trimmed before parsing.
   */
  static byte importByte(String text) {
    if (text == null || text.isEmpty()) return 0;
    try {
      return Byte.parseByte(text.trim());
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Like importByte, with 0 for null, empty, malformed or out-of-range text.
   */
  static short importShort(String text) {
    if (text == null || text.isEmpty()) return 0;
    try {
      return Short.parseShort(text.trim());
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Like importByte; for example, " 42 " gives 42 after trimming, and "4x" gives 0.
   */
  static int importInt(String text) {
    if (text == null || text.isEmpty()) return 0;
    try {
      return Integer.parseInt(text.trim());
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Like importByte, with 0 for null, empty, malformed or out-of-range text.
   */
  static long importLong(String text) {
    if (text == null || text.isEmpty()) return 0;
    try {
      return Long.parseLong(text.trim());
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Like importByte, with 0 for null, empty or unparsable text.
   */
  static float importFloat(String text) {
    if (text == null || text.isEmpty()) return 0;
    try {
      return Float.parseFloat(text.trim());
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  static double importDouble(String text) {
    if (text == null || text.isEmpty()) return 0;
    try {
      return Double.parseDouble(text.trim());
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  /**
   * Null, empty or unparsable text gives BigInteger.ZERO instead of null.
   */
  static BigInteger importBigInteger(String text) {
    if (text != null && !text.isEmpty()) {
      try {
        return new BigInteger(text.trim());
      }
      catch (NumberFormatException e) {
        return BigInteger.ZERO;
      }
    }
    return BigInteger.ZERO;
  }

  static String importString(String text) {
    return DbUtil.intern(text);
  }

  static OneTimeString importOneTimeString(String text) {
    return text == null ? null : new OneTimeString(text);
  }

  /**
   * The code is trimmed and lower-cased before the lookup, so " TABLE " is looked up as "table".
   */
  static ObjectKind importObjectKind(String text) {
    if (text == null || text.length() == 0) return null;
    return ObjectKind.ourKinds.get(StringUtil.toLowerCase(text.trim()));
  }

  static DataType importDataType(String text) {
    if (text == null || text.length() == 0) return null;
    return DataTypeFactory.deserialize(text);
  }

  /**
   * Uses the enum's public static of(char), of(byte) or of(String), whichever exist. One-character
   * text prefers the char form, then the digit as a byte, then the string form; longer text
   * prefers the string form, then the parsed byte, then the first character. Every failure is
   * caught, logged and turned into null, including the missing-method exception thrown inside the
   * try.
   */
  static <E extends Enum> E importEnumByCode(Class<E> enumClass, String text) {
    if (text == null) return null;
    int length = text.length();
    E enumItem = null;
    try {
      Method methodWithChar = getStaticMethod(enumClass, "of", char.class);
      Method methodWithByte = getStaticMethod(enumClass, "of", byte.class);
      Method methodWithString = getStaticMethod(enumClass, "of", String.class);
      if (methodWithChar == null && methodWithByte == null && methodWithString == null) {
        throw new IllegalArgumentException(String.format("Cannot import property of type %s: no static method of.", enumClass));
      }
      Object o;
      if (length == 1) {
        if (methodWithChar != null) {
          Character c = text.charAt(0);
          o = methodWithChar.invoke(null, c);
        }
        else if (methodWithByte != null) {
          // a single digit character is read as its numeric value
          char c = text.charAt(0);
          // A non-digit gives a null Byte; invoking a byte-parameter method with null throws, and
          // the catch below turns this into a logged null result.
          Byte b = charDigit(c);
          o = methodWithByte.invoke(null, b);
        }
        else o = methodWithString.invoke(null, text);
      }
      else if (methodWithString != null) o = methodWithString.invoke(null, text);
      else if (methodWithByte != null) {
        // Text that does not parse as a byte, e.g. "200", likewise gives null and ends in the
        // catch below.
        Byte b = safeParseByte(text);
        o = methodWithByte.invoke(null, b);
      }
      else {
        Character c = text.charAt(0);
        o = methodWithChar.invoke(null, c);
      }
      enumItem = (E)o;
    }
    catch (Exception e) {
      String message = String.format("Failed to import property value \"%s\" as enum %s: exception %s: %s",
                                     text, enumClass.getSimpleName(), e.getClass().getSimpleName(), e.getMessage());
      if (ourLog.isDebugEnabled()) ourLog.warn(message, e);
      else ourLog.warn(message);
    }
    return enumItem;
  }

  /**
   * Maps '0' to '9' to their values, e.g. '7' gives 7; any other character gives null.
   */
  static Byte charDigit(char c) {
    return c >= '0' && c <= '9' ? (byte)(c - '0') : null;
  }

  /**
   * Trims first; empty, non-numeric or out-of-range text, e.g. "200", gives null instead of
   * throwing.
   */
  static Byte safeParseByte(String str) {
    String s = str.trim();
    if (s.isEmpty()) return null;
    try {
      return Byte.parseByte(s);
    }
    catch (NumberFormatException nfe) {
      return null;
    }
  }

  /**
   * Only the first character is used; the rest of the text is ignored.
   */
  static DasRoutine.Kind importDasRoutineKind(String text) {
    if (text == null || text.length() == 0) return null;
    return DasRoutine.Kind.byChar(text.charAt(0));
  }

  static ArgumentDirection importArgumentDirection(String text) {
    if (text == null || text.length() == 0) return null;
    return ArgumentDirection.of(text.charAt(0));
  }

  @Contract("null -> null")
  static Date importDate(String text) {
    if (text == null) return null;
    return CalendarFun.importSqlDateTime(text);
  }

  /**
   * Any exception from Version.of is swallowed, so malformed version text is read as absent.
   */
  @Contract("null -> null")
  static Version importVersion(String text) {
    if (text == null) return null;
    try {
      return Version.of(text);
    }
    catch (Exception e) {
      return null;
    }
  }

  @Contract("null -> null")
  static Dbms importDbms(String text) {
    if (text == null) return null;
    return Dbms.byName(text);
  }

  /**
   * Parses as longs, then silently drops values outside the short range, e.g. "1,40000,-2" gives
   * [1, -2].
   */
  @NotNull
  static List<Short> importListOfShort(String text) {
    List<Long> listOfLong = importListOfLong(text);
    List<Short> listOfShort = new ArrayList<>(listOfLong.size());
    for (long value : listOfLong) {
      if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
        listOfShort.add(new Short((short)value));
      }
    }
    return listOfShort;
  }

  /**
   * With more than one value, the set is a TreeSet, so duplicates are removed and iteration is in
   * ascending order.
   */
  @NotNull
  static Set<Long> importSetOfLong(String text) {
    return convertListToSet(importListOfLong(text));
  }

  @NotNull
  static List<Integer> importListOfInteger(String text) {
    return importList(text, str -> Integer.parseInt(str));
  }

  @NotNull
  static List<Long> importListOfLong(String text) {
    return importList(text, str -> Long.parseLong(str));
  }

  /**
   * Splits on commas and skips items whose conversion throws NumberFormatException, e.g. "1,x,3"
   * gives [1, 3]; other exceptions propagate. Results with zero or one element are immutable
   * Collections lists, so callers must not modify the result.
   */
  @NotNull
  static <T> List<T> importList(@Nullable String text, @NotNull Function<String, T> converter) {
    if (text == null || text.length() == 0) return Collections.emptyList();
    List<String> strings = StringUtil.split(text, ",");
    int n = strings.size();
    if (n == 0) return Collections.emptyList();
    List<T> values = new ArrayList<>(n);
    for (String string : strings) {
      try {
        T value = converter.fun(string);
        values.add(value);
      }
      catch (NumberFormatException e) {
        // unparsable items are skipped
      }
    }
    switch (values.size()) {
      case 0:
        return Collections.emptyList();
      case 1:
        return Collections.singletonList(values.get(0));
      default:
        return values;
    }
  }

  /**
   * Null gives an empty set; otherwise each line is unescaped and interned, and duplicates
   * collapse.
   */
  @NotNull
  static Set<String> importSetOfString(String text) {
    if (text == null) return Collections.emptySet();
    if (text.length() == 0) return Collections.singleton(""); // a set with one 'empty' string
    return convertToSet(new MultilineImporter(text, true));
  }

  /**
   * Two or more items go into a TreeSet, so they must be mutually comparable and come out sorted.
   */
  @NotNull
  static <T> Set<T> convertListToSet(@NotNull List<T> items) {
    int n = items.size();
    switch (n) {
      case 0:
        return Collections.emptySet();
      case 1:
        return Collections.singleton(items.get(0));
      default:
        // rules out duplicates
        return new TreeSet<>(items);
    }
  }

  /**
   * Reads at most two items before deciding, so zero and one item avoid building a TreeSet; larger
   * inputs are sorted and de-duplicated.
   */
  @NotNull
  static <T> Set<T> convertToSet(@NotNull Iterator<T> items) {
    if (!items.hasNext()) return Collections.emptySet();
    T first = items.next();
    if (!items.hasNext()) return Collections.singleton(first);
    Set<T> set = new TreeSet<T>();
    set.add(first);
    while (items.hasNext()) set.add(items.next());
    return set;
  }

  /**
   * Unlike importSetOfString, order and duplicates are kept.
   */
  @NotNull
  static List<String> importListOfString(String text) {
    if (text == null) return Collections.emptyList();
    if (text.length() == 0) return Collections.singletonList(""); // a list with one 'empty' string
    return ContainerUtil.collect(new MultilineImporter(text, true));
  }

  /**
   * Lines are consumed two at a time; a trailing name without a value gets "", e.g. "a\n1\nb"
   * gives [(a,1),(b,"")].
   */
  @NotNull
  static List<NameValue> importListOfNameValue(String text) {
    if (text == null || text.length() == 0) return Collections.emptyList();
    List<NameValue> res = new ArrayList<>();
    MultilineImporter importer = new MultilineImporter(text, true);
    while (importer.hasNext()) {
      String name = importer.next();
      String value = importer.nextOr("");
      res.add(new NameValue(name, value));
    }
    return res;
  }

  /**
   * Lines are consumed three at a time; missing trailing value or type lines default to "".
   */
  @NotNull
  static List<NameValueType> importListOfNameValueType(String text) {
    if (text == null || text.length() == 0) return Collections.emptyList();
    List<NameValueType> res = new ArrayList<>();
    MultilineImporter importer = new MultilineImporter(text, true);
    while (importer.hasNext()) {
      String name = importer.next();
      String value = importer.nextOr("");
      String type = importer.nextOr("");
      res.add(new NameValueType(name, value, type));
    }
    return res;
  }

  static SequenceIdentity importSequenceIdentity(String text) {
    if (text == null || text.length() == 0) return null;
    return SequenceIdentity.of(text);
  }

  /**
   * The text must not be null; an empty string gives an empty set. Each event is included if its
   * code occurs anywhere, so order and separators do not matter.
   */
  @NotNull
  static Set<TrigEvent> importSetOfTrigEvent(String text) {
    EnumSet<TrigEvent> events = EnumSet.noneOf(TrigEvent.class);
    for (final TrigEvent e : TrigEvent.values()) {
      if (text.indexOf(e.code) >= 0) {
        events.add(e);
      }
    }
    return events;
  }

  static RoutineSqlAccess importRoutineSqlAccess(String text) {
    return importEnum(RoutineSqlAccess.class, text);
  }

  static TrigEvent importTrigEvent(String text) {
    return importEnum(TrigEvent.class, text);
  }

  static TrigTurn importTrigTurn(String text) {
    return importEnum(TrigTurn.class, text);
  }

  static CascadeRule importCascadeRule(String text) {
    return importEnumLC(CascadeRule.class, text);
  }

  static Casing importCasing(String text) { return Casing.of(text); }

  static ClusterType importClusterType(String text) { return ClusterType.of(text); }

  /**
   * Trims, turns hyphens into underscores and upper-cases, so "on-update" gives ON_UPDATE; unknown
   * names make Enum.valueOf throw IllegalArgumentException, which propagates to the caller.
   */
  static <E extends Enum<E>> E importEnum(Class<E> enumClass, String text) {
    if (text == null || text.length() == 0) return null;
    String big = StringUtil.toUpperCase(text.trim().replace('-', '_'));
    return Enum.valueOf(enumClass, big);
  }

  /**
   * Same as importEnum but without upper-casing, so the text must match the constant name's case
   * exactly.
   */
  static <E extends Enum<E>> E importEnumLC(Class<E> enumClass, String text) {
    if (text == null || text.length() == 0) return null;
    String big = text.trim().replace('-', '_');
    return Enum.valueOf(enumClass, big);
  }

  @Nullable
  static ColumnKind importColumnKind(String kind) {
    return importEnum(ColumnKind.class, kind);
  }

  /**
   * Lines are not interned here. Empty text yields one IndexColumn read from "", matching what
   * exportListOfIndexColumn writes for a single column that exports as "".
   */
  @NotNull
  static List<IndexColumn> importListOfIndexColumn(String text) {
    if (text == null) return Collections.emptyList();
    List<IndexColumn> res = new ArrayList<>();
    MultilineImporter importer = new MultilineImporter(text, false);
    while (importer.hasNext()) {
      String val = importer.next();
      res.add(IndexColumn.read(val));
    }
    return res;
  }

  /**
   * Same line handling as importListOfIndexColumn, with each line parsed by
   * SourceError.importError.
   */
  @NotNull
  static List<SourceError> importListOfSourceError(String text) {
    if (text == null) return Collections.emptyList();
    List<SourceError> res = new ArrayList<>();
    MultilineImporter importer = new MultilineImporter(text, false);
    while (importer.hasNext()) {
      String val = importer.next();
      res.add(SourceError.importError(val));
    }
    return res;
  }

  /**
   * Replaces each non-null element in place, so the list must support set; null elements are left
   * as they are.
   */
  static void internElements(@NotNull List<String> list) {
    int n = list.size();
    for (int i = 0; i < n; i++) {
      String s = list.get(i);
      if (s != null) {
        list.set(i, DbUtil.intern(s));
      }
    }
  }

  /**
   * getMethod finds only public methods, including inherited ones. A missing method gives null,
   * and a non-static one throws IllegalStateException. setAccessible lets invoke work even when
   * the enum class itself is not public.
   */
  static <E extends Enum> Method getStaticMethod(@NotNull Class<E> clazz,
                                                 @NotNull String name,
                                                 Class<?>... parameterTypes) {
    Method method;
    try {
      method = clazz.getMethod(name, parameterTypes);
    }
    catch (NoSuchMethodException e) {
      return null;
    }
    if (!Modifier.isStatic(method.getModifiers())) {
      throw new IllegalStateException(String.format(
        "Method %s.%s(%s) must be static",
        clazz.getSimpleName(), name, StringUtil.join(parameterTypes, Class::getSimpleName, ", "))
      );
    }
    method.setAccessible(true);
    return method;
  }

  /**
   * Bit-field helpers over a packed int: mask selects the field's bits in place and offset is the
   * field's lowest bit. With offset 4 and mask 0x70, applyCompact(0xFF, 5, 4, 0x70) gives 0x8F |
   * 0x50 = 0xDF, and extractCompact(0xDF, 4, 0x70) gives 0x50 >> 4 = 5.
   */
  static int extractCompact(int compact, int offset, int mask) {
    return (compact & mask) >> offset;
  }

  /**
   * Values wider than the field are truncated by the mask, e.g. 9 with offset 4 and mask 0x70
   * gives 0x90 & 0x70 = 0x10, which reads back as 1.
   */
  static int prepareCompact(int value, int offset, int mask) {
    return (value << offset) & mask;
  }

  /**
   * Clears the field's old bits before OR-ing in the new value, so the bits outside mask are
   * unchanged.
   */
  static int applyCompact(int compact, int value, int offset, int mask) {
    return (compact & ~mask) | prepareCompact(value, offset, mask);
  }

  /**
   * Any nonzero field value counts as true, not just 1.
   */
  static boolean extractBoolean(int compact) {
    return compact != 0;
  }

  static int compactBoolean(boolean value) {
    return value ? 1 : 0;
  }

  /**
   * The stored value is the constant's ordinal, so reordering the enum's constants changes what
   * stored values mean; a value outside the range throws ArrayIndexOutOfBoundsException.
   */
  static <T extends Enum<?>> T extractEnum(int value, Class<T> clazz) {
    T[] constants = clazz.getEnumConstants();
    return constants[value];
  }

  static int compactEnum(Enum<?> value) {
    return value.ordinal();
  }

  /**
   * Zero is reserved for null, and the ordinals are shifted up by one, so the first constant is
   * stored as 1; this pairs with compactNullableEnum.
   */
  static <T extends Enum<?>> T extractNullableEnum(int value, Class<T> clazz) {
    if (value == 0) return null;
    T[] constants = clazz.getEnumConstants();
    return constants[value - 1];
  }

  static int compactNullableEnum(Enum<?> value) {
    return value == null ? 0 : value.ordinal() + 1;
  }

  /**
   * Builds newline-separated escaped text in which a newline is only written before the next
   * append, so the output never ends with a separator. Consecutive newLine calls still produce
   * empty lines, e.g. append("a"), newLine, newLine, append("b") gives "a\n\nb".
   */
  class MultilineExporter {
    private final StringBuilder builder = new StringBuilder();
    /**
     * True while a requested line break has not yet been written.
     */
    private boolean nl = false;

    public MultilineExporter append(String s) {
      flushNl();
      builder.append(escapeSlashN(s));
      return this;
    }

    public MultilineExporter newLine() {
      flushNl();
      nl = true;
      return this;
    }

    private void flushNl() {
      if (nl) builder.append('\n');
      nl = false;
    }

    public String build() {
      // null only when nothing at all was written
      return builder.length() == 0 && !nl ? null : builder.toString();
    }
  }

  /**
   * Iterates over the '\n'-separated lines of the text, unescaping each one and optionally
   * interning it. Null text yields nothing, "" yields one empty item, and text ending in '\n'
   * yields a trailing empty item.
   */
  class MultilineImporter extends JBIterator<String> {
    private final String myText;
    private final boolean myIntern;
    /**
     * Start of the next line in myText, or -1 once the last line has been returned.
     */
    private int cur = 0;

    public MultilineImporter(@Nullable String text, boolean intern) {
      myText = text;
      myIntern = intern;
    }

    @Override
    protected String nextImpl() {
      // stop() ends the JBIterator iteration, both for null text and after the last line.
      if (myText == null || cur == -1) return stop();
      int nx = StringUtil.indexOf(myText, '\n', cur);
      String res = StringUtil.unescapeStringCharacters(myText.substring(cur, nx == -1 ? myText.length() : nx));
      cur = nx == -1 ? -1 : nx + 1;
      return myIntern ? DbUtil.intern(res) : res;
    }

    /**
     * Returns def instead of failing when the lines run out, so a short final group can still be
     * read.
     */
    public String nextOr(String def) {
      return hasNext() ? next() : def;
    }
  }
}
