import java.awt.Color;

/**
 * Represents a vertex (3 coordinates).<br>
 * x : the x-coordinate<br>
 * y : the y-coordinate<br>
 * z : the z-coordinate<br>
 */

class Vertex3D {
	/**
	 * The color of the vertex
	 */
	Color Vertexcol;
	/**
	 * The x-coordinate
	 */
	float x;
	/**
	 * The y-coordinate
	 */
	float y;
	/**
	 * The z-coordinate
	 */
	float z;
	/**
	 * The x-screen coordinate
	 */
	float xx;
	/**
	 * The y-screen coordinate
	 */
	float yy;
	/**
	 * The u-coordinate in the texture map
	 */
	float u;
	/**
	 * The v-coordinate in the texture map
	 */
	float v;

}
