package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stub of a simple selector: its namespace ("ns" in "ns|a", null when none is written) and element name ("" for a
 * selector of suffixes only); the suffixes are its child stubs.
 */
public class CssSimpleSelectorStub extends CssStub<CssSimpleSelector> {
  private final String myNamespaceName;
  private final String myElementName;

  @SuppressWarnings("rawtypes")
  public CssSimpleSelectorStub(StubElement parent, IStubElementType elementType,
                               @Nullable String namespaceName, @NotNull String elementName) {
    super(parent, elementType);
    // Both names are stored exactly as given, with no change of case, so null and "" keep their
    // distinct meanings.
    myNamespaceName = namespaceName;
    myElementName = elementName;
  }

  @Nullable
  public String getNamespaceName() {
    return myNamespaceName;
  }

  @NotNull
  public String getElementName() {
    return myElementName;
  }
}
