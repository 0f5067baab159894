class 
	Face3D
{
	// A basic 3d face (triangle) object
	int	v1,v2,v3;				// generic IDs
	float x,y,z,d;			// plane normal and offset
	float tx,ty,tz;			// transformed normal
	float r,g,b;
	int tr,tg,tb;			// transformed intensities


	// Source Vertices(untransformed)
	Vertex3D vv1,vv2,vv3;


	float
	distance(float x1,float y1,float z1)		// DOT product of normal to point
	{return(x*x1+y*y1+z*z1+d);}

}
