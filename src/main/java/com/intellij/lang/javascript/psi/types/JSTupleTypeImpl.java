/*
 * A tuple type that keeps its element types, the index where optional elements start and a
 * readonly flag. Reading an element by index maps positions past the end onto a closing rest
 * element and gives that rest's element type. Text, equality and hashing cover all three fields.
 * Visiting and transforming walk the elements, and a transform makes a new tuple only when an
 * element or the source changed.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tuple type [A, B?, ...C[]]: the elements from the optional start on may be left out; a readonly tuple cannot be
 * written to.
 */
public final class JSTupleTypeImpl extends JSTypeBaseImpl implements JSTupleType {
  @NotNull private final List<JSType> myTypes;
  private final int myOptionalStart;
  private final boolean myReadonly;

  public JSTupleTypeImpl(@NotNull JSTypeSource source, @NotNull List<? extends JSType> types, int optionalStart, boolean readonly) {
    super(source);
    // List.copyOf gives an unmodifiable copy and rejects null elements, so later changes to the
    // caller's list do not reach the tuple.
    myTypes = List.copyOf(types);
    myOptionalStart = optionalStart;
    myReadonly = readonly;
  }

  @Override
  @NotNull
  public List<JSType> getTypes() {
    return myTypes;
  }

  @Override
  @Nullable
  public JSType getTypeByIndex(int index) {
    // Also covers the empty tuple: its maximum length is 0, so every index returns null before
    // get(-1) could be reached.
    if (index < 0 || index >= getMaxLength()) return null;
    // an index from a closing rest element on takes the rest's element type
    JSType type = myTypes.get(Math.min(index, myTypes.size() - 1));
    // For [A, ...B[]], index 5 gives min(5, 1) = 1, the rest element, so the result is B's element
    // type. For [A, B], index 5 already fails the length check.
    return type instanceof JSRestType rest ? new JSIterableComponentTypeImpl(rest.getInnerType(), rest.getSource()).substitute() : type;
  }

  /**
   * The index of the first optional element; -1 when none is optional.
   */
  public int getOptionalStart() {
    return myOptionalStart;
  }

  public boolean isReadonly() {
    return myReadonly;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    if (myReadonly) builder.append("readonly ");
    builder.append("[");
    for (int i = 0; i < myTypes.size(); i++) {
      if (i > 0) builder.append(", ");
      myTypes.get(i).buildTypeText(format, builder);
      // With elements A, B, ...C[] and optional start 1, the text is [A, B?, ...C[]], since rest
      // elements never get a question mark.
      if (myOptionalStart >= 0 && i >= myOptionalStart && !(myTypes.get(i) instanceof JSRestType)) builder.append("?");
    }
    builder.append("]");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSTupleTypeImpl other = (JSTupleTypeImpl)type;
    // The field checks are cheap, so they run before the element-by-element comparison.
    if (myOptionalStart != other.myOptionalStart || myReadonly != other.myReadonly || myTypes.size() != other.myTypes.size()) return false;
    for (int i = 0; i < myTypes.size(); i++) {
      if (!myTypes.get(i).isEquivalentTo(other.myTypes.get(i), context, allowResolve)) return false;
    }
    return true;
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(myTypes, myOptionalStart, myReadonly);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    for (JSType type : myTypes) type.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    List<JSType> newTypes = new ArrayList<>(myTypes.size());
    boolean changed = newSource != getSource();
    for (JSType type : myTypes) {
      JSType newType = JSTypeUtils.transformTypeHierarchySafe(type, childTransform);
      // Compares by identity, so a transform that returns an equal but new object still causes a
      // copy.
      changed |= newType != type;
      newTypes.add(newType);
    }
    // Gives this unchanged when nothing differs, so callers can detect no change by identity.
    return changed ? new JSTupleTypeImpl(newSource, newTypes, myOptionalStart, myReadonly) : this;
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // Always builds a new tuple; withNewSource in the base class skips this call when the source
    // is equal.
    return new JSTupleTypeImpl(source, myTypes, myOptionalStart, myReadonly);
  }
}
