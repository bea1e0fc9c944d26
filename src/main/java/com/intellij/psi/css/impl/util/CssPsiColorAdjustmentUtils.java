/*
 * Reads an adjuster term's text into a lowercase name, an operator and an argument, then changes
 * one component of the given color in the RGB, HSL or HWB model and converts back through
 * CssPsiColorUtil. channel and percentage turn the argument into a number, NaN when unreadable,
 * which makes adjustColor return null; apply combines it with the current component under the
 * operator and clamps it. Results of the HSL and HWB paths get the original alpha back through
 * withAlphaOf.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssTerm;
import com.intellij.util.MathUtil;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The adjusters of the color() function ("color(red alpha(50%) lightness(+ 10%))"): each changes one component of
 * the color, by setting it ("alpha(50%)"), adding to it ("+ 10%"), taking from it ("- 10%") or scaling it ("* 50%");
 * tint() and shade() mix the color with white or black.
 */
final class CssPsiColorAdjustmentUtils {
  private CssPsiColorAdjustmentUtils() {
  }

  /** The color the adjuster term makes of the color, or null for a term that is no adjuster this knows. */
  @Nullable
  static Color adjustColor(@NotNull Color color, @NotNull CssTerm term) {
    String text = term.getText().trim();
    int open = text.indexOf('(');
    // No '(', an empty name or a missing ')' makes the term no adjuster.
    if (open <= 0 || !text.endsWith(")")) return null;
    String name = StringUtil.toLowerCase(text.substring(0, open).trim());
    String argument = text.substring(open + 1, text.length() - 1).trim();
    if (argument.isEmpty()) return null;
    // For 'lightness(+ 10%)' the name is 'lightness' and the argument '+ 10%'; its first character
    // becomes the operator and the rest, '10%', the value, while an argument without a sign means
    // '='.
    char operator = argument.charAt(0);
    if (operator == '+' || operator == '-' || operator == '*') {
      argument = argument.substring(1).trim();
    }
    else {
      operator = '=';
    }

    switch (name) {
      case "red":
      case "green":
      case "blue":
      case "alpha":
      case "a": {
        // 'alpha' and 'a' use a full value of 1 with alpha as a fraction, the other channels a
        // full value of 255: 'red(50%)' gives 127.5, rounded to 128.
        boolean alpha = name.startsWith("a");
        double value = alpha ? channel(argument, 1) : channel(argument, 255);
        if (Double.isNaN(value)) return null;
        int index = alpha ? 3 : "red".equals(name) ? 0 : "green".equals(name) ? 1 : 2;
        double[] channels = {color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() / 255.0};
        channels[index] = apply(channels[index], value, operator, alpha ? 1 : 255);
        return CssPsiColorUtil.createColor((int)Math.round(channels[0]), (int)Math.round(channels[1]), (int)Math.round(channels[2]),
                                          (int)Math.round(channels[3] * 255));
      }
      case "hue":
      case "h": {
        double hue = CssPsiColorUtil.getHueValue(argument);
        if (hue == -1) return null;
        double[] hsl = CssPsiColorUtil.getHslByRgb(color.getRed(), color.getGreen(), color.getBlue());
        double result = operator == '+' ? hsl[0] + hue : operator == '-' ? hsl[0] - hue : operator == '*' ? hsl[0] * hue * 360 : hue;
        // Wraps the hue into [0, 1): -0.25 gives 0.75 and 1.25 gives 0.25.
        return fromHsl(color, ((result % 1) + 1) % 1, hsl[1], hsl[2]);
      }
      case "saturation":
      case "s":
      case "lightness":
      case "l": {
        // Only a percentage is accepted: 'lightness(10)' gives NaN and so null, while 'lightness(+
        // 10%)' on a lightness of 0.4 gives 0.5.
        double value = percentage(argument);
        if (Double.isNaN(value)) return null;
        double[] hsl = CssPsiColorUtil.getHslByRgb(color.getRed(), color.getGreen(), color.getBlue());
        int index = name.startsWith("s") ? 1 : 2;
        hsl[index] = apply(hsl[index], value, operator, 1);
        return fromHsl(color, hsl[0], hsl[1], hsl[2]);
      }
      case "whiteness":
      case "w":
      case "blackness":
      // Here 'b' is blackness; blue is only read as 'blue'.
      case "b": {
        double value = percentage(argument);
        if (Double.isNaN(value)) return null;
        double[] hwb = CssPsiColorUtil.getHwbByRgb(color.getRed(), color.getGreen(), color.getBlue());
        int index = name.startsWith("w") ? 1 : 2;
        hwb[index] = apply(hwb[index], value, operator, 1);
        double[] rgb = CssPsiColorUtil.getRgbByHwb(hwb[0], hwb[1], hwb[2]);
        return withAlphaOf(color, CssPsiColorUtil.createColor(rgb[0], rgb[1], rgb[2]));
      }
      case "tint":
      case "shade": {
        double value = percentage(argument);
        // tint and shade take only a plain percentage, so 'tint(+ 10%)' gives null.
        if (Double.isNaN(value) || operator != '=') return null;
        int target = "tint".equals(name) ? 255 : 0;
        return CssPsiColorUtil.createColor(mix(color.getRed(), target, value), mix(color.getGreen(), target, value),
                                          mix(color.getBlue(), target, value), color.getAlpha());
      }
      default:
        return null;
    }
  }

  /** A number, or a percentage of the full value; NaN when the text is neither. */
  private static double channel(@NotNull String text, double full) {
    if (text.endsWith("%")) {
      double percentage = percentage(text);
      return Double.isNaN(percentage) ? Double.NaN : percentage * full;
    }
    return StringUtil.parseDouble(text, Double.NaN);
  }

  /** A percentage as a fraction ("50%" gives 0.5); NaN when the text is none. */
  private static double percentage(@NotNull String text) {
    if (!text.endsWith("%")) return Double.NaN;
    double value = StringUtil.parseDouble(text.substring(0, text.length() - 1).trim(), Double.NaN);
    // NaN from an unreadable number stays NaN through the division.
    return value / 100;
  }

  /** The component set, raised, lowered or scaled by the value, kept between 0 and the full value. */
  private static double apply(double current, double value, char operator, double full) {
    double result = switch (operator) {
      case '+' -> current + value;
      case '-' -> current - value;
      // Dividing by the full value makes a scale act as a fraction: red 200 with 'red(* 50%)' has
      // value 127.5, and 200 * 127.5 / 255 = 100.
      case '*' -> current * value / full;
      default -> value;
    };
    return MathUtil.clamp(result, 0, full);
  }

  private static int mix(int channel, int target, double amount) {
    // Moves the channel toward the target by the amount: red 100 with 'tint(50%)' gives 100 + 155
    // * 0.5 = 177.5, rounded to 178.
    return (int)Math.round(channel + (target - channel) * MathUtil.clamp(amount, 0, 1));
  }

  private static Color fromHsl(@NotNull Color color, double h, double s, double l) {
    double[] rgb = CssPsiColorUtil.getRgbByHsl(h, MathUtil.clamp(s, 0, 1), MathUtil.clamp(l, 0, 1));
    return withAlphaOf(color, CssPsiColorUtil.createColor(rgb[0], rgb[1], rgb[2]));
  }

  private static Color withAlphaOf(@NotNull Color alphaSource, @NotNull Color color) {
    return new Color(color.getRed(), color.getGreen(), color.getBlue(), alphaSource.getAlpha());
  }
}
