/*
 * Loads a triangle mesh from a binary stream and prepares it for drawing through a camera. The
 * constructor reads vertex positions, then face index triples, then an optional colour palette
 * with per-face indices, then optional per-vertex texture coordinates; it computes each face's
 * plane with calc_implicit as the face is read. Each frame, to_camera transforms the vertices into
 * v_t_list and selects faces by a distance test. For each face it keeps, it copies the transformed
 * corners into the face's Vertex3D slots, shades its colour, and appends it to the camera's buffer
 * with a depth key.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class Object3D {
	int v_num, f_num, c_num, m_num;
	float x_pos, y_pos, z_pos;
	float x_rot, y_rot, z_rot;
	Affine trans;

	/**
	 * Model-space positions, three floats per vertex; a face index n addresses them at n*3, n*3+1
	 * and n*3+2.
	 */
	float[] v_list;
	/**
	 * Same layout as v_list, refilled by to_camera with the positions transformed by the combined
	 * object and camera transform.
	 */
	float[] v_t_list;
	float[] v_n_list;
	float[] v_nt_list;

	/**
	 * Palette, one red, green, blue triple of bytes 0..255 per entry; each face picks an entry by
	 * index.
	 */
	short[] c_list;
	/**
	 * One u, v pair per vertex index, as read and before the constructor multiplies them by 256.
	 */
	float[] map_list;
	Face3D[] f_list;

	/**
	 * Takes the cross product of edges v1 to v2 and v1 to v3, divides it by its length, and sets d
	 * so that x*px + y*py + z*pz + d is zero for any point on the face's plane. Corner order
	 * therefore decides which way the normal points. Example: corners (0,0,0), (1,0,0), (0,1,0)
	 * give edges (1,0,0) and (0,1,0), normal (0,0,1), l = 1 and d = 0.
	 */
	void calc_implicit(int j) {
		double x1, y1, z1;
		double x2, y2, z2;

		x1 = v_list[f_list[j].v2 * 3] - v_list[f_list[j].v1 * 3];
		y1 = v_list[f_list[j].v2 * 3 + 1] - v_list[f_list[j].v1 * 3 + 1];
		z1 = v_list[f_list[j].v2 * 3 + 2] - v_list[f_list[j].v1 * 3 + 2];

		x2 = v_list[f_list[j].v3 * 3] - v_list[f_list[j].v1 * 3];
		y2 = v_list[f_list[j].v3 * 3 + 1] - v_list[f_list[j].v1 * 3 + 1];
		z2 = v_list[f_list[j].v3 * 3 + 2] - v_list[f_list[j].v1 * 3 + 2];

		double l = Math.sqrt(Math.pow((y1 * z2 - z1 * y2), 2) + Math.pow((z1 * x2 - x1 * z2), 2)
				+ Math.pow((x1 * y2 - y1 * x2), 2));

		f_list[j].x = (float) ((y1 * z2 - z1 * y2) / l);
		f_list[j].y = (float) ((z1 * x2 - x1 * z2) / l);
		f_list[j].z = (float) ((x1 * y2 - y1 * x2) / l);
		f_list[j].d = -(f_list[j].x * v_list[f_list[j].v1 * 3] + f_list[j].y * v_list[f_list[j].v1 * 3 + 1] + f_list[j].z
				* v_list[f_list[j].v1 * 3 + 2]);
	}

	void to_camera(Camera cam) {
		Affine vertex_trans = new Affine();
		Affine cm = new Affine();
		// e is built from this object's trans and the inverse of the camera's trans. Its inverse
		// p0_trans supplies, through xo, yo and zo, the point each face is tested against.
		Affine e = trans.post_mul(cam.trans.invert());
		Affine p0_trans = e.invert();
		e.trans_points(v_list, v_t_list, v_num);

		e.trans_faces(f_list, f_num);

		for (int i = 0; i < f_num; i++) {
			float k = p0_trans.xo;
			float l = p0_trans.yo;
			float m = p0_trans.zo;
			
			// Only faces at a positive distance from that point are shaded and appended; the
			// others keep their previous vv1..vv3 values and are not appended this frame.
			if (f_list[i].distance(k, l, m) > 0) {

				// Calculate light levels here
				float res = Math.abs(f_list[i].tz);
				// Shading scales the base colour by the absolute tz value on the face; for example
				// r = 200 with tz = -0.5 gives tr = 100.
				f_list[i].tr = (int)(f_list[i].r * res);
				f_list[i].tg = (int)(f_list[i].g * res);
				f_list[i].tb = (int)(f_list[i].b * res);

				f_list[i].vv1.x = v_t_list[f_list[i].v1 * 3];
				f_list[i].vv1.y = v_t_list[f_list[i].v1 * 3 + 1];
				f_list[i].vv1.z = v_t_list[f_list[i].v1 * 3 + 2];
				f_list[i].vv2.x = v_t_list[f_list[i].v2 * 3];
				f_list[i].vv2.y = v_t_list[f_list[i].v2 * 3 + 1];
				f_list[i].vv2.z = v_t_list[f_list[i].v2 * 3 + 2];
				f_list[i].vv3.x = v_t_list[f_list[i].v3 * 3];
				f_list[i].vv3.y = v_t_list[f_list[i].v3 * 3 + 1];
				f_list[i].vv3.z = v_t_list[f_list[i].v3 * 3 + 2];

				float d;
				// The depth key is the sum of the three transformed z values, three times their
				// mean, so faces compare the same as they would by mean depth.
				d = v_t_list[f_list[i].v1 * 3 + 2] + v_t_list[f_list[i].v2 * 3 + 2] + v_t_list[f_list[i].v3 * 3 + 2];
				cam.buf_append(f_list[i], d);
			}
		}
	}

	Object3D(InputStream in, float r, float g, float b, boolean key, boolean compressed) {
		int i;

		try {
			DataInputStream fp = new DataInputStream(in);

			// Layout, big-endian as DataInputStream reads it: vertex and face counts as ints,
			// three floats per vertex, three shorts per face, an optional palette byte count with
			// byte triples and one palette-index byte per face, then an optional int coordinate
			// count with float pairs.
			v_num = fp.readInt();
			f_num = fp.readInt();

			x_pos = 0;
			y_pos = 0;
			z_pos = 0;
			x_rot = 0;
			y_rot = 0;
			z_rot = 0;
			trans = new Affine();
			v_list = new float[v_num * 3];
			v_t_list = new float[v_num * 3];
			v_n_list = new float[v_num * 3];
			v_nt_list = new float[v_num * 3];

			f_list = new Face3D[f_num];

			// All vertices must be read before the face loop, because calc_implicit reads each
			// face's three corners from v_list.
			for (i = 0; i < v_num; i++) {
				v_list[3 * i] = fp.readFloat();
				v_list[3 * i + 1] = fp.readFloat();
				v_list[3 * i + 2] = fp.readFloat();
			}

			/**
			 * edo kala ta tetradia meta to x,y,z
			 */

			for (i = 0; i < f_num; i++) {
				f_list[i] = new Face3D();
				// Indices are signed 16-bit, so only 0..32767 can address vertices.
				f_list[i].v1 = fp.readShort();
				f_list[i].v2 = fp.readShort();
				f_list[i].v3 = fp.readShort();
				f_list[i].vv1 = new Vertex3D();
				f_list[i].vv2 = new Vertex3D();
				f_list[i].vv3 = new Vertex3D();

				calc_implicit(i);

			}

			/**
			 * bale ta ripsidia gia to objekto
			 */

			try {
				// If the stream ends here the exception is swallowed, c_num keeps its default 0,
				// and every face takes the r, g, b passed in.
				c_num = fp.readUnsignedByte();
			} catch (IOException e) {
			}
			if (c_num > 0) {
				c_list = new short[c_num * 3];

				for (i = 0; i < c_num; i++) {
					c_list[3 * i] = (short) fp.readUnsignedByte();
					c_list[3 * i + 1] = (short) fp.readUnsignedByte();
					c_list[3 * i + 2] = (short) fp.readUnsignedByte();
				}

				/**
				 * Bale ta xrwmata tou antikeimenou
				 */

				for (i = 0; i < f_num; i++) {

					int col;
					// col must be below c_num; a larger index overruns c_list, and the outer catch
					// abandons the rest of loading.
					col = fp.readUnsignedByte();
					f_list[i].r = c_list[col * 3];
					f_list[i].g = c_list[col * 3 + 1];
					f_list[i].b = c_list[col * 3 + 2];

				}
			} else {
				/**
				 * Edo pairnw ta rgb toy dwthentos antikeimenoy
				 */
				for (i = 0; i < f_num; i++) {
					f_list[i].r = r;
					f_list[i].g = g;
					f_list[i].b = b;
				}
			}

			/**
			 * edo ftiaxnw ta texture mapping pou vriskonte gia kathe object
			 */

			try {
				// As with the palette, a stream that ends here leaves m_num at 0, and no texture
				// coordinates are set.
				m_num = fp.readInt();

			} catch (IOException e) {
			}

			if (m_num > 0) {
				map_list = new float[m_num * 2];
				for (i = 0; i < m_num; i++) {

					map_list[2 * i] = fp.readFloat();
					map_list[2 * i + 1] = fp.readFloat();

				}

				for (i = 0; i < f_num; i++) {

					// To read o nkathena nomizw prepei na to pollaplasiasw
					// me to megelos krowmatikoy
					f_list[i].vv1.u = 128 * 2 * map_list[2 * f_list[i].v1];
					f_list[i].vv1.v = 128 * 2 * map_list[2 * f_list[i].v1 + 1];
					f_list[i].vv2.u = 128 * 2 * map_list[2 * f_list[i].v2];
					f_list[i].vv2.v = 128 * 2 * map_list[2 * f_list[i].v2 + 1];
					f_list[i].vv3.u = 128 * 2 * map_list[2 * f_list[i].v3];
					f_list[i].vv3.v = 128 * 2 * map_list[2 * f_list[i].v3 + 1];

					/**
					 * Faces whose texture coordinates wrap around get the low
					 * coordinates shifted by one texture width
					 */

					/** Gia ton u aksona * */
					long hasu = 1;
					if (hasu != 0) {
						float max_u = 0;
						float cap_u;

						cap_u = Math.abs(f_list[i].vv1.u - f_list[i].vv2.u);
						if (cap_u > max_u)
							max_u = cap_u;

						cap_u = Math.abs(f_list[i].vv2.u - f_list[i].vv3.u);
						if (cap_u > max_u)
							max_u = cap_u;

						cap_u = Math.abs(f_list[i].vv1.u - f_list[i].vv3.u);
						if (cap_u > max_u)
							max_u = cap_u;

						// The threshold is half of the 256 span. Example: u values of 250, 10 and
						// 20 give max_u 240, so 10 and 20 become 266 and 276.
						if (max_u > 128) {
							if (f_list[i].vv1.u < 128)
								f_list[i].vv1.u += 256;
							if (f_list[i].vv2.u < 128)
								f_list[i].vv2.u += 256;
							if (f_list[i].vv3.u < 128)
								f_list[i].vv3.u += 256;
						}

					}

					/** Gia ton v aksona * */

					long hasv = 1;
					if (hasv != 0) {
						float max_v = 0;
						float cap_v;

						cap_v = Math.abs(f_list[i].vv1.v - f_list[i].vv2.v);
						if (cap_v > max_v)
							max_v = cap_v;

						cap_v = Math.abs(f_list[i].vv2.v - f_list[i].vv3.v);
						if (cap_v > max_v)
							max_v = cap_v;

						cap_v = Math.abs(f_list[i].vv1.v - f_list[i].vv3.v);
						if (cap_v > max_v)
							max_v = cap_v;

						// The v axis gets the same test and shift as u, independently of it.
						if (max_v > 128) {
							if (f_list[i].vv1.v < 128)
								f_list[i].vv1.v += 256;
							if (f_list[i].vv2.v < 128)
								f_list[i].vv2.v += 256;
							if (f_list[i].vv3.v < 128)
								f_list[i].vv3.v += 256;
						}
					}

				}

			}

			/**
			 * edo eleutherwnw to stream
			 */

			in.close();

		} catch (Exception e) {
			// Any failure leaves the object holding whatever was read so far, and the arrays
			// allocated earlier keep their defaults.
			System.out.println("Error: " + e.toString());
			// a read that failed part way skipped the close above
			try {
				in.close();
			} catch (Exception x) {
			}
		}
	}

}
