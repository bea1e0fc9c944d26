/*
 * Gives a query method name parser Spring Data's criterion keywords and the criterion to use where
 * a part carries no keyword.
 */
package com.intellij.spring.data.commons.util;

import com.intellij.jpa.frameworks.data.util.parser.Part;
import com.intellij.jpa.frameworks.data.util.parser.PartTreeParserContext;

import java.util.List;

/**
 * Query method names as Spring Data reads them.
 */
public final class SpringDataPartTreeParserContext implements PartTreeParserContext {
  private SpringDataPartTreeParserContext() {
  }

  public static SpringDataPartTreeParserContext create() {
    return new SpringDataPartTreeParserContext();
  }

  @Override
  public List<? extends Part.Type> getTypes() {
    // The list keeps the enum's declaration order.
    return List.of(SpringDataPartTypes.values());
  }

  @Override
  public Part.Type getDefaultType() {
    // SIMPLE_PROPERTY takes one argument.
    return SpringDataPartTypes.SIMPLE_PROPERTY;
  }
}
