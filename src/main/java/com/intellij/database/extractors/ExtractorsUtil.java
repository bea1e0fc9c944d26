/*
 * Formats byte counts for display and builds or runs data extractors; the single-value extractor
 * reads one cell through an ObjectFormatter in display mode, and extract hands its arguments
 * straight to the given extractor.
 */
package com.intellij.database.extractors;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.util.CharOut;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Helpers of the extractors. */
public final class ExtractorsUtil {
  private ExtractorsUtil() {
  }

  /** A size in bytes as people read it: "512 B", "1.5 KB", "2.0 MB". */
  public static @NotNull String getPresentableSize(long bytes) {
    if (bytes < 1024) return bytes + " B";
    String[] units = {"KB", "MB", "GB", "TB"};
    double size = bytes;
    // Starts at -1 so the first division lands on KB; the cap stops at TB, so values of 1024 TB
    // and more stay in TB.
    int unit = -1;
    while (size >= 1024 && unit < units.length - 1) {
      size /= 1024;
      unit++;
    }
    // Locale.ROOT keeps a dot as the decimal sign whatever the default locale; 1536 bytes divides
    // once to 1.5 and prints as 1.5 KB.
    return String.format(java.util.Locale.ROOT, "%.1f %s", size, units[unit]);
  }

  /** Writes the one value of the first row and first column given, as the formatter shows it. */
  public static @NotNull DataExtractor getSingleValueExtractor(@NotNull ObjectFormatter formatter) {
    return (out, dbms, config, allColumns, rows, columns) -> {
      // No rows or no chosen columns writes nothing.
      if (rows.isEmpty() || columns.length == 0) return;
      DataConsumer.Column column = allColumns.get(columns[0]);
      DataConsumer.Row row = rows.get(0);
      // A column number outside the row's values reads as null, which display mode turns into its
      // null text.
      Object value = column.columnNum >= 0 && column.columnNum < row.values.length ? row.values[column.columnNum] : null;
      String text = formatter.objectToString(value, column, dbms, ObjectFormatterMode.DISPLAY);
      out.append(text == null ? "" : text);
    };
  }

  public static void extract(@NotNull CharOut out, @NotNull Dbms dbms, @NotNull ExtractionConfig config,
                             @NotNull List<DataConsumer.Column> allColumns, @NotNull DataExtractor extractor,
                             @NotNull List<DataConsumer.Row> rows, int @NotNull ... columns) {
    extractor.extract(out, dbms, config, allColumns, rows, columns);
  }
}
