package com.intellij.database.data.types;

import com.intellij.database.Dbms;
import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.util.Version;

import java.sql.Types;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The domains of the SQL types: by the JDBC type code when the column has one, else by the words of its type name.
 */
public class BaseDomainRegistry implements DomainRegistry {
  private static final BaseDomainRegistry INSTANCE = new BaseDomainRegistry();

  /** The registry of the database system (of that version, when given); null for a system that stores no typed columns. */
  public static @Nullable DomainRegistry get(@NotNull Dbms dbms, @Nullable Version version) {
    // Every system but the document-oriented ones shares the one registry. The version does not
    // change it.
    return dbms.in(Dbms.DOCUMENT_ORIENTED) ? null : INSTANCE;
  }

  /**
   * The domain of the column on the database system; null when the system stores no typed columns or the type is
   * not known. Only a source column (whose values are at hand to show what they are) may be placed by the words of
   * its type name; a target column must have a JDBC type code of a domain.
   */
  public static @Nullable Domain getDomain(@NotNull Dbms dbms, @Nullable Version version, @NotNull ColumnDescriptor column,
                                           boolean isSource) {
    if (get(dbms, version) == null) return null;
    Domain domain = byJdbcType(column.getType());
    // The JDBC code wins. The type name is a fallback only for a source column.
    if (domain == null && isSource) domain = byTypeName(column.getTypeName());
    // UNKNOWN from the type name becomes null, so callers see a single "not known" value.
    // byJdbcType never yields UNKNOWN.
    return domain == Domain.UNKNOWN ? null : domain;
  }

  /**
   * The domain a value of the producer's domain takes on the consumer's system; null when that system stores no typed
   * columns. The domains do not change with the version, so every system has the same ones.
   */
  public static @Nullable Domain getMostRecentDomain(@NotNull Domain domain, @NotNull Dbms dbms, @Nullable Version version) {
    return get(dbms, version) == null ? null : domain;
  }

  @Override
  public @NotNull Domain getDomain(@NotNull ColumnDescriptor column) {
    Domain byType = byJdbcType(column.getType());
    // Unlike the static getDomain, this falls back to the name for every column and may return
    // UNKNOWN.
    return byType != null ? byType : byTypeName(column.getTypeName());
  }

  private static @Nullable Domain byJdbcType(int type) {
    return switch (type) {
      case Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.NCHAR, Types.NVARCHAR, Types.LONGNVARCHAR, Types.CLOB, Types.NCLOB -> Domain.TEXT;
      case Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.REAL, Types.FLOAT, Types.DOUBLE, Types.DECIMAL, Types.NUMERIC -> Domain.NUMBER;
      case Types.BIT, Types.BOOLEAN -> Domain.BOOLEAN;
      case Types.DATE -> Domain.DATE;
      case Types.TIME, Types.TIME_WITH_TIMEZONE -> Domain.TIME;
      case Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> Domain.TIMESTAMP;
      case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> Domain.BINARY;
      default -> null;
    };
  }

  private static @NotNull Domain byTypeName(@Nullable String typeName) {
    if (typeName == null) return Domain.UNKNOWN;
    // A fixed locale keeps "INT" from lower-casing differently under some default locales.
    // Everything from the first "(" is cut: "NUMERIC(10, 2)" gives "numeric", and "TIMESTAMP(6)
    // WITH TIME ZONE" gives "timestamp".
    String name = typeName.toLowerCase(Locale.ENGLISH).replaceAll("\\(.*", "").trim();
    if (name.contains("char") || name.contains("text") || name.contains("clob") || name.equals("string")) return Domain.TEXT;
    // "int" matches integer, bigint and tinyint, but interval and point also contain it and are no
    // numbers.
    if ((name.contains("int") && !name.contains("interval") && !name.contains("point")) || name.contains("numeric") ||
        name.contains("decimal") || name.contains("float") ||
        name.contains("double") || name.equals("real") || name.equals("number") || name.contains("serial")) {
      return Domain.NUMBER;
    }
    if (name.startsWith("bool") || name.equals("bit")) return Domain.BOOLEAN;
    // Checked before the "time" prefix below, since "timestamp" starts with "time" too.
    if (name.startsWith("timestamp") || name.equals("datetime")) return Domain.TIMESTAMP;
    if (name.equals("date")) return Domain.DATE;
    if (name.startsWith("time")) return Domain.TIME;
    if (name.contains("binary") || name.contains("blob") || name.equals("bytea")) return Domain.BINARY;
    return Domain.UNKNOWN;
  }
}
