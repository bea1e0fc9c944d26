/*
 * Exposes a fixed list of cascade-mode annotation values as six yes/no flags, one for each mode
 * checked here. Each getter passes its mode to findValueByName, which scans the stored list. The
 * getter returns true carrying the source element of the first matching entry, or false with no
 * element. Both fields are set once in the constructor, and source navigation goes through the
 * attribute delegate. A present ALL entry does not make the other five getters true; each one
 * checks only its own mode.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.common.persistence.mapping.CascadeType;
import com.intellij.javaee.model.common.persistence.mapping.CascadeTypeMode;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericValue;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CascadeTypeImpl extends CommonModelElement.PsiBase implements CascadeType, JamElement {

  /**
   * Keeps the given list reference itself, so the getters always read the list's current contents.
   */
  public CascadeTypeImpl(final AttributeBaseImpl delegate, final List<? extends AnnotationGenericValue<CascadeTypeMode>> list) {
    myDelegate = delegate;
    myList = list;
  }

  @Override
  @NotNull
  public PsiElement getPsiElement() {
    // Reports the owning attribute's element, not any single cascade entry, as this model's
    // source.
    return myDelegate.getPsiElement();
  }

  @Nullable
  private AnnotationGenericValue<CascadeTypeMode> findValueByName(@NonNls CascadeTypeMode name) {
    for (AnnotationGenericValue<CascadeTypeMode> value : myList) {
      if (name.equals(value.getValue())) {
        return value;
      }
    }
    return null;
  }

  /**
   * For a list holding ALL and PERSIST, this returns true with ALL's defining element, while
   * getCascadeMerge still returns false.
   */
  public GenericValue<Boolean> getCascadeAll() {
    final AnnotationGenericValue<CascadeTypeMode> value = findValueByName(CascadeTypeMode.ALL);

    if (value == null) {
      // Absent mode: false with no defining element, so there is nowhere to navigate.
      return AnnotationGenericValue.getInstance(false, null, null);
    }
    // Only the defining element is carried over; the Boolean itself is fixed to true.
    return AnnotationGenericValue.getInstance(true, null, value.getDefiningElement());
  }

  public GenericValue<Boolean> getCascadePersist() {
    final AnnotationGenericValue<CascadeTypeMode> value = findValueByName(CascadeTypeMode.PERSIST);

    if (value == null) {
      return AnnotationGenericValue.getInstance(false, null, null);
    }
    return AnnotationGenericValue.getInstance(true, null, value.getDefiningElement());
  }

  public GenericValue<Boolean> getCascadeMerge() {
    final AnnotationGenericValue<CascadeTypeMode> value = findValueByName(CascadeTypeMode.MERGE);

    if (value == null) {
      return AnnotationGenericValue.getInstance(false, null, null);
    }
    return AnnotationGenericValue.getInstance(true, null, value.getDefiningElement());
  }

  public GenericValue<Boolean> getCascadeRemove() {
    final AnnotationGenericValue<CascadeTypeMode> value = findValueByName(CascadeTypeMode.REMOVE);

    if (value == null) {
      return AnnotationGenericValue.getInstance(false, null, null);
    }
    return AnnotationGenericValue.getInstance(true, null, value.getDefiningElement());
  }

  public GenericValue<Boolean> getCascadeRefresh() {
    final AnnotationGenericValue<CascadeTypeMode> value = findValueByName(CascadeTypeMode.REFRESH);

    if (value == null) {
      return AnnotationGenericValue.getInstance(false, null, null);
    }
    return AnnotationGenericValue.getInstance(true, null, value.getDefiningElement());
  }

  /**
   * Same pattern as the other five getters, for DETACH.
   */
  public GenericValue<Boolean> getCascadeDetach() {
    final AnnotationGenericValue<CascadeTypeMode> value = findValueByName(CascadeTypeMode.DETACH);

    if (value == null) {
      return AnnotationGenericValue.getInstance(false, null, null);
    }
    return AnnotationGenericValue.getInstance(true, null, value.getDefiningElement());
  }

  private final AttributeBaseImpl myDelegate;

  private final List<? extends AnnotationGenericValue<CascadeTypeMode>> myList;


}
