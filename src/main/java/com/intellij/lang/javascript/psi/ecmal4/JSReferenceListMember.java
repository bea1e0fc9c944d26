package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One entry of an extends or implements clause: a reference to a class with the type arguments written after it,
 * Base&lt;T&gt;.
 */
public interface JSReferenceListMember extends JSElement {
  JSReferenceListMember[] EMPTY_ARRAY = new JSReferenceListMember[0];

  /** The classes the reference resolves to. */
  @NotNull
  default Collection<JSClass> getClasses() {
    List<JSClass> result = new ArrayList<>();
    // Only the first reference child is resolved. With none, the result is empty.
    JSReferenceExpression reference = PsiTreeUtil.getChildOfType(this, JSReferenceExpression.class);
    if (reference == null) return result;
    for (ResolveResult resolved : reference.multiResolve(false)) {
      // Results that are not classes are dropped. An ambiguous reference can give several classes.
      if (resolved.getElement() instanceof JSClass jsClass) result.add(jsClass);
    }
    return result;
  }

  /** The type arguments written after the name; none when there are none. */
  default JSTypeDeclaration @NotNull [] getTypeArguments() {
    TypeScriptTypeArgumentList list = PsiTreeUtil.getChildOfType(this, TypeScriptTypeArgumentList.class);
    JSTypeDeclaration[] arguments = list == null ? null : PsiTreeUtil.getChildrenOfType(list, JSTypeDeclaration.class);
    // A missing argument list and an empty one both give the shared empty array.
    return arguments == null ? JSTypeDeclaration.EMPTY_ARRAY : arguments;
  }
}
