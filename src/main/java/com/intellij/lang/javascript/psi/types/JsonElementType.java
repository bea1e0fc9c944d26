package com.intellij.lang.javascript.psi.types;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a piece of JSON read from JavaScript (a required .json file, a value inside it); indexing it gives the
 * type of the indexed JSON value.
 */
public final class JsonElementType extends JSTypeBaseImpl {
  @NotNull private final JsonElement myElement;

  private JsonElementType(@NotNull JsonElement element, @NotNull JSTypeSource source) {
    super(source);
    myElement = element;
  }

  @NotNull
  public static JSType createJsonElementType(@NotNull JsonElement element, @Nullable JSTypeSource source) {
    // Without a given source, one is made from the element and marked explicitly declared.
    return new JsonElementType(element, source != null ? source : JSTypeSourceFactory.createTypeSource(element, true));
  }

  @NotNull
  public JsonElement getElement() {
    return myElement;
  }

  /**
   * The type of the value a literal index picks: a property of an object by a string key, an element of an array by
   * a number; null when the index picks nothing.
   */
  @Nullable
  public JSType getComponentType(@NotNull JSType indexType, @Nullable JSExpression indexedExpression) {
    JsonValue value = null;
    if (myElement instanceof JsonObject object && indexType instanceof JSStringLiteralTypeImpl key) {
      // Looks up the property by the literal's text; a missing property, or one without a value,
      // gives null.
      JsonProperty property = object.findProperty(key.getLiteral());
      value = property == null ? null : property.getValue();
    }
    else if (myElement instanceof JsonArray array && indexType instanceof JSNumberLiteralTypeImpl index) {
      List<JsonValue> values = array.getValueList();
      double position = index.getLiteral();
      // Only whole numbers in range pick an element: with three values, 1 gives the second, while
      // 1.5, -1 and 3 give null.
      if (position >= 0 && position < values.size() && position == Math.floor(position)) value = values.get((int)position);
    }
    // The picked value keeps this type's source, so nested lookups share it.
    return value == null ? null : createJsonElementType(value, getSource());
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("json");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Equal only for the same JSON element; the sources are not compared.
    return myElement.equals(((JsonElementType)type).myElement);
  }

  @Override
  protected int hashCodeImpl() {
    return myElement.hashCode();
  }
}
