/*
 * Holds the integer codes that the int options of SqlCodeStyleSettings store, grouped by option
 * family, plus arrays listing the codes each option may take. The codes are plain ints reused
 * across families, so a number means nothing without its family: 1 is TO_LOWER, UNQUOTE,
 * ALIGN_TO_LEFT, SAME_LINE, COMMA_TO_BEGIN, ADD and more. AS_IS (0) and AS_IN_COMMON (-1) are
 * shared by the families whose arrays list them. QUOTE_AUTO, COMMA_AUTO, JOIN_ONLY_TABLE_AS_USUAL
 * and ON_UNDER_JOIN are also 0, so in those families 0 is that code and not AS_IS. A value's
 * position in its array is not its code.
 */
package com.intellij.sql.formatter.settings;

/**
 * Values of the SQL code style options, and the lists of values each option offers (in the order of
 * the labels the settings page shows for them).
 */
public final class SqlCodeStyleConst {
  /**
   * Only constants live here, so the class is never instantiated.
   */
  private SqlCodeStyleConst() {
  }

  /** A section option that takes the common option's value. */
  public static final int AS_IN_COMMON = -1;
  /** Leave the code as it is. */
  public static final int AS_IS = 0;

  // word case
  public static final int TO_LOWER = 1;
  public static final int TO_UPPER = 2;
  public static final int TO_TITLE = 3;
  public static final int AS_KEYWORDS = 4;
  public static final int AS_IDENTIFIERS = 5;

  /**
   * The case arrays differ in which codes they offer and in their order, so index and code differ:
   * in ALIAS_CASE_EXT, index 1 is AS_IDENTIFIERS, whose code is 5. TOKEN_CASE offers neither
   * AS_KEYWORDS nor AS_IDENTIFIERS.
   */
  public static final int[] TOKEN_CASE = {AS_IS, TO_LOWER, TO_UPPER, TO_TITLE};
  public static final int[] ALIAS_CASE_EXT = {AS_IS, AS_IDENTIFIERS, TO_LOWER, TO_UPPER, TO_TITLE};
  /**
   * TOKEN_CASE_BLT has no TO_TITLE, while TOKEN_CASE_ALL offers all six case codes.
   */
  public static final int[] TOKEN_CASE_BLT = {AS_IS, AS_KEYWORDS, AS_IDENTIFIERS, TO_LOWER, TO_UPPER};
  public static final int[] TOKEN_CASE_ALL = {AS_IS, AS_KEYWORDS, AS_IDENTIFIERS, TO_LOWER, TO_UPPER, TO_TITLE};

  // quotation
  public static final int UNQUOTE = 1;
  public static final int QUOTE = 2;
  public static final int[] QUOTE_UNQUOTE_OPTIONS = {AS_IS, UNQUOTE, QUOTE};

  public static final int QUOTE_AUTO = 0;
  public static final int QUOTE_DOUBLE_OR_OTHER = 1;
  public static final int QUOTE_DOUBLE_ONLY = 2;
  public static final int QUOTE_BRACKETS_OR_DOUBLE = 3;
  public static final int QUOTE_BRACKETS_ONLY = 4;
  public static final int QUOTE_GRAVE_OR_DOUBLE = 5;
  public static final int QUOTE_GRAVE_ONLY = 6;
  /**
   * QUOTE_TYPE_ALL_OPTIONS offers all seven quote kinds. The BR list is this list without the
   * grave codes 5 and 6, and the GA list is this list without the bracket codes 3 and 4.
   */
  public static final int[] QUOTE_TYPE_ALL_OPTIONS = {QUOTE_AUTO, QUOTE_DOUBLE_OR_OTHER, QUOTE_DOUBLE_ONLY, QUOTE_BRACKETS_OR_DOUBLE,
    QUOTE_BRACKETS_ONLY, QUOTE_GRAVE_OR_DOUBLE, QUOTE_GRAVE_ONLY};
  public static final int[] QUOTE_TYPE_BR_OPTIONS = {QUOTE_AUTO, QUOTE_DOUBLE_OR_OTHER, QUOTE_DOUBLE_ONLY, QUOTE_BRACKETS_OR_DOUBLE,
    QUOTE_BRACKETS_ONLY};
  public static final int[] QUOTE_TYPE_GA_OPTIONS = {QUOTE_AUTO, QUOTE_DOUBLE_OR_OTHER, QUOTE_DOUBLE_ONLY, QUOTE_GRAVE_OR_DOUBLE,
    QUOTE_GRAVE_ONLY};

