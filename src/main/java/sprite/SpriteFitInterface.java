/*
 * Predicate that getFitSprites applies to each child sprite, together with a condition chosen by
 * the caller.
 */
package sprite;

public interface SpriteFitInterface<T>{
  boolean fitWith(Sprite sprite, T testCondition);
};
