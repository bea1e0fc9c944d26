/*
 * Exercises the stub element types for TypeScript tuple, single, template literal, parenthesized
 * and this types, plus the flag layouts used to pack booleans into an int. Stubs are made from
 * small hand-written PSI objects through createStub. They are written with serialize into a
 * StubOutputStream and read back with deserialize under a chosen parent, after which getPsi must
 * answer with the stored values. Children created under a parent stub show up in its
 * getChildrenStubs in creation order, and a deserialized stub reports the parent it was read
 * under.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.stubs.JSStubElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTemplateLiteralTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleMemberStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeArgumentListStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptTypeStubsTest {
  /** Writes the stub through its element type and reads it back under the given parent. */
  private static <S extends JSStubElement<P>, P extends PsiElement> S roundTrip(JSStubElementType<S, P> type, S stub, StubElement<?> parent)
    throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream flushes it before the byte array is copied for reading.
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      type.serialize(stub, out);
    }
    StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    // The parent is passed in explicitly, so a member read under tupleBack gets tupleBack as its
    // parent stub.
    S result = type.deserialize(in, parent);
    // A result of -1 shows that deserialize read exactly the bytes serialize wrote.
    assertEquals(-1, in.read(), "everything written is read");
    return result;
  }

  /**
   * A tuple member with fixed answers for spread, optional and name, which createStub must carry
   * into the stub.
   */
  private static TypeScriptTupleMember member(String name, boolean spread, boolean optional) {
    return new TypeScriptTupleMember() {
      @Override
      public boolean isSpread() {
        return spread;
      }

      @Override
      public boolean isOptional() {
        return optional;
      }

      @Override
      public String getTupleMemberName() {
        return name;
      }
    };
  }

  @Test
  void tupleStubsSurviveStorageAndGiveTheirPsi() throws IOException {
    TypeScriptTupleType tuple = new TypeScriptTupleType() {
      @Override
      public int getOptionalStart() {
        // Optional members start at index 1, and the PSI of the deserialized stub must report the
        // same.
        return 1;
      }
    };
    // A null parent makes the tuple stub a root.
    TypeScriptTupleTypeStub tupleStub = TypeScriptElementTypes.TUPLE_TYPE.createStub(tuple, null);
    TypeScriptTupleMemberStub first = TypeScriptStubElementTypes.TUPLE_MEMBER_ELEMENT.createStub(member("head", false, false), tupleStub);
    TypeScriptTupleMemberStub rest = TypeScriptStubElementTypes.TUPLE_MEMBER_ELEMENT.createStub(member("tail", true, true), tupleStub);
    // Each member stub created with tupleStub as its parent is added to its children, first then
    // rest.
    assertEquals(List.of(first, rest), tupleStub.getChildrenStubs());

    TypeScriptTupleTypeStub tupleBack = roundTrip(TypeScriptElementTypes.TUPLE_TYPE, tupleStub, null);
    // The rest member is read before the first; each read attaches to tupleBack, and only the rest
    // member's parent link is checked.
    TypeScriptTupleMemberStub restBack = roundTrip(TypeScriptStubElementTypes.TUPLE_MEMBER_ELEMENT, rest, tupleBack);
    TypeScriptTupleMemberStub firstBack = roundTrip(TypeScriptStubElementTypes.TUPLE_MEMBER_ELEMENT, first, tupleBack);
    assertEquals(1, tupleBack.getPsi().getOptionalStart());
    assertSame(tupleBack, restBack.getParentStub());

    TypeScriptTupleMember restPsi = restBack.getPsi();
    assertTrue(restPsi.isSpread());
    assertTrue(restPsi.isOptional());
    assertEquals("tail", restPsi.getTupleMemberName());
    assertFalse(firstBack.getPsi().isSpread());
    assertFalse(firstBack.getPsi().isOptional());
    // getPsi is called twice and must return the same object both times.
    assertSame(restPsi, restBack.getPsi(), "the PSI is made once");
  }

  private static TypeScriptSingleType single(String name) {
    return new TypeScriptSingleType() {
      @Override
      public String getQualifiedTypeName() {
        return name;
      }

      @Override
      public TypeScriptTypeArgumentList getTypeArgumentList() {
        // The PSI has no argument list of its own; the stub-backed PSI finds one only through a
        // TYPE_ARGUMENT_LIST child stub.
        return null;
      }

      @Override
      public JSType calculateType() {
        // Throws, so the test fails if creating or storing the stub asks for the computed type.
        throw new UnsupportedOperationException();
      }
    };
  }

  @Test
  void singleTypeKeepsAMissingNameAndFindsItsArguments() throws IOException {
    // A null qualified name must be written and read back as null.
    TypeScriptSingleTypeStub back = roundTrip(TypeScriptElementTypes.SINGLE_TYPE, TypeScriptElementTypes.SINGLE_TYPE.createStub(single(null), null), null);
    assertNull(back.getQualifiedTypeName());
    TypeScriptSingleTypeStub named = roundTrip(TypeScriptElementTypes.SINGLE_TYPE, TypeScriptElementTypes.SINGLE_TYPE.createStub(single("a.b.Foo"), null), null);
    assertEquals("a.b.Foo", named.getPsi().getQualifiedTypeName());
    // Before any argument-list child stub exists, the PSI from the stub reports none.
    assertNull(named.getPsi().getTypeArgumentList());
    // Creating an argument-list stub under named makes getTypeArgumentList on named's PSI return
    // that child's PSI.
    TypeScriptTypeArgumentListStub arguments = TypeScriptElementTypes.TYPE_ARGUMENT_LIST.createStub(new TypeScriptTypeArgumentList() {}, named);
    assertSame(arguments.getPsi(), named.getPsi().getTypeArgumentList());
  }

  @Test
  void templateTextsComeBackAndStayUnchangeable() throws IOException {
    // The empty middle text must keep its place, so three texts come back, not two.
    TypeScriptTemplateLiteralType literal = () -> List.of("a", "", "c");
    TypeScriptTemplateLiteralTypeStub back =
      roundTrip(TypeScriptStubElementTypes.TEMPLATE_LITERAL_TYPE, TypeScriptStubElementTypes.TEMPLATE_LITERAL_TYPE.createStub(literal, null), null);
    assertEquals(List.of("a", "", "c"), back.getTexts());
    // The returned list is unmodifiable, so add throws UnsupportedOperationException.
    assertThrows(UnsupportedOperationException.class, () -> back.getTexts().add("d"));
  }

  @Test
  void stubsWithoutStateWriteNothing() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      // Both stubs carry no data of their own, so serializing them adds nothing and the stream
      // stays at 0 bytes.
      TypeScriptElementTypes.PARENTHESIZED_TYPE.serialize(new TypeScriptParenthesizedTypeStubImpl(null), out);
      TypeScriptElementTypes.THIS_TYPE.serialize(new TypeScriptThisTypeStubImpl(null, TypeScriptElementTypes.THIS_TYPE), out);
    }
    assertEquals(0, bytes.size());
  }

  @Test
  void flagLayoutsFollowTheirBase() {
    BooleanStructureElement a = new BooleanStructureElement(), b = new BooleanStructureElement(), c = new BooleanStructureElement();
    FlagsStructure base = new FlagsStructure(a, b);
    // extended takes base's positions for a and b, then adds c after them, giving 3 flags.
    FlagsStructure extended = new FlagsStructure(base, c);
    assertEquals(3, extended.size());
    // a.set(0, true) gives 0b001 and c.set on that adds c's bit, giving 0b101: a sits at bit 0, c
    // at bit 2, and b's bit 1 stays clear.
    int flags = c.set(a.set(0, true), true);
    assertEquals(0b101, flags);
    assertFalse(b.get(flags));
    // c was already placed in extended, and a new FlagsStructure built from it throws
    // IllegalStateException.
    assertThrows(IllegalStateException.class, () -> new FlagsStructure(c));
  }
}
