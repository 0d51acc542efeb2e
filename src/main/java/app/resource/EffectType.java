/*
 * Effect kinds; the only one defined is a glow.
 */
package app.resource;

public enum EffectType {
  GLOW
}
