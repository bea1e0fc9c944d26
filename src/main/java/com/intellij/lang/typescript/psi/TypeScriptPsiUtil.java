package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSCallItem;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers over TypeScript PSI.
 */
public final class TypeScriptPsiUtil {
  private TypeScriptPsiUtil() {
  }

  /**
   * The first type nested in the element: taken from its stub when it was made from one, else from its children.
   */
  @Nullable
  public static TypeScriptType getStubOrPsiTypeElement(@NotNull PsiElement element) {
    // Reading the stub avoids building the syntax tree for an element that still has one.
    StubElement<?> stub = element instanceof JSStubElementImpl<?> stubElement ? stubElement.getStub() : null;
    if (stub != null) {
      for (StubElement<?> child : stub.getChildrenStubs()) {
        // getPsi turns the child stub into its element; the first type in stub order wins.
        if (child.getPsi() instanceof TypeScriptType type) return type;
      }
      // With a stub there is no fallback to the children: if no child stub is a type, the result
      // is null.
      return null;
    }
    for (PsiElement child : element.getChildren()) {
      if (child instanceof TypeScriptType type) return type;
    }
    return null;
  }

  /**
   * Whether the element declares a member of its class too: a constructor parameter with an access modifier, as in
   * constructor(private x: number).
   */
  public static boolean isClassMember(@NotNull PsiElement element) {
    for (PsiElement child : element.getChildren()) {
      // Any child attribute list with an access modifier counts. Readonly alone does not count
      // here, unlike in isFieldParameter, and the enclosing function is not checked.
      if (child instanceof JSAttributeList attributeList && attributeList.findAccessTypeElement() != null) return true;
    }
    return false;
  }

  /**
   * The type parameters the element declares; none when it declares no type parameter list.
   */
  public static TypeScriptTypeParameter @NotNull [] getTypeParametersForOwner(@Nullable PsiElement owner) {
    if (!(owner instanceof TypeScriptTypeParameterListOwner listOwner)) return TypeScriptTypeParameter.EMPTY_ARRAY;
    TypeScriptTypeParameter[] parameters = listOwner.getTypeParameters();
    // A missing list comes back as null, which is mapped to the shared empty array so callers
    // never see null.
    return parameters == null ? TypeScriptTypeParameter.EMPTY_ARRAY : parameters;
  }

  /**
   * The explicit type arguments written on a call: f&lt;A, B&gt;(); none for anything else.
   */
  public static JSTypeDeclaration @NotNull [] getNestedTypeArguments(@Nullable Object element) {
    // Takes any Object; anything but a call item gets the empty array.
    return element instanceof JSCallItem callItem ? callItem.getTypeArguments() : JSTypeDeclaration.EMPTY_ARRAY;
  }

  /** The export = of the module declaration or file; null when it has none. */
  @Nullable
  public static com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment findExportAssignment(@NotNull PsiElement module) {
    // The first export = in child order is returned.
    for (PsiElement child : com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil.getFileOrModuleChildrenStream(module)) {
      if (child instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment) {
        return (com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment)child;
      }
    }
    return null;
  }

  /**
   * The type a function declares for this with a first parameter named this: function f(this: T); null without one.
   */
  @Nullable
  public static com.intellij.lang.javascript.psi.JSType getThisParameterType(@Nullable com.intellij.lang.javascript.psi.JSFunction function) {
    com.intellij.lang.javascript.psi.JSParameterList list =
      function == null ? null : com.intellij.psi.util.PsiTreeUtil.getChildOfType(function, com.intellij.lang.javascript.psi.JSParameterList.class);
    com.intellij.lang.javascript.psi.JSParameterListElement[] parameters =
      list == null ? new com.intellij.lang.javascript.psi.JSParameterListElement[0] : list.getParameters();
    // Only the first parameter can be this; a parameter named this in a later position is ignored.
    if (parameters.length == 0 || !"this".equals(parameters[0].getName()) ||
        !(parameters[0] instanceof com.intellij.lang.javascript.psi.JSParameter parameter)) {
      return null;
    }
    return parameter.getJSType();
  }

  /** Whether the class is declared abstract. */
  public static boolean isAbstractElement(@Nullable com.intellij.lang.javascript.psi.ecmal4.JSClass aClass) {
    // The instanceof test also turns a null class into false.
    return aClass instanceof com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner &&
           com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(owner, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.ABSTRACT);
  }

  /**
   * Whether the constructor parameter also declares a field: it has an access modifier or readonly.
   */
  public static boolean isFieldParameter(@NotNull com.intellij.lang.javascript.psi.JSParameter parameter) {
    com.intellij.lang.javascript.psi.JSFunction function = com.intellij.psi.util.PsiTreeUtil.getParentOfType(parameter, com.intellij.lang.javascript.psi.JSFunction.class);
    // The nearest enclosing function decides. A parameter of a function nested inside a
    // constructor therefore gives false.
    if (function == null || !function.isConstructor()) return false;
    // Readonly alone is enough, so constructor(readonly x) declares field x just as
    // constructor(private x) does.
    return com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.getExplicitAccessType(parameter) != null ||
           com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.hasModifier(parameter, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.READONLY);
  }
}
