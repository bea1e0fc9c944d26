/*
 * Tests that tryCast on meta properties matches a property's value type by its boxed class and
 * returns null for any other class.
 */
package com.intellij.database.model.meta;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicTypedElement;
import com.intellij.database.model.properties.PropertyConverter;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class BasicMetaPropertyTest {
  @Test
  void propertiesOfPrimitiveValuesCastToTheirBoxedClass() {
    BasicMetaProperty<BasicElement, Boolean> notNull =
      new BasicMetaProperty<>(BasicTypedElement.NOT_NULL, false, e -> true, (e, v) -> {}, false);
    // A Boolean property casts to Boolean and returns the same instance, but not to String.
    assertSame(notNull, notNull.tryCast(Boolean.class));
    assertNull(notNull.tryCast(String.class));
    // A list-of-long property casts to the raw List class, while an int property does not cast to
    // Long, so no widening is applied.
    assertNotNull(BasicMetaPropertyId.create("Ids", PropertyConverter.T_LIST_OF_LONG).tryCast(List.class));
    assertNull(BasicMetaPropertyId.create("Count", PropertyConverter.T_INT).tryCast(Long.class));
  }
}
