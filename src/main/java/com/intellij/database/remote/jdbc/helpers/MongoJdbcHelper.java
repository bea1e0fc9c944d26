/*
 * Adapts the generic JDBC helper to a MongoDB JDBC driver. It detects the driver by product name
 * or driver class name, reads the server version, and turns SSL modes into driver properties. It
 * also turns driver-specific BSON objects into serializable values. Driver objects are recognised
 * by comparing class-name strings rather than by instanceof, and their contents are read through
 * reflection. The Method handles for that are cached in static fields the first time each value
 * kind is built. getTypeName maps the converted values back to Mongo type names, and TYPES_MAP
 * gives the java.sql.Types code for most of those names.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider;
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade;
import com.intellij.database.remote.jdba.jdbc.dialects.MongoIntermediateFacade;
import com.intellij.database.remote.jdbc.LobInfo;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.openapi.util.Comparing;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public class MongoJdbcHelper extends JdbcHelperImpl {
  public static final String DOUBLE_TYPE = "Double";
  public static final String STRING_TYPE = "String";
  public static final String OBJECT_TYPE = "Object";
  public static final String ARRAY_TYPE = "Array";
  public static final String BINARY_DATA_TYPE = "BinData";
  public static final String UUID_TYPE = "UUID";
  public static final String OBJECT_ID_TYPE = "ObjectId";
  public static final String BOOLEAN_TYPE = "Boolean";
  public static final String DATE_TYPE = "ISODate";
  public static final String NULL_TYPE = "null";
  public static final String REGEX_TYPE = "Regexp";
  public static final String DB_POINTER_TYPE = "DBPointer";
  public static final String SYMBOL_TYPE = "Symbol";
  public static final String INT_TYPE = "Int32";
  public static final String TIMESTAMP_TYPE = "Timestamp";
  public static final String LONG_TYPE = "Int64";
  public static final String DECIMAL_TYPE = "Decimal128";
  public static final String MIN_KEY_TYPE = "MinKey";
  public static final String MAX_KEY_TYPE = "MaxKey";

  public static final String UNKNOWN_TYPE = "unknown";

  /**
   * Mongo type name to java.sql.Types code, filled by the static block below; Regexp, Timestamp,
   * MinKey, MaxKey, Symbol and DBPointer get no entry, so a lookup for them yields null.
   */
  public static final Map<String, Integer> TYPES_MAP = new HashMap<>();

  static {
    TYPES_MAP.put(DOUBLE_TYPE, Types.DOUBLE);
    TYPES_MAP.put(STRING_TYPE, Types.VARCHAR);
    TYPES_MAP.put(OBJECT_TYPE, Types.OTHER);
    TYPES_MAP.put(ARRAY_TYPE, Types.ARRAY);
    TYPES_MAP.put(OBJECT_ID_TYPE, Types.OTHER);
    TYPES_MAP.put(DECIMAL_TYPE, Types.DECIMAL);
    TYPES_MAP.put(BOOLEAN_TYPE, Types.BOOLEAN);
    TYPES_MAP.put(DATE_TYPE, Types.TIMESTAMP);
    TYPES_MAP.put(NULL_TYPE, Types.NULL);
    TYPES_MAP.put(INT_TYPE, Types.INTEGER);
    TYPES_MAP.put(LONG_TYPE, Types.BIGINT);
    TYPES_MAP.put(BINARY_DATA_TYPE, Types.BINARY);
    TYPES_MAP.put(UUID_TYPE, Types.OTHER);
  }

  public MongoJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super("MONGO", version, connection);
  }

  public MongoJdbcHelper() {
    this(null, null);
  }

  @Override
  @Nullable
  public String parseVersion(@Nullable String driverVer) {
    return extractVersion(driverVer);
  }

  @Override
  public boolean hasLazyConnection() {
    return true;
  }

  @Override
  public boolean supportsEscape() {
    return false;
  }

  @Override
  public char getEscapeChar() {
    return '\\';
  }

  @Override
  public JdbcSettings.SslMode[] supportedSslModes() {
    return new JdbcSettings.SslMode[]{JdbcSettings.SslMode.REQUIRE, JdbcSettings.SslMode.VERIFY_CA, JdbcSettings.SslMode.VERIFY_FULL};
  }

  @NotNull
  @Override
  protected String getCharsToEscape() {
    return "[]\\^$.|?*+(){}";
  }

  /**
   * Returns null unless JdbcNativeUtil.detectString accepts the product name c for "Mongo DB";
   * otherwise logs it and builds a helper through create, which may query the connection.
   */
  @Nullable
  @Override
  public final JdbcHelperImpl detect(@Nullable Connection proxy, @Nullable String c, @Nullable String ver) throws Exception {
    if (!JdbcNativeUtil.detectString(c, "Mongo DB")) return null;
    JdbcNativeUtil.logInfo("getDatabaseProductName: " + c);
    return create(proxy, ver);
  }

  @Override
  public boolean detect(@NotNull Driver remoteDriver, @Nullable String unused) {
    return classNameContains(remoteDriver, "Mongo");
  }

  /**
   * With a live connection the version text comes from running "db.version()" through
   * JdbcNativeUtil.getString; with no connection the driver version string is used instead, and
   * either way extractVersion trims it to the default version pattern.
   */
  @NotNull
  private static JdbcHelperImpl create(@Nullable Connection connection, @Nullable String driverVer) throws Exception {
    String version = connection == null ? driverVer : JdbcNativeUtil.getString(connection, "db.version()");
    JdbcNativeUtil.logInfo("release_version: " + driverVer);
    return new MongoJdbcHelper(extractVersion(version), connection);
  }

  @Nullable
  public static String extractVersion(@Nullable String version) {
    return JdbcNativeUtil.findVersion(version, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

  @Override
  public boolean supportsTransactions() {
    return false;
  }

  /**
   * Traced by mode: REQUIRE sets ssl, tlsAllowInvalidCertificates and tlsAllowInvalidHostnames;
   * VERIFY_CA sets ssl and tlsAllowInvalidHostnames; VERIFY_FULL sets only ssl.
   */
  @Override
  protected void enableSsl(@NotNull Driver driver, @NotNull Properties properties, @NotNull JdbcSettings.SslMode sslMode) {
    properties.setProperty("ssl", "true");
    if (sslMode == JdbcSettings.SslMode.REQUIRE) {
      // REQUIRE only encrypts the connection, the certificate is not checked
      properties.setProperty("tlsAllowInvalidCertificates", "true");
    }
    if (sslMode != JdbcSettings.SslMode.VERIFY_FULL) {
      // only VERIFY_FULL checks the host name
      properties.setProperty("tlsAllowInvalidHostnames", "true");
    }
  }

  /**
   * Null stays null, and with no options or raw options every value goes to the superclass
   * untouched. Otherwise only a driver Binary, matched by exact class name, is turned into
   * MongoBinaryValue or a truncated MongoBlobInfo capped at options.maxLobLength.
   */
  @Override
  protected Object createInfoIfNeeded(@NotNull JdbcRemoteObject jdbcRemoteObject, @Nullable RemoteResultSet.DataRetrievingOptions options, Object value) throws Exception {
    if (value == null) return null;
    if (options == null || options.raw) return super.createInfoIfNeeded(jdbcRemoteObject, options, value);
    String className = value.getClass().getName();
    if (className.equals(MongoBinaryValue.CLASS_NAME)) return MongoBlobInfo.fromObject(value, options.maxLobLength);
    return super.createInfoIfNeeded(jdbcRemoteObject, options, value);
  }

  /**
   * Each branch matches the exact driver class name and replaces the object with a serializable
   * value; anything unmatched falls through to the superclass.
   */
  @Override
  public Object wrapIfNeeded(@NotNull JdbcRemoteObject exporter,
                             Object o,
                             @Nullable RemoteResultSet.DataRetrievingOptions dataRetrievingOptions) throws RemoteException, SQLException {
    if (o == null) return null;
    String className = o.getClass().getName();
    if (className.equals(MongoObjectIdValue.CLASS_NAME)) return new MongoObjectIdValue(o.toString());
    // Decimal128 special values become doubles, compared case-insensitively: "NaN" gives
    // Double.NaN and "-Infinity" gives NEGATIVE_INFINITY. Any other text, such as "1.50", is
    // parsed into a BigDecimal that keeps the scale 2. getTypeName later reports these NaN and
    // infinity doubles as Decimal128 again.
    if (className.equals("org.bson.types.Decimal128")) {
      String toString = o.toString();
      String lowToString = toString.toLowerCase(Locale.ENGLISH);
      return "nan".equals(lowToString) ? Double.NaN :
             "infinity".equals(lowToString) ? Double.POSITIVE_INFINITY :
             "-infinity".equals(lowToString) ? Double.NEGATIVE_INFINITY :
             new BigDecimal(toString);
    }
    if (className.equals(MongoMaxKeyValue.CLASS_NAME)) return MongoMaxKeyValue.INSTANCE;
    if (className.equals(MongoMinKeyValue.CLASS_NAME)) return MongoMinKeyValue.INSTANCE;
    // Two timestamp classes are accepted, and the matched name is passed on so that reflection
    // loads getTime and getInc from that class.
    if (className.equals(MongoTimestampValue.CLASS_NAME) || className.equals(MongoTimestampValue.CLASS_NAME_2)) {
      return new MongoTimestampValue(o, className);
    }
    if (className.equals(MongoRegexpValue.CLASS_NAME)) return new MongoRegexpValue(o);
    // -1 means no length limit, so fromData always takes its full-array branch here and returns a
    // MongoBinaryValue, or an error string if reflection fails.
    if (className.equals(MongoBinaryValue.CLASS_NAME)) return MongoBlobInfo.fromObject(o, -1);
    return super.wrapIfNeeded(exporter, o, dataRetrievingOptions);
  }

  /**
   * LinkedHashMap keeps the source entry order. An entry whose conversion throws is printed and
   * left out, so the result can have fewer entries than the input.
   */
  @Override
  protected Map<?, ?> convertMap(@NotNull JdbcRemoteObject jdbcRemoteObject,
                                 @NotNull Map<?, ?> map,
                                 @Nullable RemoteResultSet.DataRetrievingOptions options) {
    Map<Object, Object> newMap = new LinkedHashMap<>();
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      try {
        newMap.put(entry.getKey(), createInfoIfNeeded(jdbcRemoteObject, options, entry.getValue()));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return newMap;
  }

  /**
   * A failing element is printed and skipped rather than replaced, so every later element moves up
   * one position in newC.
   */
  @Override
  protected void convertCollection(@NotNull JdbcRemoteObject jdbcRemoteObject,
                                   @NotNull Collection<?> c,
                                   @NotNull Collection<Object> newC, @Nullable RemoteResultSet.DataRetrievingOptions options) {
    for (Object value : c) {
      try {
        newC.add(createInfoIfNeeded(jdbcRemoteObject, options, value));
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Order of checks matters: MongoValue wrappers answer for themselves first. A Double is
   * Decimal128 only when it is NaN or infinite, so 1.5 gives "Double" while Double.NaN gives
   * "Decimal128", mirroring the Decimal128 conversion in wrapIfNeeded. Both String and ClobInfo
   * map to String.
   */
  @NotNull
  public static String getTypeName(@Nullable Object column) {
    if (column instanceof MongoValue) {
      return ((MongoValue)column).typeName();
    }
    if (column instanceof Date) return DATE_TYPE;
    if (column instanceof String || column instanceof LobInfo.ClobInfo) return STRING_TYPE;
    if (column instanceof List) return ARRAY_TYPE;
    if (column instanceof Map) return OBJECT_TYPE;
    if (column instanceof BigDecimal || column instanceof Double && (Double.isNaN((Double)column) ||
                                                                     (Double)column == Double.POSITIVE_INFINITY ||
                                                                     (Double)column == Double.NEGATIVE_INFINITY)) {
      return DECIMAL_TYPE;
    }
    if (column instanceof Double) return DOUBLE_TYPE;
    if (column instanceof Integer) return INT_TYPE;
    if (column instanceof Long) return LONG_TYPE;
    if (column instanceof Boolean) return BOOLEAN_TYPE;
    if (column instanceof UUID) return UUID_TYPE;
    if (column instanceof MongoBlobInfo) return BINARY_DATA_TYPE;

    // Nested values held as text are classed by their first character: text starting with "{" is
    // an Object, anything else, such as "[1,2]", is an Array.
    if (column instanceof NestedObjectWrapper) return ((NestedObjectWrapper)column).value.startsWith("{") ? OBJECT_TYPE : ARRAY_TYPE;
    // Null and any class whose simple name is ReservedCellValue, from whatever package, count as
    // the null type; all else is "unknown".
    if (column == null || column.getClass().getSimpleName().equals("ReservedCellValue")) return NULL_TYPE;

    return UNKNOWN_TYPE;
  }

  @NotNull
  @Override
  public JdbcIntermediateFacade createFacade(@NotNull JdbcConnectionProvider ds) {
    return new MongoIntermediateFacade(ds, this);
  }

  /**
   * Length and scale are reset for every type, even when typeName is null. Driver names are
   * compared case-insensitively, so "Integer" becomes "Int32" and "BsonRegularExpression" becomes
   * "Regexp", while unlisted names such as "Double" are kept exactly as given.
   */
  @Override
  public void adjustType(@NotNull Type e) {
    e.length = -1;
    e.scale = 0;
    if (e.typeName == null) return;
    String tName = e.typeName.toLowerCase(Locale.ENGLISH);
    e.typeName = "integer".equals(tName) ? INT_TYPE :
                 "long".equals(tName) ? LONG_TYPE :
                 "array".equals(tName) ? ARRAY_TYPE :
                 "bsonregularexpression".equals(tName) ? REGEX_TYPE :
                 "binary".equals(tName) ? BINARY_DATA_TYPE :
                 "date".equals(tName) ? DATE_TYPE :
                 "map".equals(tName) ? OBJECT_TYPE :
                 e.typeName;
  }

  /**
   * Common shape of the converted values. typeName is what getTypeName reports, jsonTypeName is a
   * separate JSON-style name, unwrap gives the plain content and className names the driver class
   * the value came from.
   */
  public interface MongoValue extends Serializable {
    String typeName();

    String jsonTypeName();

    @Nullable
    Object unwrap();

    @NotNull
    String className();
  }

  /**
   * Holds the driver ObjectId's toString text; equality and hash depend only on that string.
   */
  public static class MongoObjectIdValue implements MongoValue {
    static String CLASS_NAME = "org.bson.types.ObjectId";
    final String myValue;

    public MongoObjectIdValue(@NotNull String value) {
      myValue = value;
    }

    public String typeName() {
      return OBJECT_ID_TYPE;
    }

    public String jsonTypeName() {
      return "oid";
    }

    @NotNull
    @Override
    public String unwrap() {
      return myValue;
    }

    @NotNull
    public String className() {
      return CLASS_NAME;
    }

    @Override
    public String toString() {
      return myValue;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      MongoObjectIdValue value = (MongoObjectIdValue)o;

      return myValue.equals(value.myValue);
    }

    @Override
    public int hashCode() {
      return myValue.hashCode();
    }
  }

  /**
   * Singleton with a private constructor: wrapIfNeeded always returns INSTANCE, and equals accepts
   * any MongoMaxKeyValue. unwrap gives 1.
   */
  public static class MongoMaxKeyValue implements MongoValue {
    static String CLASS_NAME = "org.bson.types.MaxKey";
    public final static MongoMaxKeyValue INSTANCE = new MongoMaxKeyValue();

    private MongoMaxKeyValue() {
    }

    public String typeName() {
      return MAX_KEY_TYPE;
    }

    @Nullable
    @Override
    public Integer unwrap() {
      return 1;
    }

    public String jsonTypeName() {
      return "maxKey";
    }

    @NotNull
    public String className() {
      return CLASS_NAME;
    }

    @Override
    public String toString() {
      return jsonTypeName();
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof MongoMaxKeyValue;
    }

    @Override
    public int hashCode() {
      return MongoMaxKeyValue.class.hashCode();
    }
  }

  /**
   * Same singleton pattern as MongoMaxKeyValue. unwrap also gives 1, so only typeName,
   * jsonTypeName or the class tell the two key kinds apart.
   */
  public static class MongoMinKeyValue implements MongoValue {
    static String CLASS_NAME = "org.bson.types.MinKey";
    public final static MongoMinKeyValue INSTANCE = new MongoMinKeyValue();

    private MongoMinKeyValue() {
    }

    public String typeName() {
      return MIN_KEY_TYPE;
    }

    @Nullable
    @Override
    public Integer unwrap() {
      return 1;
    }

    public String jsonTypeName() {
      return "minKey";
    }

    @NotNull
    public String className() {
      return CLASS_NAME;
    }

    @Override
    public String toString() {
      return jsonTypeName();
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof MongoMinKeyValue;
    }

    @Override
    public int hashCode() {
      return MongoMinKeyValue.class.hashCode();
    }
  }

  /**
   * Timestamp as two ints, time and inc. unwrap returns a map holding them under "t" and "i",
   * while toString writes them as JSON with keys "t" and "inc".
   */
  public static class MongoTimestampValue implements MongoValue {
    static String CLASS_NAME = "org.bson.BsonTimestamp";
    static String CLASS_NAME_2 = "org.bson.types.BSONTimestamp";
    /**
     * Shared by every instance and looked up on the first reflective construction; later instances
     * reuse them whatever class name they were given.
     */
    private static Method myGetTime;
    private static Method myGetInc;
    public final int time;
    public final int inc;
    private final Map<String, Integer> map = new HashMap<>();

    public MongoTimestampValue(int time, int inc) {
      this.time = time;
      this.inc = inc;
      map.put("t", this.time);
      map.put("i", this.inc);
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    MongoTimestampValue(@NotNull Object o, @NotNull String className) {
      // Lookup runs only while myGetTime is null. A missing class or method is swallowed and
      // leaves one or both handles null, and the check below then keeps time and inc at 0.
      if (myGetTime == null) {
        try {
          Class<?> bsonTimestampClass = Class.forName(className);
          myGetTime = bsonTimestampClass.getMethod("getTime");
          myGetInc = bsonTimestampClass.getMethod("getInc");
        }
        catch (ClassNotFoundException e) {
        }
        catch (NoSuchMethodException ignored) {
        }
      }

      // Defaults stay at 0 when reflection is unavailable or returns a non-Integer. If getInc
      // throws after getTime succeeded, time keeps the value read and inc stays 0.
      int aTime = 0;
      int aInc = 0;
      if (myGetTime != null && myGetInc != null) {
        try {
          Object timeObject = myGetTime.invoke(o);
          if (timeObject instanceof Integer) {
            aTime = (Integer)timeObject;
          }
          Object incObject = myGetInc.invoke(o);
          if (incObject instanceof Integer) {
            aInc = (Integer)incObject;
          }
        }
        catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }
      // The final fields are set once after the reflective reads, and only then is the map filled,
      // so unwrap always matches time and inc.
      time = aTime;
      inc = aInc;
      map.put("t", this.time);
      map.put("i", this.inc);
    }

    public String typeName() {
      return TIMESTAMP_TYPE;
    }

    @Nullable
    @Override
    public Object unwrap() {
      return map;
    }

    public String jsonTypeName() {
      return "timestamp";
    }

    @NotNull
    public String className() {
      return CLASS_NAME;
    }

    @Override
    public String toString() {
      return "{\"t\": " + time + ", \"inc\": " + inc + "}";
    }
  }

  /**
   * Regular expression as pattern and options strings. It is built the same way as
   * MongoTimestampValue, but from the fixed class name, and unwrap returns a map with keys
   * "pattern" and "options".
   */
  public static class MongoRegexpValue implements MongoValue {
    static String CLASS_NAME = "org.bson.BsonRegularExpression";
    private static Method myGetPattern;
    private static Method myGetOptions;
    public final String pattern;
    public final String options;
    private final Map<String, String> map = new HashMap<>();

    @TestOnly
    public MongoRegexpValue(String pattern, String options) {
      this.pattern = pattern;
      this.options = options;
      map.put("pattern", this.pattern);
      map.put("options", this.options);
    }

    MongoRegexpValue(@NotNull Object o) {
      if (myGetPattern == null) {
        try {
          Class<?> regexpClass = Class.forName(CLASS_NAME);
          myGetPattern = regexpClass.getMethod("getPattern");
          myGetOptions = regexpClass.getMethod("getOptions");
        }
        catch (ClassNotFoundException e) {
        }
        catch (NoSuchMethodException ignored) {
        }
      }

      // Empty strings are the fallback whenever reflection fails or yields a non-String, so
      // pattern and options are never null on this path.
      String aPattern = "";
      String aOptions = "";
      if (myGetPattern != null && myGetOptions != null) {
        try {
          Object patternObject = myGetPattern.invoke(o);
          if (patternObject instanceof String) {
            aPattern = (String)patternObject;
          }
          Object optionsObject = myGetOptions.invoke(o);
          if (optionsObject instanceof String) {
            aOptions = (String)optionsObject;
          }
        }
        catch (IllegalAccessException e) {
          e.printStackTrace();
        }
        catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }
      pattern = aPattern;
      options = aOptions;
      map.put("pattern", this.pattern);
      map.put("options", this.options);
    }

    public String typeName() {
      return REGEX_TYPE;
    }

    @Nullable
    @Override
    public Object unwrap() {
      return map;
    }

    public String jsonTypeName() {
      return "regularExpression";
    }

    @NotNull
    public String className() {
      return CLASS_NAME;
    }

    @Override
    public String toString() {
      return "{\"pattern\": \"" + pattern + "\", \"options\": \"" + options + "\"}";
    }
  }

  /**
   * Keeps the byte array it is given without copying it, plus the BSON subtype byte. unwrap
   * returns the object itself.
   */
  public static class MongoBinaryValue implements MongoValue {
    static String CLASS_NAME  = "org.bson.types.Binary";
    public final  byte[]  data;
    public final  byte    type;

    public MongoBinaryValue(byte[] data, byte type) {
      this.data = data;
      this.type = type;
    }

    public String typeName() {
      return BINARY_DATA_TYPE;
    }

    public String jsonTypeName() {
      return "binary";
    }

    @Nullable
    @Override
    public Object unwrap() {
      return this;
    }

    @NotNull
    public String className() {
      return CLASS_NAME;
    }
  }

  /**
   * Binary value whose data may be only a prefix: length keeps the full size while data holds at
   * most maxLobLength bytes, and type keeps the subtype byte.
   */
  public static class MongoBlobInfo extends LobInfo.BlobInfo {
    private static Method myGetType;
    private static Method myGetData;
    public final   byte   type;

    public MongoBlobInfo(int length, byte[] data, byte type) {
      super(length, data);
      this.type = type;
    }

    /**
     * -1 means no limit. With 10 bytes and a limit of 4, maxRead is 4, so the result is a
     * MongoBlobInfo with length 10 and the first 4 bytes. A limit of 20 gives maxRead 10, which
     * equals length, so a MongoBinaryValue holding the whole array is returned. A limit of 0 gives
     * a MongoBlobInfo with an empty array.
     */
    public static Object fromData(byte[] data, byte type, int maxLobLength) {
      final int length = data.length;
      int maxRead = maxLobLength == -1 ? length
                                       : Math.min(maxLobLength, length);
      return maxRead == length ? new MongoBinaryValue(data, type) : new MongoBlobInfo(length, (maxRead > 0 ? Arrays.copyOf(data, maxRead) : new byte[0]), type);
    }

    /**
     * Returns either a converted value from fromData or a String describing why reading failed;
     * callers place that String where the value would go. Exception messages are appended to
     * cannotGetMessage as each step fails.
     */
    static Object fromObject(@NotNull Object o, int maxLobLength) {
      String cannotGetMessage = "Cannot read BinData value ";
      if (myGetType == null) {
        try {
          Class<?> binaryClass = Class.forName(MongoBinaryValue.CLASS_NAME);
          myGetType = binaryClass.getMethod("getType");
          myGetData = binaryClass.getMethod("getData");
        }
        catch (ClassNotFoundException e) {
          cannotGetMessage += " " + e.getMessage();
        }
        catch (NoSuchMethodException e) {
          cannotGetMessage += " " + e.getMessage();
        }
      }

      // Both handles must be present. If only one lookup succeeded, the handles stay half set,
      // later calls skip the lookup, and they return the message without any detail.
      if (myGetType != null && myGetData != null) {
        try {
          final Object object = myGetData.invoke(o);
          // A non-byte[] payload gives a message naming its class, or null when getData returned
          // null.
          if (!(object instanceof byte[])) {
            // error message
            return "Cannot read BinData value. Data is " + (object == null ? null : object.getClass());
          }
          byte[] data = (byte[])object;
          Object type = myGetType.invoke(o);

          if (!(type instanceof Byte)) {
            // error message
            return "Cannot read BinData value. Type is " + (type == null ? null : object.getClass());
          }
          return fromData(data, ((Byte)type), maxLobLength);
        }
        catch (IllegalAccessException e) {
          cannotGetMessage += " " + e.getMessage();
        }
        catch (InvocationTargetException e) {
          cannotGetMessage += " " + e.getMessage();
        }
      }
      return cannotGetMessage;
    }

    /**
     * When the superclass reports a tie and length is non-zero, the subtype byte orders two
     * MongoBlobInfo values. Against a plain BlobInfo, the superclass result stands.
     */
    @Override
    public int compareTo(LobInfo.BlobInfo o) {
      int superVal = super.compareTo(o);
      if (superVal == 0 && length != 0) {
        if (o instanceof MongoBlobInfo) {
          return Comparing.compare(type, ((MongoBlobInfo)o).type);
        }
      }
      return superVal;
    }

    /**
     * Needs superclass equality plus the same data bytes and the same subtype, so two blobs that
     * differ only in type are unequal.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof MongoBlobInfo)) return false;
      if (!super.equals(o)) return false;

      MongoBlobInfo info = (MongoBlobInfo)o;

      if (!Arrays.equals(data, info.data)) return false;
      if (type != info.type) return false;

      return true;
    }

    /**
     * Folds the subtype into the superclass hash; equal objects share a type, so equal objects
     * still hash alike.
     */
    @Override
    public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + type;
      return result;
    }
  }
}
