/*
 * Compares and copies two SQL styles. The options are read reflectively from the public non-static
 * fields of SqlCodeStyleSettings. The indent values are handled field by field, because the
 * IndentOptions a style holds is private and reflection here skips it.
 */
package com.intellij.sql.formatter.settings;

import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * Compares and copies SQL code styles option by option (the public fields of {@link SqlCodeStyleSettings}).
 */
public final class SqlCodeStyleSettingsUtil {
  private SqlCodeStyleSettingsUtil() {
  }

  /**
   * Returns true at the first option that differs. Values are boxed and compared with
   * Objects.equals, so two int fields holding 2 count as equal. Of the indent options, only indent
   * size, continuation indent, tab size and tab use are compared.
   */
  public static boolean settingsActuallyDifferent(SqlCodeStyleSettings a, SqlCodeStyleSettings b) {
    for (Field field : optionFields()) {
      if (!Objects.equals(get(field, a), get(field, b))) return true;
    }
    CommonCodeStyleSettings.IndentOptions ia = a.getCorrespondedIndentOptions(), ib = b.getCorrespondedIndentOptions();
    return ia.INDENT_SIZE != ib.INDENT_SIZE || ia.CONTINUATION_INDENT_SIZE != ib.CONTINUATION_INDENT_SIZE ||
           ia.TAB_SIZE != ib.TAB_SIZE || ia.USE_TAB_CHARACTER != ib.USE_TAB_CHARACTER;
  }

  public static void copyCodeStyleSettings(SqlCodeStyleSettings source, SqlCodeStyleSettings target) {
    // Copying a style onto itself would change nothing, so it returns at once.
    if (source == target) return;
    try {
      for (Field field : optionFields()) {
        field.set(target, field.get(source));
      }
    }
    catch (IllegalAccessException e) {
      // Field.set throws a checked exception, which is rethrown unchecked so callers need no try
      // block.
      throw new IllegalStateException(e);
    }
    CommonCodeStyleSettings.IndentOptions from = source.getCorrespondedIndentOptions(), to = target.getCorrespondedIndentOptions();
    to.INDENT_SIZE = from.INDENT_SIZE;
    to.CONTINUATION_INDENT_SIZE = from.CONTINUATION_INDENT_SIZE;
    to.TAB_SIZE = from.TAB_SIZE;
    to.USE_TAB_CHARACTER = from.USE_TAB_CHARACTER;
  }

  private static Iterable<Field> optionFields() {
    java.util.List<Field> result = new java.util.ArrayList<>();
    // getDeclaredFields sees only fields declared in SqlCodeStyleSettings itself, not those of a
    // superclass or subclass. The list is rebuilt on every call.
    for (Field field : SqlCodeStyleSettings.class.getDeclaredFields()) {
      int modifiers = field.getModifiers();
      if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)) result.add(field);
    }
    return result;
  }

  private static Object get(Field field, SqlCodeStyleSettings settings) {
    try {
      return field.get(settings);
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
