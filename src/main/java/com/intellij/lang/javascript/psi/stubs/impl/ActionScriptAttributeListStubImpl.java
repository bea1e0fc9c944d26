package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.impl.ActionScriptAttributeListImpl;
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The stub of an ActionScript attribute list: it holds no state of its own, so it writes and reads only the common part.
 */
@SuppressWarnings("rawtypes")
public class ActionScriptAttributeListStubImpl extends JSStubBase<JSAttributeList> implements JSAttributeListStub {
  /**
   * The element type is passed in rather than fixed, so the caller decides which type this stub is
   * written under.
   */
  public ActionScriptAttributeListStubImpl(JSAttributeList psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  /**
   * Reads only the common part, so any field added here must also be written in serialize, in the
   * same order.
   */
  public ActionScriptAttributeListStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public JSAttributeList createPsi() {
    // The element is built over this stub with the same stub type it was read or made with.
    return new ActionScriptAttributeListImpl(this, getStubType());
  }
}
