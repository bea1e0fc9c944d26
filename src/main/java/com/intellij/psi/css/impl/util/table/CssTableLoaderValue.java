/*
 * Models one node of a CSS property-value grammar tree loaded from a table, and writes it out as
 * XML through XmlStringWriter. Each node keeps a parent link, and addChild, removeChild and
 * removeAllChildren keep that link in step with the base class's child list. write emits the
 * node's combinator type, repeat bounds and prefix as attributes. It then writes either a group
 * tag wrapping its children's recursive output or a single value tag, whose form depends on
 * markers such as #func, #optfunc, #typeref, #propref and #helpref inside the raw value string.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssTableLoaderValue extends CssTableValueBase<CssTableLoaderValue, String> {
  @NonNls
  private static final Map<String, String> ourValueTypes = new HashMap<>();
  @NonNls
  private static final List<String> ourDoNotCompleteValues;

  static {
    ourValueTypes.put("angle", "angle");
    ourValueTypes.put("resolution", "resolution");
    ourValueTypes.put("percentage", "percentage");
    ourValueTypes.put("length", "length");
    ourValueTypes.put("shape", "shape");
    ourValueTypes.put("uri", "uri");
    ourValueTypes.put("counter", "counter");
    ourValueTypes.put("attr", "attr");
    ourValueTypes.put("string", "string");
    ourValueTypes.put("border-style", "border-style");
    ourValueTypes.put("border-width", "border-width");
    ourValueTypes.put("color", "color");
    ourValueTypes.put("identifier", "identifier");
    ourValueTypes.put("integer", "integer");
    ourValueTypes.put("number", "integer");
    ourValueTypes.put("time", "time");
    ourValueTypes.put("generic-family", "generic-font-family");
    ourValueTypes.put("family-name", "font-family");
    ourValueTypes.put("absolute-size", "absolute-size");
    ourValueTypes.put("relative-size", "relative-size");
    ourValueTypes.put("frequency", "frequency");
    ourValueTypes.put("margin-width", "margin-width");
    ourValueTypes.put("padding-width", "padding-width");
    ourValueTypes.put("non-negative-integer", "integer");
    ourValueTypes.put("image", "image");
    ourValueTypes.put(", family-name#helpref=fonts.html#value-def-family-name", "font-family");

    ourDoNotCompleteValues = new ArrayList<>();
    ourDoNotCompleteValues.add("string#helpref=syndata.html#value-def-string");
    ourDoNotCompleteValues.add("number#helpref=syndata.html#value-def-number");
  }

  /**
   * Back-reference maintained by the child-mutation overrides below; null for a root or a detached
   * node.
   */
  private CssTableLoaderValue myParent;

  public CssTableLoaderValue(@NotNull final Type type) {
    super(type);
  }

  public CssTableLoaderValue(@Nullable final String mapKey) {
    super(mapKey);
  }

  @Nullable
  public CssTableLoaderValue getParent() {
    return myParent;
  }

  public void setParent(@Nullable final CssTableLoaderValue parent) {
    myParent = parent;
  }

  @Override
  public CssTableLoaderValue addChild(@NotNull final CssTableLoaderValue child) {
    child.setParent(this);
    return super.addChild(child);
  }

  @Override
  public void removeChild(@NotNull final CssTableLoaderValue child) {
    super.removeChild(child);
    child.setParent(null);
  }

  @Override
  protected void removeAllChildren() {
    // Parent links are cleared before the base call, so this loop still sees the children that are
    // about to be removed.
    for (final CssTableLoaderValue child : getChildren()) {
      child.setParent(null);
    }
    super.removeAllChildren();
  }

  public void write(@NotNull final String propertyName, @NotNull final XmlStringWriter writer) {
    // Default mapping: the key is the text before the first # or (, looked up in ourValueTypes.
    write(propertyName, writer, key -> getMapKey(key), key -> ourValueTypes.get(key));
  }

  public void write(@NotNull final String propertyName, @NotNull final XmlStringWriter writer, final Function<String, String> map, final Function<String, String> vmap) {
    // Only ANY, FULL_ANY and OR write a type attribute, whose value is the lower-cased enum name;
    // every other type writes none.
    switch (getType()) {
      case ANY:
        writer.addAttribute("type", StringUtil.toLowerCase(Type.ANY.toString()));
        break;
      case FULL_ANY:
        writer.addAttribute("type", StringUtil.toLowerCase(Type.FULL_ANY.toString()));
        break;
      case OR:
        writer.addAttribute("type", StringUtil.toLowerCase(Type.OR.toString()));
    }

    // A min count of -1 means no repetition bounds, so neither min nor max is written.
    if (-1 != getMinCount()) {
      writer.addAttribute("min", getMinCount());
      writer.addAttribute("max", getMaxCount());
    }

    if (getPrefix() != null) {
      writer.addAttribute("prefix", getPrefix());
    }

    if (isGroup()) {
      // One-element array so the anonymous visitor can set the flag.
      final boolean[] notComplete = {false};
      accept(new CssTableValueVisitor<CssTableLoaderValue>() {
        @Override
        public void visit(@NotNull CssTableLoaderValue value) {
          for (CssTableLoaderValue each : value.getChildren()) {
            String s = each.getValue();
            // The group is marked not to complete as soon as any visited value has a plain
            // identifier child.
            if (s != null && s.equals("identifier#helpref=syndata.html#value-def-identifier")) {
              notComplete[0] = true;
              break;
            }
          }
        }
      });

      if (notComplete[0]) {
        writer.addAttribute("donotcomplete", "true");

      }

      writer.printlnOpeningTag("group");
      for (final CssTableLoaderValue each : getChildren()) {
        each.write(propertyName, writer, map, vmap);
      }
      writer.printlnClosingTag();
    }
    else {
      final String v = getValue();
      assert v != null;

      if(ourDoNotCompleteValues.contains(v)) {
        writer.addAttribute("donotcomplete", "true");
      }

      {
        // A #func marker writes a function-typed value named by getMapKey and ends this node's
        // output; e.g. rect(#func gives function-name rect.
        int funcNdx = v.indexOf("#func");
        if(funcNdx >= 0) {
          final String functionName = getMapKey(v);

          if(functionName != null) {
            writer.addAttribute("vtype", "function");
            writer.addAttribute("function-name", functionName);
            writer.printlnShortTag("value");
            return;
          }
        }
      }

      {
        // Checked after #func; "#optfunc" does not contain "#func", so a value with only one of
        // the markers matches only its own branch.
        int optfuncNdx = v.indexOf("#optfunc");
        if (optfuncNdx >= 0) {
          final String functionName = getMapKey(v);
          if (functionName != null) {
            writer.addAttribute("vtype", "optional-function");
            writer.addAttribute("function-name", functionName);
            writer.printlnShortTag("value");
            return;
          }
        }
      }

      int proprefNdx = v.indexOf("#propref");
      boolean forceTypeRef = v.contains("#typeref");

      // e.g. length#typeref gives key length, which maps to vtype length.
      final String key = map.fun(v);
      String valueType = vmap.fun(key);
      // A #typeref whose key has no mapping falls back to identifier, and the key is recorded in
      // ourUnknownTypes.
      if (forceTypeRef && valueType == null) {
        valueType = "identifier";
        ourUnknownTypes.add(key);
      }

      if (valueType != null) {
        writer.addAttribute("vtype", valueType);
        // refname is written only when the propref target differs from the property being written:
        // border-style#propref under border gets refname border-style, but under border-style
        // itself it gets none.
        if (-1 != proprefNdx && !propertyName.equals(v.substring(0, proprefNdx))) {
          writer.addAttribute("refname", v.substring(0, proprefNdx));
        }
        writer.printlnShortTag("value");
      }
      else {
        // For unmapped values, a helpref marker takes precedence over propref.
        int helprefNdx = v.indexOf("#helpref=");
        if (-1 != helprefNdx) {
          // The offset skips the # plus helpref=, so auto#helpref=visuren.html gives helpRef
          // visuren.html and tag text auto.
          writer.addAttribute("helpRef", v.substring(helprefNdx + "helpref=".length() + 1));
          writer.printlnFullTag("value", v.substring(0, helprefNdx));
        }
        else if (-1 != proprefNdx) {
          writer.addAttribute("vtype", "ref");
          writer.addAttribute("refname", v.substring(0, proprefNdx));
          writer.printlnShortTag("value");
        }
        else {
          // No marker recognized: the raw string becomes the tag text.
          writer.printlnFullTag("value", v);
        }
      }
    }
  }

  @Nullable
  private static String getMapKey(final String v) {
    int sharpIndex = v.indexOf('#');
    int parenIndex = v.indexOf('(');
    String key = null;
    if (sharpIndex != -1) {
      int min = parenIndex < sharpIndex && parenIndex != -1 ? parenIndex : sharpIndex;
      key = v.substring(0, min);
    }
    else if (parenIndex != -1) {
      key = v.substring(0, parenIndex);
    }
    return key;
  }

  /**
   * Shared by all instances and filled by write; nothing in this class clears it.
   */
  static final Set<String> ourUnknownTypes = new HashSet<>();
}
