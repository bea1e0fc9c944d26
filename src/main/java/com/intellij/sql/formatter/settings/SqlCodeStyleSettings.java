/*
 * Holds one SQL code style as public mutable fields, one field per option. Int fields carry codes
 * from SqlCodeStyleConst, booleans switch a behaviour on or off, and a few ints are counts:
 * SELECT_KEEP_N_ITEMS_IN_LINE, the CREATE_SCHEMA blank-line bounds and
 * IMP_COMMON_KEEP_BLANK_LINES_IN_CODE. SqlCodeStyleSettingsUtil compares and copies a style by
 * reflecting over exactly the public non-static fields declared in this class. A new public field
 * here therefore joins comparison and copying at once, while fields a subclass declares do not.
 * Next to the options, the class keeps private indent options and a manual-change flag; subclasses
 * choose their own tag name and hidden options.
 */
package com.intellij.sql.formatter.settings;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import java.util.Set;

import static com.intellij.sql.formatter.settings.SqlCodeStyleConst.*;

/**
 * The SQL code style: the general style, or a dialect's style that can inherit the general one. The
 * options are public fields read and written by name; their values are those of {@link SqlCodeStyleConst}.
 */
public class SqlCodeStyleSettings extends CustomCodeStyleSettings {
  /** A dialect style takes the general SQL style instead of its own options. */
  public boolean USE_GENERAL_STYLE = false;
  /** SQL in this style is not formatted. */
  public boolean DISABLE_FORMATTING = false;

