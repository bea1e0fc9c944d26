package com.intellij.jpa.frameworks.data.util.parser;

import java.util.List;

/**
 * The criterion kinds a data framework's query method names may use.
 */
public interface PartTreeParserContext {
  /**
   * The kinds whose keywords may end a criterion; the longest matching keyword decides.
   */
  List<? extends Part.Type> getTypes();

  /** The kind of a criterion that ends in no keyword: equality. */
  Part.Type getDefaultType();
}
