/*
 * Scroll states: moving left, moving right, or waiting with no movement.
 */
package unnamed;

public enum ScrollDirection {MovingLeft, MovingRight, Wait}
