/*
 * Walks the descriptor tree depth-first: visit writes one node and its multiplier, hands each
 * group child to that child's accept with this visitor, and records the node's span if it is the
 * highlighting descriptor. Use one instance per text: call visit on the root, then read the
 * result, since the builder is never reset.
 */
package com.intellij.psi.css.impl.descriptor.visitor;

import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.descriptor.value.CssInlineValue;
import com.intellij.psi.css.impl.descriptor.value.CssPropertyReferenceValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a value grammar in the CSS value definition syntax ("[ &lt;length&gt; | auto ]{1,4}") and remembers where
 * the highlighting descriptor's text starts and ends in it.
 */
public class CssParameterInfoValueDescriptorsVisitor {
  @Nullable private final CssValueDescriptor myHighlightingDescriptor;
  private final boolean myForInspection;
  private final boolean myFlag;
  private final StringBuilder myText = new StringBuilder();
  /**
   * Both stay -1 until visit meets the highlighting descriptor, matched by identity.
   */
  private int myHighlightingStart = -1;
  private int myHighlightingEnd = -1;

  public CssParameterInfoValueDescriptorsVisitor(@Nullable CssValueDescriptor highlightingDescriptor, boolean forInspection, boolean flag) {
    myHighlightingDescriptor = highlightingDescriptor;
    myForInspection = forInspection;
    myFlag = flag;
  }

  public void visit(@NotNull CssValueDescriptor descriptor) {
    int start = myText.length();
    if (descriptor instanceof CssGroupValue) {
      CssGroupValue group = (CssGroupValue)descriptor;
      List<CssValueDescriptor> children = group.getChildren();
      // Brackets appear only below the root and only for several children or a multiplier, so a
      // top-level "a | b" stays bare and a one-child group without a multiplier prints its child
      // alone.
      boolean brackets = descriptor.getParent() != null && (children.size() > 1 || hasMultiplier(descriptor));
      if (brackets) myText.append("[ ");
      for (int i = 0; i < children.size(); i++) {
        if (i > 0) myText.append(separator(group.getType()));
        children.get(i).accept(this);
      }
      if (brackets) myText.append(" ]");
    }
    else if (descriptor instanceof CssInlineValue) {
      myText.append('<').append(((CssInlineValue)descriptor).getRefId()).append('>');
    }
    else if (descriptor instanceof CssPropertyReferenceValue) {
      myText.append("<'").append(((CssPropertyReferenceValue)descriptor).getPropertyName()).append("'>");
    }
    else {
      // Other leaves print through toString, such as a text node's word or a term type's <name>.
      myText.append(descriptor);
    }
    // Written after the closing bracket, so it applies to the whole group.
    appendMultiplier(descriptor);
    if (descriptor == myHighlightingDescriptor) {
      myHighlightingStart = start;
      myHighlightingEnd = myText.length();
    }
  }

  private static String separator(@NotNull CssGroupValue.Type type) {
    switch (type) {
      case OR: return " | ";
      case ANY: return " || ";
      case AND: return " && ";
      default: return " ";
    }
  }

  private static boolean hasMultiplier(@NotNull CssValueDescriptor descriptor) {
    return descriptor.isCommaSeparated() || descriptor.getMinOccur() != 1 || descriptor.getMaxOccur() != 1;
  }

  private void appendMultiplier(@NotNull CssValueDescriptor descriptor) {
    int min = descriptor.getMinOccur();
    int max = descriptor.getMaxOccur();
    if (descriptor.isCommaSeparated()) {
      myText.append('#');
      // Comma-separated one or more is just "#"; other bounds follow it, so 1 to 4 gives "#{1,4}".
      if (min == 1 && max == -1) return;
    }
    if (min == 1 && max == 1) return;
    // "?" and "*" are not used after "#": 0 to 1 comma-separated gives "#{0,1}" and 0 to unbounded
    // gives "#{0,}"; without a comma, 2 to 2 gives "{2}" and 2 to 5 gives "{2,5}".
    if (min == 0 && max == 1 && !descriptor.isCommaSeparated()) myText.append('?');
    else if (min == 0 && max == -1 && !descriptor.isCommaSeparated()) myText.append('*');
    else if (min == 1 && max == -1) myText.append('+');
    else if (min == max) myText.append('{').append(min).append('}');
    else myText.append('{').append(min).append(',').append(max == -1 ? "" : String.valueOf(max)).append('}');
  }

  @NotNull
  public String getParameterInfo() {
    return myText.toString();
  }

  /** The offset of the highlighting descriptor's text in the parameter info, or -1 if it is not in the grammar. */
  public int getHighlightingStart() {
    return myHighlightingStart;
  }

  public int getHighlightingEnd() {
    return myHighlightingEnd;
  }
}