  /**
   * Every case option starts at AS_IS, so words keep the case they were written in until the user
   * picks one.
   */
  public int KEYWORD_CASE = AS_IS;
  public int IDENTIFIER_CASE = AS_IS;
  public int TYPE_CASE = AS_IS;
  public int CUSTOM_TYPE_CASE = AS_IS;
  public int ALIAS_CASE = AS_IS;
  public int BUILT_IN_CASE = AS_IS;
  public int QUOTED_IDENTIFIER_CASE = AS_IS;
  public boolean ORIGINAL_CASE = false;
  public int QUOTE_IDENTIFIER = AS_IS;
  /**
   * QUOTE_AUTO is 0, the same number as AS_IS, but in the quote-type family 0 means the automatic
   * choice.
   */
  public int QUOTE_TYPE = QUOTE_AUTO;
  public int QUERY_SECTION_1ST_WORD_ALIGN = AS_IS;
  /**
   * The common element options start at AS_IS or COMMA_AUTO, never at AS_IN_COMMON, because they
   * are the values that the section options fall back to.
   */
  public int QUERY_EL_LINE = AS_IS;
  public int QUERY_EL_COMMA = COMMA_AUTO;
  public int QUERY_IN_ONE_STRING = AS_IS;
  public boolean QUERY_TRUE_INDENT = false;
  public boolean QUERY_ALIGN_ELEMENTS = false;
  public boolean QUERY_ALIGN_LINE_COMMENTS = false;
  public int INSERT_INTO_NL = AS_IS;
  /**
   * A section option that starts at AS_IN_COMMON (-1) holds no value of its own until changed, and
   * takes the common option's value instead.
   */
  public int INSERT_TABLE_EL_LINE = AS_IN_COMMON;
  public int INSERT_VALUES_EL_LINE = AS_IN_COMMON;
  public int INSERT_OPENING = AS_IS;
  public int INSERT_CONTENT = AS_IS;
  public int INSERT_CLOSING = AS_IS;
  public int INSERT_EL_WRAP = AS_IS;
  public int INSERT_EL_COMMA = AS_IN_COMMON;
  public boolean INSERT_SPACE_WITHIN_PARENTHESES = false;
  public boolean INSERT_COLLAPSE_MULTI_ROW_VALUES = false;
  public int SET_EL_LINE = AS_IN_COMMON;
  public int SET_EL_WRAP = AS_IS;
  public int SET_EL_COMMA = AS_IN_COMMON;
  public boolean SET_ALIGN_EQUAL_SIGN = false;
  public int WITH_EL_LINE = AS_IN_COMMON;
  public int WITH_EL_WRAP = AS_IS;
  public int WITH_EL_COMMA = AS_IN_COMMON;
  public boolean WITH_ALIGN_AS = false;
  public int SELECT_EL_LINE = AS_IN_COMMON;
  public int SELECT_EL_WRAP = AS_IS;
  public int SELECT_EL_COMMA = AS_IN_COMMON;
  public boolean SELECT_NEW_LINE_AFTER_ALL_DISTINCT = false;
  /**
   * This option is an item count from 1 to 5, matching SELECT_KEEP_N_ITEMS_IN_LINE_VALUES, and not
   * a code; it starts at 1.
   */
  public int SELECT_KEEP_N_ITEMS_IN_LINE = 1;
  public int SELECT_USE_AS_WORD = AS_IS;
  public boolean SELECT_ALIGN_AS = false;
  public boolean SELECT_ASTERISK_REGULAR = false;
  public int FROM_EL_LINE = AS_IN_COMMON;
  public int FROM_EL_WRAP = AS_IS;
  public int FROM_EL_COMMA = AS_IN_COMMON;
  public boolean FROM_WRAP_JOIN_1 = false;
  public boolean FROM_WRAP_JOIN_2 = false;
  public boolean FROM_INDENT_JOIN = false;
  /**
   * FROM_ONLY_JOIN_INDENT and FROM_PLACE_ON start at the 0 code of their families, because those
   * families have no AS_IS.
   */
  public int FROM_ONLY_JOIN_INDENT = JOIN_ONLY_TABLE_AS_USUAL;
  public boolean FROM_ALIGN_JOIN_TABLES = false;
  public boolean FROM_ALIGN_ALIASES = false;
  public boolean FROM_WRAP_ON = false;
  public int FROM_PLACE_ON = ON_UNDER_JOIN;
  public int WHERE_EL_LINE = AS_IN_COMMON;
  public int WHERE_EL_WRAP = AS_IS;
  /**
   * WHERE_EL_BOUND takes comma-family codes but starts at COMMA_AUTO rather than AS_IN_COMMON,
   * unlike the other section comma options.
   */
  public int WHERE_EL_BOUND = COMMA_AUTO;
  public int ORDER_EL_LINE = AS_IN_COMMON;
  public int ORDER_EL_WRAP = AS_IS;
  public int ORDER_EL_COMMA = AS_IN_COMMON;
  public boolean ORDER_ALIGN_ASC_DESC = false;
  public int SUBQUERY_OPENING = AS_IS;
  public int SUBQUERY_CONTENT = AS_IS;
  public int SUBQUERY_CLOSING = AS_IS;
  public boolean SUBQUERY_PAR_SPACE_INSIDE = false;
  public int TABLE_OPENING = AS_IS;
  public int TABLE_CONTENT = AS_IS;
  public int TABLE_CLOSING = AS_IS;
  public boolean TABLE_COLLAPSE = false;
  public int TABLE_ALTER_INSTRUCTION_WRAP = AS_IS;
  public boolean TABLE_ALTER_INSTRUCTION_INDENT = false;
  public boolean TABLE_ALTER_INSTRUCTION_ALIGN = false;
  public int TABLE_ALTER_ITEM_WRAP = AS_IS;
  public boolean TABLE_ALTER_ITEM_INDENT = false;
  public boolean TABLE_ALTER_ITEM_ALIGN = false;
  public boolean TABLE_TYPES_ALIGN = false;
  public boolean TABLE_DEFAULTS_ALIGN = false;
  public boolean TABLE_NULLABILITIES_ALIGN = false;
  public boolean CONSTRAINT_WRAP_1 = false;
  public boolean CONSTRAINT_WRAP_2 = false;
  public boolean CONSTRAINT_WRAP_3 = false;
  public boolean CONSTRAINT_WRAP_4 = false;
  public boolean CREATE_SCHEMA_CONTENT_INDENT = false;
  /**
   * These blank-line bounds are counts, 0 and 1 by default, and not codes.
   */
  public int CREATE_SCHEMA_BLANK_LINES_MIN = 0;
  public int CREATE_SCHEMA_BLANK_LINES_MAX = 1;
  public boolean VIEW_WRAP_AS = false;
  public boolean VIEW_WRAP_QUERY = false;
  public boolean VIEW_INDENT_QUERY = false;
  public boolean POST_OPT_WRAP_1 = false;
  public boolean POST_OPT_WRAP_2 = false;
  public boolean POST_OPT_INDENT = false;
  public boolean POST_OPT_ALIGN = false;
  public int SCRIPT_STMT_SEMICOLON_WRAP = AS_IS;
  public int SCRIPT_STMT_FOLLOWS_BLANK_LINE = AS_IS;
  public boolean IMP_COMMON_WRAP_EVERY_STATEMENT = false;
  public int IMP_COMMON_KEEP_BLANK_LINES_IN_CODE = 1;
  public boolean IMP_DECLARE_CONTENT_WRAP = false;
  public int IMP_DECLARE_EL_WRAP = AS_IS;
  public boolean IMP_DECLARE_ALIGN_TYPE = false;
  public boolean IMP_DECLARE_ALIGN_EQ = false;
  public boolean IMP_DECLARE_ALIGN_DEFAULT = false;
  public boolean IMP_DECLARE_ALIGN_LINE_COMMENTS = false;
  public int ROUTINE_ARG_OPENING = AS_IS;
  public int ROUTINE_ARG_CONTENT = AS_IS;
  public int ROUTINE_ARG_CLOSING = AS_IS;
  public int ROUTINE_ARG_WRAP = AS_IS;
  /**
   * ROUTINE_ARG_COMMA starts at COMMA_AUTO, not AS_IN_COMMON, so routine arguments do not follow
   * the common comma option by default.
   */
  public int ROUTINE_ARG_COMMA = COMMA_AUTO;
  public boolean ROUTINE_ARG_SPACE_WITHIN_PARENTHESES = false;
  public boolean ROUTINE_ARG_ALIGN_TYPES = false;
  public boolean ROUTINE_AS_WRAP = false;
  public boolean ROUTINE_PG_L_QUOTE_WRAP_BEFORE = false;
  public boolean ROUTINE_PG_L_QUOTE_WRAP_AFTER = false;
  public boolean ROUTINE_PG_R_QUOTE_WRAP_BEFORE = false;
  public boolean ROUTINE_PG_R_QUOTE_WRAP_AFTER = false;
  public boolean IMP_IF_THEN_WRAP_THEN = false;
  public boolean IMP_IF_THEN_WRAP_ELSE = false;
  public boolean IMP_IF_THEN_WRAP_INNER = false;
  public boolean IMP_IF_THEN_INDENT_THEN_ELSE = false;
  public boolean IMP_IF_THEN_INDENT_END = false;
  public boolean IMP_IF_THEN_COLLAPSE = false;
  public boolean IMP_LOOP_LOOP_WRAP = false;
  public boolean IMP_LOOP_LOOP_INDENT = false;
  public boolean IMP_LOOP_END_INDENT = false;
  public boolean IMP_LOOP_COLLAPSE = false;
  public boolean CORTEGE_SPACE_BEFORE_L_PAREN = false;
  public boolean CORTEGE_SPACE_WITHIN_PARENTHESES = false;
  public boolean CORTEGE_COMMA_1ST = false;
  public boolean CORTEGE_SPACE_BEFORE_COMMA = false;
  public boolean CORTEGE_SPACE_AFTER_COMMA = false;
  public int EXPR_SPACE_AROUND_OPERATOR = AS_IS;
  public boolean EXPR_BINARY_OP_ALIGN = false;
  public boolean EXPR_SPACE_WITHIN_PARENTHESES = false;
  public boolean EXPR_CALL_SPACE_INSIDE_PARENTHESES = false;
  public boolean EXPR_CALL_SPACE_BEFORE_COMMA = false;
  public boolean EXPR_CALL_SPACE_AFTER_COMMA = false;
  public boolean EXPR_CASE_WHEN_WRAP = false;
  public boolean EXPR_CASE_WHEN_INDENT = false;
  public boolean EXPR_CASE_THEN_WRAP = false;
  public boolean EXPR_CASE_THEN_ALIGN = false;
  public boolean EXPR_CASE_ELSE_ALIGN_THEN = false;
  public int EXPR_CASE_END = AS_IS;
  public boolean EXPR_CASE_KEEP_NL_AFTER_THEN = false;
  public boolean EXPR_CASE_COLLAPSE = false;

