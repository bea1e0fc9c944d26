/*
 * Converts CSS color syntax found in PSI elements into java.awt.Color values, and formats Color
 * values back into CSS text. getColor finds the enclosing color term and tries
 * getColorInClassicCss, then falls back to the descriptor provider's getColorByValue.
 * getColorInClassicCss sends a function node, by its ColorDeclarationType, to the rgb/rgba,
 * hsl/hsla, gray, hwb or color() parser, and sends any other element to getColorInTerm for
 * hex-with-alpha and ColorMap lookups. The parsers share helpers that turn channel text into 0..1
 * fractions and report failure with -1; the converters between HSL, HWB and RGB also work on
 * fractions, with hue as a 0..1 turn.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.css.util.CssConstants;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.browse.ColorDeclarationType;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.ColorUtil;
import com.intellij.util.MathUtil;
import com.intellij.xml.util.ColorMap;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Util class for getting colors from psi elements.
 */
public class CssPsiColorUtil {
  /**
   * Matches a progid DXImageTransform Microsoft gradient filter, ignoring case; DOTALL lets '.*'
   * run across line breaks in the rest of the term list.
   */
  private static final Pattern STARTS_WITH_MS_GRADIENT_FUNCTION =
    Pattern.compile("\\s*progid\\s*:\\s*DXImageTransform\\s*\\.\\s*Microsoft\\s*\\.\\s*gradient.*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /**
   * @return color from given element (hex, named color or color function), or null
   */
  @Nullable 
  public static Color getColorInClassicCss(@NotNull PsiElement element) {
    // A term that wraps a function is swapped for the function, so the function branch below
    // handles it.
    final PsiElement firstChild = element.getFirstChild();
    if (element instanceof CssTerm && firstChild instanceof CssFunction) {
      element = firstChild;
    }
    final ASTNode elementNode = element.getNode();

    // Function nodes always return from this branch; only non-function elements reach
    // getColorInTerm.
    if (elementNode != null && CssElementTypes.CSS_FUNCTION == elementNode.getElementType()) {
      if (elementNode instanceof CssFunction) {
        final CssFunction cssFunction = (CssFunction)elementNode;
        PsiElement functionNameElement = cssFunction.getFunctionNameElement();
        if (functionNameElement == null) {
          return null;
        }

        final ColorDeclarationType colorDeclarationType = ColorDeclarationType.fromColorTerm(functionNameElement);
        // The parsers get the raw argument text, e.g. "255, 0, 0" for rgb(255, 0, 0); color() gets
        // the term list itself because it works term by term.
        CssTermList termList = PsiTreeUtil.getChildOfType(element, CssTermList.class);
        if (termList != null) {
          if (colorDeclarationType == ColorDeclarationType.RGB || colorDeclarationType == ColorDeclarationType.RGBA) {
            return getColorInRGBsFunctions(termList.getText());
          }

          if (colorDeclarationType == ColorDeclarationType.HSL || colorDeclarationType == ColorDeclarationType.HSLA) {
            return getColorInHSLsFunctions(termList.getText());
          }

          if (colorDeclarationType == ColorDeclarationType.GRAY) {
            return getColorInGrayFunction(termList.getText());
          }

          if (colorDeclarationType == ColorDeclarationType.HWB) {
            return getColorInHwbFunction(termList.getText());
          }

          if (colorDeclarationType == ColorDeclarationType.COLOR) {
            return getColorInColorFunction(termList);
          }
        }
      }

      return null;
    }

    return getColorInTerm(element);
  }

  @Nullable
  private static Color getColorInTerm(@NotNull PsiElement element) {
    // Only the 5- and 9-character '#' forms are parsed here; every other text, and any text whose
    // hex parsing throws, goes to the ColorMap lookup at the end.
    final String elementText = element.getText();
    try {
      String colorHex = null;
      String alphaHex = null;
      if (elementText.length() == 9 && elementText.charAt(0) == '#') {
        // Inside an IE gradient filter the alpha comes first (#AARRGGBB); elsewhere it comes last
        // (#RRGGBBAA). For example, "#ff000080" outside a filter gives color "ff0000" and alpha
        // "80", which is 128.
        if (isIeSpecific8DigitColor(element)) {
          colorHex = elementText.substring(3);
          alphaHex = elementText.substring(1, 3);
        }
        else {
          // '#' RRGGBB AA
          colorHex = elementText.substring(1, 7);
          alphaHex = elementText.substring(7);
        }
      }
      else if (elementText.length() == 5 && elementText.charAt(0) == '#') {
        // #RGBA form: three color digits, and the single alpha digit is doubled. For example,
        // "#f008" gives color "f00" and alpha "88", which is 136.
        colorHex = elementText.substring(1, 4);
        alphaHex = elementText.substring(4) + elementText.substring(4);
      }

      if (colorHex != null) {
        Color baseColor = ColorUtil.fromHex(colorHex);
        // Two hex digits decode to 0..255. A malformed digit throws, and the catch below swallows
        // it, so the text still gets the ColorMap lookup.
        int alpha = Integer.decode("0x" + alphaHex);
        return ColorUtil.toAlpha(baseColor, alpha);
      }
    }
    catch (Exception ignore) {
    }

    return ColorMap.getColor(elementText);
  }

  /**
   * True only when the element sits in a function whose enclosing term list contains the Microsoft
   * gradient filter text; find() searches the whole text.
   */
  private static boolean isIeSpecific8DigitColor(PsiElement element) {
    final CssFunction function = PsiTreeUtil.getParentOfType(element, CssFunction.class);
    if (function == null) {
      return false;
    }

    final CssTermList termList = PsiTreeUtil.getParentOfType(function, CssTermList.class);
    if (termList == null) {
      return false;
    }

    return STARTS_WITH_MS_GRADIENT_FUNCTION.matcher(termList.getText()).find();
  }

  @Nullable
  public static Color getColorInRGBsFunctions(@NotNull final String rgbFunctionArguments) {
    // Commas and slashes both become spaces, so the comma form and the space-and-slash form split
    // on one delimiter.
    String rgbParams = StringUtil.replace(rgbFunctionArguments, List.of(",", "/"), List.of(" ", " "));
    List<String> args = StringUtil.split(rgbParams, " ");
    // Three channels, or four with alpha; any other count yields null.
    if (args.size() == 3 || args.size() == 4) {
      // Alpha is 1 when there is no fourth argument, and -1 when the alpha text cannot be parsed.
      double alpha = getOpacityFromForthTerm(args);
      if (alpha == -1) {
        return null;
      }

      String r = args.get(0).trim();
      String g = args.get(1).trim();
      String b = args.get(2).trim();

      // PERCENTAGES
      if (StringUtil.endsWithChar(r, '%')) {
        double rDbl = getPercentageValue(r);
        if (rDbl == -1) {
          return null;
        }

        double gDbl = getPercentageValue(g);
        if (gDbl == -1) {
          return null;
        }

        double bDbl = getPercentageValue(b);
        if (bDbl == -1) {
          return null;
        }
        return ColorUtil.withAlpha(createColor(rDbl, gDbl, bDbl), alpha);
      }

      // LITERALS
      int rInt = StringUtil.parseInt(r, -1);
      if (rInt == -1) {
        return null;
      }

      int gInt = StringUtil.parseInt(g, -1);
      if (gInt == -1) {
        return null;
      }

      int bInt = StringUtil.parseInt(b, -1);
      if (bInt == -1) {
        return null;
      }

      return ColorUtil.withAlpha(createColor(rInt, gInt, bInt), alpha);
    }
    return null;
  }

  @Nullable
  private static Color getColorInHSLsFunctions(@NotNull final String hslFunctionArguments) {
    String hslParams = StringUtil.replace(hslFunctionArguments, List.of(",", "/"), List.of(" ", " "));
    List<String> args = StringUtil.split(hslParams, " ");
    if (args.size() == 3 || args.size() == 4) {
      double alpha = getOpacityFromForthTerm(args);
      if (alpha == -1) {
        return null;
      }

      // Hue is whole degrees with an optional "deg" suffix; saturation and lightness must be
      // percentages. For example, "120, 100%, 50%" gives h 1/3, s 1 and l 0.5, which is pure
      // green.
      String h = args.get(0).trim();
      String s = args.get(1).trim();
      String l = args.get(2).trim();
      double hDbl = getHueValue(h);
      if (hDbl == -1) {
        return null;
      }

      double sDbl = getPercentageValue(s);
      if (sDbl == -1) {
        return null;
      }

      double lDbl = getPercentageValue(l);
      if (lDbl == -1) {
        return null;
      }
      double[] rgb = getRgbByHsl(hDbl, sDbl, lDbl);
      return ColorUtil.withAlpha(createColor(rgb[0], rgb[1], rgb[2]), alpha);
    }
    return null;
  }

  /**
   * A fourth term with '%' is read as a percentage, otherwise as a 0..1 number; both are clamped.
   * For example, "50%" gives 0.5, "0.25" gives 0.25 and "2" gives 1.
   */
  private static double getOpacityFromForthTerm(@NotNull List<String> terms) {
    if (terms.size() != 4) {
      return 1;
    }
    String alpha = terms.get(3).trim();

    if (StringUtil.endsWithChar(alpha, '%')) {
      return getPercentageValue(alpha);
    } else {
      return getProportionValue(alpha);
    }
  }

  /**
   * Takes h, s and l as 0..1 fractions. v is the largest channel and m the smallest, and h*6 picks
   * a 60-degree sextant, with fract the position inside it. Tracing (1/3, 1, 0.5): v = 1, m = 0, h
   * = 2.0, so sextant 2 and fract 0 give r 0, g 1, b 0. When v is 0 (lightness 0), all three
   * channels stay at l.
   */
  public static double @NotNull [] getRgbByHsl(double h, double s, double l) {
    double r = l;  // default to gray
    double g = l;
    double b = l;

    double v = (l <= 0.5) ? (l * (1.0 + s)) : (l + s - l * s);
    if (v > 0){
      double m = l + l - v;
      double sv = (v - m) / v;
      h *= 6.0;
      int sextant = (int)h;
      double fract = h - sextant;
      double vsf = v * sv *fract;
      double mid1 = m + vsf;
      double mid2 = v - vsf;

      switch (sextant){
        case 0:
          r = v;
          g = mid1;
          b = m;
          break;
        case 1:
          r = mid2;
          g = v;
          b = m;
          break;
        case 2:
          r = m;
          g = v;
          b = mid1;
          break;
        case 3:
          r = m;
          g = mid2;
          b = v;
          break;
        case 4:
          r = mid1;
          g = m;
          b = v;
          break;
        case 5:
          r = v;
          g = m;
          b = mid2;
          break;
      }
    }
    return new double[]{r, g, b};
  }

  /**
   * Takes 0..255 channels and returns H, S and L as 0..1 fractions. For (255, 0, 0): max 1, min 0,
   * L 0.5, S = 1/(2-1) = 1, del_G = del_B = 2/3, and red is the max, so H = 0.
   */
  public static double @NotNull [] getHslByRgb(int r, int g, int b) {
    double var_R = r / 255.0;        //RGB values = 0..255
    double var_G = g / 255.0;
    double var_B = b / 255.0;

    double var_Min;    //Min. value of RGB
    double var_Max;   //Max. value of RGB
    // Min and max are first taken from red and green, then widened by blue.
    if (var_R > var_G) {
      var_Min = var_G;
      var_Max = var_R;
    } else {
      var_Min = var_R;
      var_Max = var_G;
    }
    if (var_B > var_Max) {var_Max = var_B;}
    if (var_B < var_Min) {var_Min = var_B;}

    double del_Max = var_Max - var_Min;  //Delta RGB value

    double H = 0;
    double L;
    double S;
    L = (var_Max + var_Min) / 2.0;

    if (del_Max == 0) {
      H = 0;         //This is a gray, no chroma...
      S = 0;
    } else {         //Chromatic data...
      // Below half lightness, saturation is divided by max+min; above it, by 2-max-min.
      if (L < 0.5) {
        S = del_Max / (var_Max + var_Min);
      } else {
        S = del_Max / (2.0 - var_Max - var_Min);
      }

      double del_R = (((var_Max - var_R) / 6.0) + (del_Max / 2.0)) / del_Max;
      double del_G = (((var_Max - var_G) / 6.0) + (del_Max / 2.0)) / del_Max;
      double del_B = (((var_Max - var_B) / 6.0) + (del_Max / 2.0)) / del_Max;

      // Each hue offset is measured from the third of the color wheel owned by the largest
      // channel; red wins ties, since it is tested first.
      if (var_R == var_Max) {
        H = del_B - del_G;
      } else if (var_G == var_Max) {
        H = (1.0 / 3.0) + del_R - del_B;
      } else if (var_B == var_Max) {
        H = (2.0 / 3.0) + del_G - del_R;
      }

      // Wraps H back into 0..1 after the offset arithmetic.
      if (H < 0) {
        H += 1.0;
      }

      if (H > 1) {
        H -= 1.0;
      }
    }
    return new double[]{H, S, L};
  }

  @Nullable
  private static Color getColorInGrayFunction(@NotNull String grayFunctionArguments) {
    // gray() splits on commas only. For example, "128, 50%" gives shade 128 and alpha 0.5, while
    // "50%" gives a 0.5 fraction on all three channels.
    final String[] terms = grayFunctionArguments.split(",");
    if (terms.length == 1 || terms.length == 2) {
      for (int i = 0; i < terms.length; i++) {
        terms[i] = terms[i].trim();
      }
      double alpha = 1;
      if (terms.length == 2) {
        alpha = StringUtil.endsWithChar(terms[1], '%') ? getPercentageValue(terms[1]) : getProportionValue(terms[1]);
        if (alpha == -1) {
          return null;
        }
      }
      if (StringUtil.endsWithChar(terms[0], '%')) {
        double x = getPercentageValue(terms[0]);
        return x != -1 ? ColorUtil.withAlpha(createColor(x, x, x), alpha) : null;
      }
      else {
        int gray = StringUtil.parseInt(terms[0], -1);
        return gray != -1 ? ColorUtil.withAlpha(createColor(gray, gray, gray), alpha) : null;
      }
    }
    return null;
  }

  @Nullable
  private static Color getColorInHwbFunction(@NotNull String hwbFunctionArguments) {
    // hwb() also splits on commas only and needs 3 or 4 terms; hue is in degrees, and whiteness
    // and blackness must be percentages.
    final String[] terms = hwbFunctionArguments.split(",");

    if (terms.length == 3 || terms.length == 4) {
      double hue = getHueValue(terms[0]);
      if (hue == -1) {
        return null;
      }
      double whiteness = getPercentageValue(terms[1]);
      if (whiteness == -1) {
        return null;
      }
      double blackness = getPercentageValue(terms[2]);
      if (blackness == -1) {
        return null;
      }
      double opacity = 1;
      if (terms.length == 4) {
        // The trim applies only to the '%' test; the alpha text itself is passed untrimmed.
        opacity = StringUtil.endsWithChar(terms[3].trim(), '%') ? getPercentageValue(terms[3]) : getProportionValue(terms[3]);
        if (opacity == -1) {
          return null;
        }
      }

      double[] rgb = getRgbByHwb(hue, whiteness, blackness);
      return ColorUtil.withAlpha(createColor(rgb[0], rgb[1], rgb[2]), opacity);
    }
    return null;
  }

  /**
   * Takes 0..1 fractions. When whiteness plus blackness exceeds 1, both are scaled to sum to 1;
   * for example, 60%/60% becomes 0.5/0.5, which is a mid gray.
   */
  public static double @NotNull [] getRgbByHwb(double hue, double whiteness, double blackness) {
    double whitePlusBlack = whiteness + blackness;
    if (whitePlusBlack > 1) {
      whiteness *= 1 / whitePlusBlack;
      blackness *= 1 / whitePlusBlack;
    }

    // The pure hue (full saturation, half lightness) is mixed as c*(1-w-b)+w. For example, hue 0
    // with w 0.2 and b 0.3 gives r 0.7, g 0.2 and b 0.2.
    double[] rgb = getRgbByHsl(hue, 1, 0.5);
    for (int i = 0; i < rgb.length; i++) {
      rgb[i] *= 1 - whiteness - blackness;
      rgb[i] += whiteness;
    }

    return rgb;
  }

  @Nullable
  private static Color getColorInColorFunction(@NotNull CssTermList termList) {
    if (termList.getTerms().length == 0) {
      return null;
    }

    final CssTerm baseColorTerm = termList.getTerms()[0];
    Color baseColor;
    final double hue = getHueValue(baseColorTerm.getText());
    if (hue != -1) {
      final double[] rgb = getRgbByHsl(hue, 1, 0.5);
      baseColor = CssPsiColorUtil.createColor(rgb[0], rgb[1], rgb[2]);
    } else {
      baseColor = getColorInClassicCss(baseColorTerm);
    }

    if (baseColor == null) {
      return null;
    }

    for (int i = 1; i < termList.getTerms().length; i++) {
      final CssTerm term = termList.getTerms()[i];
      final Color color = CssPsiColorAdjustmentUtils.adjustColor(baseColor, term);
      if (color != null) {
        baseColor = color;
      }
    }

    return baseColor;
  }

  /**
   * Parses the text before the first '%', divides by 100 and clamps to 0..1. For example, "150%"
   * gives 1, "-20%" gives 0, and text with no '%' gives -1.
   */
  public static double getPercentageValue(@NotNull String term) {
    int ndx = term.indexOf('%');
    if (ndx < 0) return -1;
    double value = StringUtil.parseDouble(term.substring(0, ndx), -1);
    return value != -1 ? MathUtil.clamp(value / 100, 0, 1) : -1;
  }

  /**
   * A signed variant that keeps negatives, clamps to -1..1 and uses NaN for failure. For example,
   * "-20%" gives -0.2.
   */
  public static double getPercentageValueWithSign(@NotNull String term) {
    int ndx = term.indexOf('%');
    if (ndx < 0) return Double.NaN;
    double value = StringUtil.parseDouble(term.substring(0, ndx), Double.NaN);
    return !Double.isNaN(value) ? MathUtil.clamp(value / 100, -1, 1) : Double.NaN;
  }

  /**
   * A plain number clamped to 0..1, with -1 on failure.
   */
  public static double getProportionValue(@NotNull String term) {
    double value = StringUtil.parseDouble(term, -1);
    return value != -1 ? MathUtil.clamp(value, 0, 1) : -1;
  }

  /**
   * Only whole degrees parse; the result is normalized to a 0..1 turn. For example, "-90deg" gives
   * 270, which is 0.75, and "480" gives 120, which is about 0.333; "120.5" gives -1.
   */
  public static double getHueValue(@NotNull String term) {
    int hue = StringUtil.parseInt(StringUtil.trimEnd(term, "deg"), -1);
    return hue != -1 ? ((hue % 360) + 360) % 360 / 360.0 : -1;
  }

  /**
   * Creates awtColor from specified psi elements.<br>
   * First - tries to convert value to RGB representation (is in case we are talking about CSS2 declaration or at least parts of declarations).<br>
   * Second - use descriptor operation to convert.
   */
  @Nullable
  public static Color getColor(@Nullable PsiElement cssColorElement) {
    // Null or invalidated elements give no color.
    if (cssColorElement == null || !cssColorElement.isValid()) {
      return null;
    }

    CssElementDescriptorProvider propertyDescriptor = CssDescriptorsUtil.findDescriptorProvider(cssColorElement);
    // When the element belongs to a color term, the term's first child is parsed; otherwise the
    // element itself is.
    CssTerm term = getColorTerm(cssColorElement);
    Color awtColor;
    if (term != null) {
      PsiElement firstChild = term.getFirstChild();
      if (firstChild != null) {
        if ((awtColor = getColorInClassicCss(firstChild)) != null) {
          return awtColor;
        }

        String value = firstChild.getText();
        if (value != null && propertyDescriptor != null) {
          // The provider's answer is returned as is, even when it is null.
          return propertyDescriptor.getColorByValue(value);
        }
      }
    }
    else {
      if ((awtColor = getColorInClassicCss(cssColorElement)) != null) {
        return awtColor;
      }

      final String value = cssColorElement.getText();
      if (value != null && propertyDescriptor != null) {
        return propertyDescriptor.getColorByValue(value);
      }
    }
    return null;
  }

  /**
   * @param element descendant of {@link CssTerm} element (some function, element in function or simple term) 
   * @return enclosing color term or null, if any
   */
  @Nullable
  public static CssTerm getColorTerm(@Nullable PsiElement element) {
    // For a term list only the first child counts, and only when it is a CssTerm.
    CssTerm term = null;
    if (element instanceof CssTermList) {
      final PsiElement[] children = element.getChildren();
      if (children.length > 0 && children[0] instanceof CssTerm) {
        term = (CssTerm)children[0];
      }
    }
    else {
      term = CssUtil.getEnclosingTerm(element);
    }

    if (term != null && term.isValid()) {
      // COLOR-typed terms are accepted directly; any other term only when the descriptor provider
      // calls it a color term.
      if (CssTermTypes.COLOR == term.getTermType()) {
        return term;
      }

      final CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(element);
      if (provider != null && provider.isColorTerm(term)) {
        return term;
      }
      return null;
    }

    return null;
  }

  /**
   * Each channel is clamped to 0..255, e.g. (300, -5, 128) becomes (255, 0, 128).
   */
  public static Color createColor(int r, int g, int b) {
    return new Color(MathUtil.clamp(r, 0, 255), MathUtil.clamp(g, 0, 255), MathUtil.clamp(b, 0, 255));
  }

  public static Color createColor(int r, int g, int b, int a) {
    return ColorUtil.toAlpha(createColor(r, g, b), MathUtil.clamp(a, 0, 255));
  }

  /**
   * Fractions are clamped to 0..1 and passed to Color's float constructor, which scales them to
   * 0..255.
   */
  public static Color createColor(double r, double g, double b) {
    return new Color(MathUtil.clamp((float)r, 0, 1), MathUtil.clamp((float)g, 0, 1), MathUtil.clamp((float)b, 0, 1));
  }

  public static Color createColor(double r, double g, double b, int a) {
    return ColorUtil.toAlpha(createColor(r, g, b), MathUtil.clamp(a, 0, 255));
  }

  @NotNull
  public static String toRgbColor(@NotNull Color color) {
    // rgba is used only for translucent colors; for example, alpha 128 gives rgba(255,0,0,0.5).
    return color.getAlpha() < 255 ?
           String.format("rgba(%d,%d,%d,%s)", color.getRed(), color.getGreen(), color.getBlue(), getAlphaString(color)) :
           String.format("rgb(%d,%d,%d)", color.getRed(), color.getGreen(), color.getBlue());
  }

  @NotNull
  private static String getAlphaString(@NotNull Color color) {
    // Locale.US keeps '.' as the decimal mark, and "#.##" allows at most two decimals; for
    // example, alpha 64 gives "0.25".
    DecimalFormat alphaFormatter = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    return color.getAlpha() == 0 ? "0" : alphaFormatter.format(color.getAlpha() / 255.0);
  }

  @NotNull
  public static String toHexColor(@NotNull Color color) {
    // Writes two lowercase hex digits per channel, zero-padded, with no alpha; for example, (10,
    // 255, 0) gives "#0aff00".
    StringBuilder sb = new StringBuilder("#");
    for (int i = 0; i < 3; i++) {
      String hex = Integer.toHexString(i == 0 ? color.getRed() : i == 1 ? color.getGreen() : color.getBlue());
      if (hex.length() < 2) {
        sb.append('0');
      }
      sb.append(hex);
    }
    return sb.toString();
  }

  public static boolean isColorTerm(@NotNull CssTerm term) {
    // A COLOR-typed term counts unless it is an argument of a color function; all other cases are
    // left to the descriptor provider.
    if ((term.getTermType() == CssTermTypes.COLOR) && !isInsideColorFunction(term)) {
      return true;
    }
    CssElementDescriptorProvider descriptorProvider = CssDescriptorsUtil.findDescriptorProvider(term);
    return descriptorProvider != null && descriptorProvider.isColorTerm(term);
  }

  @Contract("null -> false")
  public static boolean isInsideColorFunction(@Nullable PsiElement element) {
    // Checks only the nearest enclosing function, and lowercases its name before looking it up.
    CssFunction possibleParentFunction = PsiTreeUtil.getParentOfType(element, CssFunction.class);
    if (possibleParentFunction != null) {
      @NonNls String functionName = possibleParentFunction.getName();
      if (CssConstants.FUNCTIONS_OVER_COLOR.contains(StringUtil.toLowerCase(functionName))) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  public static String toHslColor(@NotNull Color color) {
    // Hue is given in degrees and saturation and lightness in rounded percents; for example, (255,
    // 0, 0) gives hsl(0,100%,50%).
    double[] hsl = getHslByRgb(color.getRed(), color.getGreen(), color.getBlue());
    long h = Math.round(360 * hsl[0]);
    long s = Math.round( hsl[1] * 100);
    long l = Math.round( hsl[2] * 100);

    return color.getAlpha() < 255 ? String.format("hsla(%d,%d%%,%d%%,%s)", h, s, l, getAlphaString(color)) :
                            String.format("hsl(%d,%d%%,%d%%)", h, s, l);
  }

  /**
   * RGB and HSL types keep their own style; every other type gets hex, or rgba when translucent,
   * since the hex output has no alpha.
   */
  public static String convertTo(@NotNull ColorDeclarationType declarationType, @NotNull Color color) {
    switch (declarationType) {
      case RGB:
      case RGBA:
        return toRgbColor(color);
      case HSL:
      case HSLA:
        return toHslColor(color);
      default:
        return color.getAlpha() < 255 ? toRgbColor(color) : toHexColor(color);
    }
  }

  @NotNull
  public static String toShortHexColor(@NotNull final String colorInLongNotation) {
    // Shortens "aabbcc" or "#aabbcc" to "#abc" only when all three pairs repeat their digit; any
    // other input, e.g. "ff00f0", comes back unchanged.
    final int shift = StringUtil.startsWithChar(colorInLongNotation, '#') ? 1 : 0;
    return colorInLongNotation.length() - shift == 6 &&
      colorInLongNotation.charAt(0 + shift) == colorInLongNotation.charAt(1 + shift) &&
      colorInLongNotation.charAt(2 + shift) == colorInLongNotation.charAt(3 + shift) &&
      colorInLongNotation.charAt(4 + shift) == colorInLongNotation.charAt(5 + shift) ?
                                 "#" + colorInLongNotation.charAt(0 + shift) + colorInLongNotation.charAt(2 + shift) +
                                 colorInLongNotation.charAt(4 + shift) : colorInLongNotation;
  }

  /**
   * @param colorText color text with or without leading '#', e.g. f, ffff, f0f, ff0000, 0ff60f.
   */
  @NotNull
  public static String normalizeHexColor(@NotNull String colorText) {
    // For example, "f" gives "#ffffff", "ab" gives "#ababab", "f0f" gives "#ff00ff", "abcd" gives
    // "#abcdab" and "abcde" gives "#abcdea"; longer text is cut to six digits, and empty text
    // comes back empty, without '#'.
    if (StringUtil.startsWithChar(colorText, '#')) {
      colorText = colorText.substring(1);
    }
    switch (colorText.length()) {
      case 0:
        return colorText;
      case 1:
        return "#" + StringUtil.repeat(colorText, 6);
      case 2:
        return "#" + StringUtil.repeat(colorText, 3);
      case 3:
        return "#" + colorText.charAt(0) + colorText.charAt(0) + colorText.charAt(1) + colorText.charAt(1) + colorText.charAt(2) + colorText.charAt(2);
      case 4:
        return "#" + colorText + colorText.substring(0, 2);
      case 5:
        return "#" + colorText + colorText.charAt(0);
      default: //6 and anything beyond
        return "#" + colorText.substring(0, 6);
    }
  }

  @NotNull
  public static String toGreyColor(@NotNull Color color) {
    // Only the red channel is used as the gray shade.
    int shade = color.getRed();
    return color.getAlpha() < 255 ? String.format("gray(%d,%s)", shade,
                                                  getAlphaString(color))
                                  : String.format("gray(%d)", shade);
  }

  @NotNull
  public static String toHwbColor(@NotNull Color color) {
    // Hue is given in degrees, and whiteness and blackness in rounded percents.
    double[] hwb = getHwbByRgb(color.getRed(), color.getGreen(), color.getBlue());
    long h = Math.round(360 * hwb[0]);
    long w = Math.round(hwb[1] * 100);
    long b = Math.round(hwb[2] * 100);

    return color.getAlpha() < 255 ? String.format("hwb(%d,%d%%,%d%%,%s)", h, w, b, getAlphaString(color))
                                  : String.format("hwb(%d,%d%%,%d%%)", h, w, b);
  }

  public static double @NotNull [] getHwbByRgb(int red, int green, int blue) {
    double[] hsl = CssPsiColorUtil.getHslByRgb(red, green, blue);
    double s = hsl[1];
    double l = hsl[2];

    // convert HSL saturation and lightness into HSV saturation and value
    s *= l < 0.5 ? l : 1 - l;
    // HSV value is l plus the scaled saturation; whiteness is (1-saturation)*value and blackness
    // is 1-value. For example, (255, 0, 0) gives value 1 and saturation 1, so whiteness 0 and
    // blackness 0.
    double value = l + s;
    double saturation = value == 0 ? 0 : 2 * s / value;

    return new double[]{hsl[0], (1 - saturation) * value, 1 - value};
  }
}
