package com.intellij.sql.psi;

import com.intellij.database.types.DasType;
import org.jetbrains.annotations.NotNull;

/**
 * A type as written in SQL: the target of a cast, the type of a column or a variable.
 */
public interface SqlTypeElement extends SqlCompositeElement {
  /** The SQL type the written type names. */
  @NotNull SqlType findSqlType();

  @NotNull DasType getDasType();

  /** The type as the model stores it: the name written, then the size and scale in parentheses, then the rest. */
  default @NotNull com.intellij.database.model.DataType getDataType() {
    String text = getText().trim();
    int open = text.indexOf('(');
    // For example, NUMERIC(10, 2) UNSIGNED gives name NUMERIC, size 10, scale 2 and rest UNSIGNED.
    // Text without both parentheses is kept whole, with no size or scale.
    int close = open < 0 ? -1 : text.indexOf(')', open);
    if (open < 0 || close < 0) return new com.intellij.database.model.DataType(text, com.intellij.database.model.DataType.NO_SIZE, com.intellij.database.model.DataType.NO_SCALE, "");
    String[] args = text.substring(open + 1, close).split(",");
    try {
      int size = Integer.parseInt(args[0].trim());
      int scale = args.length > 1 ? Integer.parseInt(args[1].trim()) : com.intellij.database.model.DataType.NO_SCALE;
      return new com.intellij.database.model.DataType(text.substring(0, open).trim(), size, scale, text.substring(close + 1).trim());
    }
    catch (NumberFormatException e) {
      return new com.intellij.database.model.DataType(text, com.intellij.database.model.DataType.NO_SIZE, com.intellij.database.model.DataType.NO_SCALE, "");
    }
  }
}