  // the first word of a clause
  public static final int ALIGN_TO_LEFT = 1;
  public static final int ALIGN_TO_LEFT_INDENTED = 2;
  public static final int ALIGN_TO_RIGHT = 3;
  public static final int[] QUERY_SECTION_1ST_WORD_ALIGN_VALUES = {AS_IS, ALIGN_TO_LEFT, ALIGN_TO_LEFT_INDENTED, ALIGN_TO_RIGHT};

  // elements on the same or a new line
  public static final int SAME_LINE = 1;
  public static final int NEW_LINE = 2;
  /**
   * The section list adds AS_IN_COMMON in front of the common list. Section options such as
   * SELECT_EL_LINE default to that value, so a section follows the common option until it is set.
   */
  public static final int[] EL_COMMON_LINE_VALUES = {AS_IS, SAME_LINE, NEW_LINE};
  public static final int[] EL_SECTION_LINE_VALUES = {AS_IN_COMMON, AS_IS, SAME_LINE, NEW_LINE};

  // commas and bound words
  public static final int COMMA_AUTO = 0;
  public static final int COMMA_TO_BEGIN = 1;
  public static final int COMMA_IN_THE_MIDDLE = 2;
  public static final int COMMA_TO_END = 3;
  /**
   * Only EL_COMMA_VALUES_M offers COMMA_IN_THE_MIDDLE (2). The other two lists skip it, so 2 never
   * comes from them.
   */
  public static final int[] EL_COMMA_VALUES = {COMMA_AUTO, COMMA_TO_BEGIN, COMMA_TO_END};
  public static final int[] EL_COMMA_VALUES_C = {AS_IN_COMMON, COMMA_AUTO, COMMA_TO_BEGIN, COMMA_TO_END};
  public static final int[] EL_COMMA_VALUES_M = {AS_IN_COMMON, COMMA_AUTO, COMMA_TO_BEGIN, COMMA_IN_THE_MIDDLE, COMMA_TO_END};

  // short statements on one line
  public static final int ONE_STRING_NEVER = 1;
  public static final int ONE_STRING_SUBQUERIES = 2;
  public static final int ONE_STRING_ALWAYS = 3;
  public static final int[] QUERY_IN_ONE_STRING_VALUES = {AS_IS, ONE_STRING_NEVER, ONE_STRING_SUBQUERIES, ONE_STRING_ALWAYS};

  // keep, add or remove
  public static final int ADD = 1;
  public static final int REMOVE = 2;
  /**
   * VALUES_AS_IS_ADD_REMOVE and SELECT_USE_AS_VALUES hold the same three codes as separate arrays.
   */
  public static final int[] VALUES_AS_IS_ADD_REMOVE = {AS_IS, ADD, REMOVE};
  public static final int[] SELECT_USE_AS_VALUES = {AS_IS, ADD, REMOVE};

  // parentheses
  public static final int OPENING_SAME_LINE = 1;
  public static final int OPENING_ALIGNED = 2;
  public static final int OPENING_INDENTED = 3;
  public static final int[] OPENING_VALUES_CRT = {AS_IS, OPENING_SAME_LINE, OPENING_ALIGNED, OPENING_INDENTED};

