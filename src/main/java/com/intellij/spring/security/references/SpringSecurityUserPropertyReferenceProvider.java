package com.intellij.spring.security.references;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * References from a property path of the current authentication, such as principal.username, to the getters it
 * names: the first name is a property of Spring Security's Authentication, each further name one of the type the
 * property before it returns. A property of a type not known here (the principal is an Object) cannot be followed, so
 * the references are soft.
 */
public class SpringSecurityUserPropertyReferenceProvider extends PsiReferenceProvider {
  private static final String AUTHENTICATION_CLASS = "org.springframework.security.core.Authentication";

  @Override
  public PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context) {
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    String text = element.getText();
    if (module == null || text == null || text.length() < 2) return PsiReference.EMPTY_ARRAY;
    // Null when the library is missing. The first name then resolves to nothing, and so does every
    // name after it.
    PsiClass authentication = SpringCommonUtils.findLibraryClass(module, AUTHENTICATION_CLASS);
    // The quotes are stripped, so every range below is shifted by 1.
    String path = text.substring(1, text.length() - 1);
    List<PsiReference> references = new ArrayList<>();
    PropertyReference previous = null;
    int start = 0;
    // The -1 limit keeps empty names, so "principal." still yields a reference after the dot, and
    // that reference resolves to nothing.
    for (String name : path.split("\\.", -1)) {
      // Each reference is chained to the one before it. Example: "principal.username" gives ranges
      // 1..10 and 11..19 in the element's text.
      previous = new PropertyReference(element, new TextRange(1 + start, 1 + start + name.length()), name, previous, authentication);
      references.add(previous);
      // The extra 1 skips the dot.
      start += name.length() + 1;
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }

  private static class PropertyReference extends PsiReferenceBase<PsiElement> {
    private final String myName;
    private final PropertyReference myPrevious;
    private final PsiClass myRoot;

    PropertyReference(PsiElement element, TextRange range, String name, @Nullable PropertyReference previous, @Nullable PsiClass root) {
      super(element, range, true);
      myName = name;
      myPrevious = previous;
      myRoot = root;
    }

    /** The class whose property this name is. */
    @Nullable
    private PsiClass getOwner() {
      if (myPrevious == null) return myRoot;
      PsiElement getter = myPrevious.resolve();
      // Only a class-typed return is followed. A primitive, an array or an unresolved type ends
      // the chain.
      return getter instanceof PsiMethod method && method.getReturnType() instanceof PsiClassType type ? type.resolve() : null;
    }

    /** The getter of the property: getName(), or isName() for a flag. */
    @Override
    public PsiElement resolve() {
      PsiClass owner = getOwner();
      // An empty name comes from a leading, trailing or doubled dot.
      if (owner == null || myName.isEmpty()) return null;
      String capitalized = StringUtil.capitalize(myName);
      // The get form is tried before the is form. Inherited methods count, and the first method
      // without parameters wins.
      for (String getterName : new String[]{"get" + capitalized, "is" + capitalized}) {
        for (PsiMethod method : owner.findMethodsByName(getterName, true)) {
          if (method.getParameterList().getParameters().length == 0) return method;
        }
      }
      return null;
    }
  }
}
