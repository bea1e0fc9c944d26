// Stand-in for the JavaScript debugger API's PrimitiveValue: only what this project calls.
package org.jetbrains.debugger.values;

/**
 * Pairs a value type with its display text; NULL and UNDEFINED are shared constants.
 */
public class PrimitiveValue implements Value {
  public static final PrimitiveValue NULL = new PrimitiveValue(ValueType.NULL, "null");
  public static final PrimitiveValue UNDEFINED = new PrimitiveValue(ValueType.UNDEFINED, "undefined");

  private final ValueType myType;
  private final String myValueString;

  public PrimitiveValue(ValueType type, String valueString) {
    myType = type;
    myValueString = valueString;
  }

  @Override
  public ValueType getType() {
    return myType;
  }

  @Override
  public String getValueString() {
    return myValueString;
  }
}
