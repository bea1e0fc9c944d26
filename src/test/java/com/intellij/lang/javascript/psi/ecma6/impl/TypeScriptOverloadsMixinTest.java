/*
 * Checks how TypeScriptOverloadsMixin links bodiless functions to the implementation that follows
 * them. The nodes of a test share one list that stands for a class's members in creation order,
 * and each node answers sibling queries from its place in that list. Function adds a name, a body
 * flag, a static modifier and an optional stub, and finds its overload neighbours through
 * getSourceElementStubSafely. The second test sets a stub and expects the answers to come from it
 * alone.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.stubs.StubElement;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptOverloadsMixinTest {
  private static class Node extends UserDataHolderBase implements PsiElement {
    /**
     * Shared by all nodes of a test. The constructor appends each node, so creation order is
     * sibling order.
     */
    final List<PsiElement> siblings;

    Node(List<PsiElement> siblings) {
      this.siblings = siblings;
      siblings.add(this);
    }

    @Override
    public PsiElement getNextSibling() {
      int i = siblings.indexOf(this);
      // The last node has no next sibling and gets null.
      return i + 1 < siblings.size() ? siblings.get(i + 1) : null;
    }

    @Override
    public PsiElement getPrevSibling() {
      int i = siblings.indexOf(this);
      // The first node has no previous sibling.
      return i > 0 ? siblings.get(i - 1) : null;
    }
  }

  private static final class Function extends Node implements TypeScriptOverloadsMixin, JSAttributeListOwner {
    private final String myName;
    private final boolean myBody;
    private final boolean myStatic;
    /**
     * Left null unless a test sets it, and getGreenStub returns it.
     */
    TypeScriptFunctionStub<?> stub;

    Function(List<PsiElement> siblings, String name, boolean body, boolean isStatic) {
      super(siblings);
      myName = name;
      myBody = body;
      myStatic = isStatic;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public JSBlockStatement getBlock() {
      // A new empty block marks a body, and null marks a declaration without one.
      return myBody ? new JSBlockStatement() {} : null;
    }

    @Override
    public TypeScriptFunctionStub<?> getGreenStub() {
      return stub;
    }

    @Override
    public TypeScriptOverloadsMixin doGetPrevOverloadCandidate() {
      return (TypeScriptOverloadsMixin)TypeScriptOverloadsMixin.getSourceElementStubSafely(this, false);
    }

    @Override
    public TypeScriptOverloadsMixin doGetNextOverloadCandidate() {
      return (TypeScriptOverloadsMixin)TypeScriptOverloadsMixin.getSourceElementStubSafely(this, true);
    }

    @Override
    public JSAttributeList getAttributeList() {
      return new JSAttributeList() {
        @Override
        public PsiElement findAccessTypeElement() {
          return null;
        }

        @Override
        public boolean hasModifier(ModifierType modifier) {
          // Reports only STATIC, and only for a function made static. There is no access modifier
          // element.
          return myStatic && modifier == ModifierType.STATIC;
        }
      };
    }
  }

  @Test
  void bodilessFunctionsOfOneNameAreOverloadsOfTheNextWithABody() {
    // Sibling order is f without body, a plain node, f without body, static f with body, f with
    // body, then g without body.
    List<PsiElement> members = new ArrayList<>();
    Function first = new Function(members, "f", false, false);
    new Node(members);
    Function second = new Function(members, "f", false, false);
    Function staticOne = new Function(members, "f", true, true);
    Function implementation = new Function(members, "f", true, false);
    Function other = new Function(members, "g", false, false);

    // first is a declaration with none before it. second is one too, and it counts first as an
    // earlier declaration although a plain node lies between them.
    assertTrue(first.isOverloadDeclaration());
    assertFalse(first.hasOverloadDeclarations());
    assertTrue(second.isOverloadDeclaration());
    assertTrue(second.hasOverloadDeclarations());
    assertSame(second, first.getNextOverloadOrImplementation());
    // The static f between them is skipped, so second leads to the non-static implementation.
    assertSame(implementation, second.getNextOverloadOrImplementation());

    assertTrue(implementation.isOverloadImplementation());
    assertFalse(implementation.isOverloadDeclaration());
    // The declarations come back in source order.
    assertEquals(List.<TypeScriptFunction>of(first, second), implementation.getOverloadDeclarations());

    // staticOne differs in static from the f declarations before it, so it has none of them.
    assertFalse(staticOne.isOverloadImplementation());
    assertFalse(staticOne.hasOverloadDeclarations());
    // g has a different name and no later g, so it is not an overload declaration and has no next.
    assertFalse(other.isOverloadDeclaration());
    assertNull(other.getNextOverloadOrImplementation());
  }

  @Test
  void theStubAnswersWithoutLookingAtSiblings() {
    List<PsiElement> members = new ArrayList<>();
    // alone is the only sibling, so only its stub can make it an implementation with declarations.
    Function alone = new Function(members, "f", true, false);
    alone.stub = new TypeScriptFunctionStub<TypeScriptFunction>() {
      @Override
      public boolean hasOverloadDeclarations() {
        return true;
      }

      @Override
      public boolean isOverloadImplementation() {
        return true;
      }

      @Override
      public boolean isOverloadDeclaration() {
        return false;
      }

      @Override
      public StubElement<?> getParentStub() {
        return null;
      }

      @Override
      public List<StubElement<?>> getChildrenStubs() {
        return List.of();
      }

      @Override
      public IStubElementType<?, ?> getStubType() {
        return null;
      }

      @Override
      public TypeScriptFunction getPsi() {
        return alone;
      }

      @Override
      public TypeScriptFunction createPsi() {
        return alone;
      }

      @Override
      public void serialize(StubOutputStream dataStream) {
      }

      @Override
      public void index(IndexSink sink) {
      }
    };
    assertTrue(alone.isOverloadImplementation());
    assertTrue(alone.hasOverloadDeclarations());
    // The flags follow the stub, while the list of declarations is still empty.
    assertEquals(List.of(), alone.getOverloadDeclarations());
  }
}
