// Stand-in for the AOP plug-in's AopAspectImpl (an aspect class annotated with @Aspect): only what this project calls.
package com.intellij.aop.jam;

import com.intellij.aop.AopAspect;
import com.intellij.aop.AopIntroduction;
import com.intellij.aop.psi.PointcutMatchDegree;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

import java.util.ArrayList;
import java.util.List;

public class AopAspectImpl implements AopAspect {
  public static final JamClassMeta<AopAspectImpl> ASPECT_META =
    new JamClassMeta<>(AopAspectImpl.class).addAnnotation(new JamAnnotationMeta("org.aspectj.lang.annotation.Aspect"));

  private final PsiClass myPsiClass;

  public AopAspectImpl(PsiClass psiClass) {
    myPsiClass = psiClass;
  }

  public PsiClass getPsiClass() {
    return myPsiClass;
  }

  /** The aspect's @DeclareParents fields: each gives its type's interface to the types its value's pattern matches. */
  @Override
  public List<? extends AopIntroduction> getIntroductions() {
    List<AopIntroduction> result = new ArrayList<>();
    for (com.intellij.psi.PsiField field : myPsiClass.getFields()) {
      com.intellij.psi.PsiAnnotation annotation = field.getAnnotation("org.aspectj.lang.annotation.DeclareParents");
      if (annotation == null) continue;
      String pattern = com.intellij.codeInsight.AnnotationUtil.getStringAttributeValue(annotation, "value");
      result.add(new AopIntroduction() {
        @Override
        public com.intellij.util.xml.GenericValue<com.intellij.aop.psi.AopReferenceHolder> getTypesMatching() {
          return () -> pattern == null ? null : type -> matches(pattern.trim(), type) ? PointcutMatchDegree.TRUE : PointcutMatchDegree.FALSE;
        }

        @Override
        public com.intellij.util.xml.GenericValue<PsiClass> getImplementInterface() {
          return () -> com.intellij.psi.util.PsiTypesUtil.getPsiClass(field.getType());
        }
      });
    }
    return result;
  }

  /** Whether an AspectJ type pattern ("*" any name part, ".." any packages, a trailing "+" the subtypes) matches the type. */
  private static boolean matches(String pattern, PsiType type) {
    // This stub handles only *, .. and a trailing +. AspectJ type patterns also allow &&, || and
    // !, which are quoted here and so match only themselves.
    boolean subtypes = pattern.endsWith("+");
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < pattern.length() - (subtypes ? 1 : 0); i++) {
      char c = pattern.charAt(i);
      if (c == '.' && pattern.startsWith("..", i)) {
        regex.append("\\.(?:.*\\.)?");
        i++;
      }
      else regex.append(c == '*' ? "[^.]*" : java.util.regex.Pattern.quote(String.valueOf(c)));
    }
    String name = type.getCanonicalText().replaceFirst("<.*", "");
    if (name.matches(regex.toString())) return true;
    if (subtypes && type instanceof PsiClassType classType) {
      for (PsiType superType : classType.getSuperTypes()) {
        if (matches(pattern, superType)) return true;
      }
    }
    return false;
  }
}
