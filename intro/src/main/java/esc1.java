/*
 * Loads a 3D model once in precalc, builds a camera and translates the object away from it. Each
 * draw then spins the object about y and x, projects it through the camera, sorts the camera
 * buffer and renders it centred in the frame.
 */
import java.awt.Graphics;
import java.io.InputStream;

public class esc1 implements Effect 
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
		int posX = 100;
		int posY = 0;
		int posZ = 400;

		cam = new Camera(fov, 10F, 1000F, depth);
		InputStream in = resources.getIS("models/ondia.3d");
		obj = new Object3D(in, red, green, blue, false, false);
		
		if (in==null) System.out.println("siiiiiiiii");
		if (obj==null) System.out.println("noooooooooo");
		
		
		obj.trans.translate(posX, posY, posZ);

	}

	public void draw(int[] map, int wh, int hg, int time, int sub)
	{

		obj.trans.rotate_y(3.0);
		obj.trans.rotate_x(1.0);
		obj.to_camera(cam);
		cam.buf_sort2();
		
		Graphics testG = resources.getDrawGraphics();
	
		cam.buf_render(testG, wh/2, hg/2);
		
	}

	public esc1(ResourceMaster res)
	{
		resources = res;
	}

}
