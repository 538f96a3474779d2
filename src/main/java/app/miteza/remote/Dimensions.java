/*
 * Plain mutable holder for width, height and rotation values.
 */
package app.miteza.remote;

final public class Dimensions {
	public int width, height, rotation;
}