  public static final int CONTENT_SAME_LINE_ALIGNED = 1;
  public static final int CONTENT_WRAPPED_UNINDENTED = 2;
  public static final int CONTENT_WRAPPED_ALIGNED = 3;
  public static final int CONTENT_WRAPPED_INDENTED = 4;
  public static final int[] CONTENT_VALUES = {AS_IS, CONTENT_SAME_LINE_ALIGNED, CONTENT_WRAPPED_UNINDENTED, CONTENT_WRAPPED_ALIGNED,
    CONTENT_WRAPPED_INDENTED};

  public static final int CLOSING_AT_THE_END = 1;
  public static final int CLOSING_UNINDENTED = 2;
  public static final int CLOSING_TO_BEGIN = 3;
  public static final int CLOSING_UNDER_OPENING = 4;
  public static final int CLOSING_UNDER_ELEMENTS = 5;
  /**
   * CLOSING_VALUES_FROM_BEGIN omits CLOSING_UNINDENTED (2). The EGYPT list offers all five closing
   * codes after AS_IS.
   */
  public static final int[] CLOSING_VALUES_FROM_BEGIN = {AS_IS, CLOSING_AT_THE_END, CLOSING_TO_BEGIN, CLOSING_UNDER_OPENING,
    CLOSING_UNDER_ELEMENTS};
  public static final int[] CLOSING_VALUES_EGYPT = {AS_IS, CLOSING_AT_THE_END, CLOSING_UNINDENTED, CLOSING_TO_BEGIN, CLOSING_UNDER_OPENING,
    CLOSING_UNDER_ELEMENTS};

  // wrapping of elements
  public static final int WRAP_CHOP = 1;
  public static final int WRAP_CHOP_IF_LONG = 2;
  public static final int WRAP_IF_LONG = 3;
  public static final int[] EL_WRAP_VALUES = {AS_IS, WRAP_CHOP, WRAP_CHOP_IF_LONG, WRAP_IF_LONG};
  /**
   * EL_WRAP_VALUES_2 is EL_WRAP_VALUES without WRAP_IF_LONG.
   */
  public static final int[] EL_WRAP_VALUES_2 = {AS_IS, WRAP_CHOP, WRAP_CHOP_IF_LONG};

  // SELECT
  public static final String[] SELECT_KEEP_N_ITEMS_IN_LINE_NAMES = {"1", "2", "3", "4", "5"};
  public static final int[] SELECT_KEEP_N_ITEMS_IN_LINE_VALUES = {1, 2, 3, 4, 5};

  // FROM
  public static final int JOIN_ONLY_TABLE_AS_USUAL = 0;
  public static final int JOIN_ONLY_UNDER_FROM_INDENTED = 1;
  public static final int JOIN_ONLY_UNDER_FROM = 2;
  public static final int[] FROM_ONLY_JOIN_INDENT_VALUES = {JOIN_ONLY_TABLE_AS_USUAL, JOIN_ONLY_UNDER_FROM_INDENTED, JOIN_ONLY_UNDER_FROM};

  public static final int ON_UNDER_JOIN = 0;
  public static final int ON_UNDER_JOIN_INDENTED = 1;
  public static final int ON_UNDER_JOIN_INDENTED_CONTINUATION = 2;
  public static final int ON_UNDER_TABLE = 3;
  public static final int ON_UNDER_TABLE_INDENTED = 4;
  public static final int[] FROM_PLACE_ON_VALUES = {ON_UNDER_JOIN, ON_UNDER_JOIN_INDENTED, ON_UNDER_JOIN_INDENTED_CONTINUATION,
    ON_UNDER_TABLE, ON_UNDER_TABLE_INDENTED};

  // CASE ... END
  public static final int END_WITH_CASE = 1;
  public static final int END_WITH_WHEN = 2;
  public static final int END_TO_END = 3;
  public static final int[] EXPR_CASE_END_ALIGN_VALUES = {AS_IS, END_WITH_CASE, END_WITH_WHEN, END_TO_END};
}
