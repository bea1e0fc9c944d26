package com.intellij.cdi.jam.priority;

import com.intellij.jam.JamElement;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.cdi.constants.CdiAnnoConstants;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.semantic.SemKey;

import org.jetbrains.annotations.NotNull;

/**
 * The priority annotation of a bean: its value orders enabled alternatives, highest first.
 */
public class Priority implements JamElement {
  public static final SemKey<Priority> JAM_KEY = SemKey.createKey("Priority");

  private final PsiModifierListOwner myOwner;

  public Priority(@NotNull PsiModifierListOwner owner) {
    myOwner = owner;
  }

  /** The value; 0 when the annotation or its value is missing. */
  public int getPriority() {
    PsiAnnotation annotation = null;
    // The first name the owner carries wins; once one is found, later names are skipped.
    for (String name : CdiAnnoConstants.PRIORITY_ANNOTATION.all()) {
      if (annotation == null) annotation = myOwner.getAnnotation(name);
    }
    // The value is read only from the found annotation; other attributes are ignored.
    Integer value = annotation == null ? null : JamCommonUtil.getObjectValue(annotation.findAttributeValue("value"), Integer.class);
    // A null from the lookup counts the same as no annotation and gives 0.
    return value == null ? 0 : value;
  }
}
