/*
 * Tests enum references in string literals. The trees are built by hand because the expression of
 * Java enum type, Color, cannot come from parsing text. A literal compared with such an expression
 * resolves to the enum's constant. A literal in a case of a switch over it finds the enum class. A
 * literal with neither resolves to nothing.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.FtlDirective;
import com.intellij.freemarker.psi.directives.FtlSwitchDirective;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiEnumConstant;
import com.intellij.psi.PsiField;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import static com.intellij.freemarker.psi.FtlTrees.*;
import static org.junit.jupiter.api.Assertions.*;

class FtlEnumReferenceTest {
  /**
   * A directive element type whose PSI class comes from the constructor passed to node().
   */
  private static final IElementType DIRECTIVE = new IElementType("DIRECTIVE", FtlLanguage.INSTANCE);

  /**
   * An enum constant that answers only its name.
   */
  private static PsiEnumConstant constant(String name) {
    return new PsiEnumConstant() {
      @Override
      public String getName() {
        return name;
      }
    };
  }

  private static final PsiEnumConstant RED = constant("RED");
  /**
   * getFields makes a new GREEN on each call, so only RED can be compared by identity.
   */
  private static final PsiClass COLOR = new PsiClass() {
    @Override
    public String getName() {
      return "Color";
    }

    @Override
    public boolean isEnum() {
      return true;
    }

    @Override
    public PsiField[] getFields() {
      return new PsiField[]{RED, constant("GREEN")};
    }
  };

  private static CompositeElement color() {
    // An expression node whose type wraps a class type that resolves to COLOR.
    return node(new IElementType("COLOR", FtlLanguage.INSTANCE), n -> new AbstractFtlExpression(n) {
      @Override
      public FtlType getType() {
        return FtlPsiType.wrap(new PsiClassType() {
          @Override
          public String getCanonicalText() {
            return "app.Color";
          }

          @Override
          public PsiClass resolve() {
            return COLOR;
          }
        });
      }
    });
  }

  private static FtlEnumReference reference(CompositeElement literal) {
    // The first reference of the literal's PSI, cast to an enum reference.
    return (FtlEnumReference)literal.getPsi().getReferences()[0];
  }

  @Test
  void stringsComparedWithAnEnumResolveToItsConstants() {
    CompositeElement compared = node(FtlCompositeElementTypes.STRING_LITERAL, leaf(FtlElementTypes.TEMPLATE_TEXT, "\"RED\""));
    // The comparison node is built only so that the literal has a parent; it is not kept.
    node(FtlCompositeElementTypes.BINARY_EXPRESSION, color(), leaf(FtlElementTypes.EQ, "=="), compared);
    assertSame(RED, reference(compared).resolve());
    // The variants are the two fields of Color.
    assertEquals(2, reference(compared).getVariants().length);

    CompositeElement inCase = node(FtlCompositeElementTypes.STRING_LITERAL, leaf(FtlElementTypes.TEMPLATE_TEXT, "'BLUE'"));
    // The switch gives the case literal its enum class, but BLUE is not a field, so resolve gives
    // null.
    node(DIRECTIVE, FtlSwitchDirective::new, leaf(FtlElementTypes.DIRECTIVE_NAME, "switch"), color(),
         node(DIRECTIVE, FtlDirective::new, leaf(FtlElementTypes.DIRECTIVE_NAME, "case"), inCase));
    assertSame(COLOR, reference(inCase).getEnumClass());
    assertNull(reference(inCase).resolve());

    CompositeElement alone = node(FtlCompositeElementTypes.STRING_LITERAL, leaf(FtlElementTypes.TEMPLATE_TEXT, "'RED'"));
    // A literal with no parent still has an enum reference, but it resolves to nothing.
    assertNull(reference(alone).resolve());
  }
}
