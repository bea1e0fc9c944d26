package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A candidate element for a place: its imports are those the place's import executor makes for the element under
 * the name, worked out once.
 */
public abstract class JSImportCandidateBase implements JSImportCandidate {
  @NotNull protected final String myName;
  @NotNull protected final JSElement myElement;
  @NotNull protected final PsiElement myPlace;
  /**
   * Null until first asked for.
   */
  @Nullable private List<JSImportDescriptor> myDescriptors;

  protected JSImportCandidateBase(@NotNull String name, @NotNull JSElement element, @NotNull PsiElement place) {
    myName = name;
    myElement = element;
    myPlace = place;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull JSElement getElement() {
    return myElement;
  }

  @Override
  public @NotNull List<JSImportDescriptor> getDescriptors() {
    // Worked out on the first call and then kept, an empty list included, so later tree changes
    // are not seen.
    if (myDescriptors == null) myDescriptors = createDescriptors();
    return myDescriptors;
  }

  @NotNull
  protected abstract List<JSImportDescriptor> createDescriptors();

  /** The imports of the element in the ES6 form the place's dialect writes, for what the place takes. */
  @NotNull
  protected List<JSImportDescriptor> createES6Descriptors(@NotNull JSImportPlaceInfo.ImportContext importContext) {
    // Builds a new executor without an editor on each call; only its descriptors are used.
    return JSHandlersFactory.forElement(myPlace).createAddImportExecutor(null, myPlace).createDescriptors(myName, myElement, importContext);
  }
}
