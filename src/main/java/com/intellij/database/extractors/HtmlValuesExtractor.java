package com.intellij.database.extractors;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.util.CharOut;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Writes rows as an HTML table: a header of column names over one line a row; transposed, one line a column with the
 * column's name first. The formatter's text goes into the cells as it is.
 */
public class HtmlValuesExtractor implements DataExtractor {
  private final ObjectFormatter myFormatter;

  public HtmlValuesExtractor(@NotNull ObjectFormatter formatter) {
    myFormatter = formatter;
  }

  /** The text with the characters HTML gives a meaning written as entities. */
  public static @NotNull String escapeChars(@Nullable String text) {
    // Null becomes the empty string.
    if (text == null) return "";
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<' -> sb.append("&lt;");
        case '>' -> sb.append("&gt;");
        case '&' -> sb.append("&amp;");
        // Double quotes are escaped too, so the result can stand inside a double-quoted attribute.
        case '"' -> sb.append("&quot;");
        default -> sb.append(c);
      }
    }
    return sb.toString();
  }

  /** The attributes of a header cell. */
  protected @NotNull String headerCellAttributes() {
    // Subclasses return attributes that start with a space, because the text follows "<th"
    // directly.
    return "";
  }

  @Override
  public void extract(@NotNull CharOut out, @NotNull Dbms dbms, @NotNull ExtractionConfig config, @NotNull List<DataConsumer.Column> allColumns,
                      @NotNull List<DataConsumer.Row> rows, int @NotNull ... columns) {
    out.append("<table>");
    // With 3 columns and 2 rows, the transposed table has 3 lines, each with one header cell and 2
    // data cells.
    if (config.isTransposed()) {
      for (int c : columns) {
        DataConsumer.Column column = allColumns.get(c);
        out.append("<tr><th" + headerCellAttributes() + ">" + escapeChars(column.name) + "</th>");
        for (DataConsumer.Row row : rows) out.append("<td>" + cell(row, column, dbms) + "</td>");
        out.append("</tr>");
      }
    }
    else {
      // The header line comes first, and the cells of every line follow the order of columns.
      out.append("<tr>");
      for (int c : columns) out.append("<th" + headerCellAttributes() + ">" + escapeChars(allColumns.get(c).name) + "</th>");
      out.append("</tr>");
      for (DataConsumer.Row row : rows) {
        out.append("<tr>");
        for (int c : columns) out.append("<td>" + cell(row, allColumns.get(c), dbms) + "</td>");
        out.append("</tr>");
      }
    }
    out.append("</table>");
  }

  private @NotNull String cell(@NotNull DataConsumer.Row row, @NotNull DataConsumer.Column column, @NotNull Dbms dbms) {
    // A column number outside the row's values is formatted as a null value.
    Object value = column.columnNum >= 0 && column.columnNum < row.values.length ? row.values[column.columnNum] : null;
    String text = myFormatter.objectToString(value, column, dbms, ObjectFormatterMode.DISPLAY);
    // A null text from the formatter leaves the cell empty.
    return text == null ? "" : text;
  }
}
