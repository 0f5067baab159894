/*
 * Shows a spinning 3D model. precalc builds the camera, loads the model and pushes it out along z.
 * Each draw rotates the model about y, projects it, sorts the camera buffer and renders it centred
 * on the given width and height.
 */
import java.awt.Graphics;
import java.io.InputStream;

public class test3d implements Effect 
{
	ResourceMaster resources;

	Camera cam;
	Object3D obj;
	int[] pattern;


	public void precalc()
	{	

		int fov = 20;
		int depth = 4000;
		int red = 255;
		int green = 255;
		int blue = 255;
		int posX = 0;
		int posY = 0;
		int posZ = 800;

		cam = new Camera(fov, 10F, 1000F, depth);
		InputStream in = resources.getIS("models/llum.3d");
		obj = new Object3D(in, red, green, blue, false, false);
		
		if (in==null) System.out.println("siiiiiiiii");
		if (obj==null) System.out.println("noooooooooo");
		
		
		obj.trans.translate(posX, posY, posZ);

	}

	public void draw(int[] map, int wh, int hg, int time, int sub)
	{
		
		obj.trans.rotate_y(3.0);
		// Rotation about z starts only once time passes 900, adding a second spin later on.
		if (time>900) obj.trans.rotate_z(1.0);
		obj.to_camera(cam);
		// Each frame follows the same order: the object is projected with to_camera before the
		// buffer is sorted and rendered.
		cam.buf_sort2();
		
		Graphics testG = resources.getDrawGraphics();
	
		cam.buf_render(testG, wh/2, hg/2);
		
	}

	public test3d(ResourceMaster res)
	{
		resources = res;
	}

}