  /**
   * Each style owns its own IndentOptions instance. Because the field is private, the reflective
   * copy in SqlCodeStyleSettingsUtil skips it, and that class copies four indent values by hand
   * instead.
   */
  private final CommonCodeStyleSettings.IndentOptions myIndentOptions = new CommonCodeStyleSettings.IndentOptions();
  /**
   * The flag starts false and is set only by manuallyChanged; no method here clears it. Being
   * private, it is neither compared nor copied by SqlCodeStyleSettingsUtil.
   */
  private boolean myManuallyChanged;

  /**
   * Uses the general style's tag name, under which CustomCodeStyleSettings stores these options.
   */
  public SqlCodeStyleSettings(CodeStyleSettings container) {
    this("SqlCodeStyleSettings", container);
  }

  /**
   * Lets a subclass pass a different tag name, so that its options are stored apart from the
   * general style.
   */
  protected SqlCodeStyleSettings(String tagName, CodeStyleSettings container) {
    super(tagName, container);
  }

  /** The options this style does not offer; a dialect's style names those its dialect has no use for. */
  protected Set<String> getHiddenSettings() {
    // The general style hides nothing. Set.of() gives an immutable empty set, so every name passed
    // to isSettingHidden gives false here.
    return Set.of();
  }

  public boolean isSettingHidden(String settingName) {
    // The lookup is by field name, for example "SELECT_ALIGN_AS", so a hidden name must match a
    // field name exactly.
    return getHiddenSettings().contains(settingName);
  }

  /** Whether identifiers of this style can be quoted in brackets. */
  public boolean quotationSupportBrackets() {
    // The general style offers neither brackets nor grave accents; a subclass must override these
    // methods to enable either.
    return false;
  }

  /** Whether identifiers of this style can be quoted in grave accents. */
  public boolean quotationSupportGraveAccent() {
    return false;
  }

  /** The indents of SQL, held by this style rather than by the common settings of the language. */
  public CommonCodeStyleSettings.IndentOptions getCorrespondedIndentOptions() {
    // Each call returns the same instance, so changes a caller makes to it change this style
    // directly.
    return myIndentOptions;
  }

  /** Marks the style as changed by the user, so it is no longer taken as a predefined one. */
  public void manuallyChanged() {
    // The flag only ever moves from false to true.
    myManuallyChanged = true;
  }

  public boolean isManuallyChanged() {
    return myManuallyChanged;
  }
}
