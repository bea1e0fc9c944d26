/*
 * Holds the stub data of an @import rule, set once in the constructor and read back through the
 * two getters.
 */
package com.intellij.psi.css.impl.stubs;

import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Stub of an "@import" rule: the addresses it names and the media types it is limited to.
 */
public class CssImportStub extends CssStub<CssImport> {
  private final String[] myPaths;
  private final Set<CssMediaType> myMediaTypes;

  @SuppressWarnings("rawtypes")
  public CssImportStub(StubElement parent, IStubElementType elementType, String @NotNull [] paths,
                       @NotNull Set<CssMediaType> mediaTypes) {
    super(parent, elementType);
    // The array and set are kept as passed, not copied, so getPaths returns the caller's own
    // array.
    myPaths = paths;
    myMediaTypes = mediaTypes;
  }

  public String @NotNull [] getPaths() {
    return myPaths;
  }

  @NotNull
  public Set<CssMediaType> getMediaTypes() {
    return myMediaTypes;
  }
}
