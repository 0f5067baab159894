import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;

class 
	Camera
{
	// A simple 3d camera with a depth sorted face buffer

	// Fields
	float
		FOV,// cotangent of the field of view angle
		angularFOV,
		range_near,			// near and far clipping distances
		range_far,
		x_pos,y_pos,z_pos=0.0f,	//  camera co-ordinates
		x_rot,y_rot,z_rot;			//  camera orientation

	// Z sorted face buffer
	Affine			trans;
	int				num_faces, max_faces;
	float		zlist[];
	Face3D		Faces[];
	int[]			textMap;

	// Texture SOurce Dimensions
	Dimension			textDim;
	
	// Buffer Functions

		public void
			buf_append(Face3D f,float z)
		{
			// Faces beyond max_faces are silently dropped.
			if (num_faces<max_faces)
			{
				Faces[num_faces]=f;
				zlist[num_faces]=z;
				num_faces++;
			}
		}
		
		/**
		 Simpler zsort, slower
		 */
		public void
			buf_sort()
		{
			int 
				i,j;
			if (num_faces>0)
			{
				float 
					tempz;
				Face3D 
					tmp_face;
				for (i=0;i< num_faces-1;i++)
					for (j=i+1;j< num_faces;j++)
						if (zlist[i]<zlist[j])
						{
							tempz=zlist[i];

							zlist[i]= zlist[j];
							zlist[j]=tempz;

							tmp_face=Faces[i];

							Faces [i]= Faces[j];
							Faces[j]= tmp_face;
						}
			}
		}
		// Exchange sort for small ranges
		private void
			Exchange_sort(int start,int end)
		{
			if (end-start>0)
			{
				float 
					tempz;
				Face3D 
					tmp_face;
				int 
					i,j;
				for (i=start;i<=end-1;i++)
					for (j=i+1;j<=end;j++)
						if (zlist[i]<zlist[j])
						{
							tempz=zlist[i];

							zlist[i]=zlist[j];
							zlist[j]=tempz;

							tmp_face=Faces[i];

							Faces[i]=Faces[j];
							Faces[j]=tmp_face;
						}
			}
		}
		/** High Speed Sorter with low recursive calls
		 Sorts zlist from 0 to num_faces-1
		 */
		public void
			buf_sort2()
		{
			Quick_sort(0,num_faces-1);
		}
		private void
			Quick_sort(int start,int end)
		{
			if (start<end)
			{
				float 
					tempz,pivot;
				Face3D 
					tmp_face;
				int 
					lower=start,i;
				pivot=zlist[start];
				for (i=start+1;i<=end;i++)
				// Find where the pivot goes and partition elements with respect to pivot
					if (zlist[i] > pivot)
					{
						lower++;	
						// swap them( faces & zlist)

						tempz=zlist[i];
						zlist[i]=zlist[lower];
						zlist[lower]=tempz;
		
						tmp_face=Faces[i];
						Faces[i]=Faces[lower];
						Faces[lower]=tmp_face;
					
					}
				tempz=zlist[start];
				zlist[start]=zlist[lower];
				zlist[lower]=tempz;

				tmp_face=Faces[start];
				Faces[start]=Faces[lower];
				Faces[lower]=tmp_face;
			
				// Short partitions of up to 10 elements use the exchange sort to save recursion;
				// one element is already in place.
				if (lower-start>10)
					Quick_sort(start,lower-1);										
				else if (lower-start>1)
					Exchange_sort(start,lower-1);
				if (end-lower>10)
					Quick_sort(lower +1,end);
				else if (end-lower>1)
					Exchange_sort(lower +1,end);
			}
		}

		// Affine texture mapped triangle into m (row width xm), texture rows are 256 wide
		private void
		Polymap(int px[],int py[],int pu[],int pv[],int t[],int m[],int xm,int ym)
		{
			int 
				tmp,dy1,dy2,dy3,
				dx1,dx2,dx3,
				dudy1,dvdy1,dudy2,dvdy2,dudy3,dvdy3,
				dudx,dvdx,
				dxleft,dxright,duleft,dvleft;

			float
				denom;

			// 16.16 fixed point
			px[0]<<=16;px[1]<<=16;px[2]<<=16;
			pu[0]<<=16;pu[1]<<=16;pu[2]<<=16;
			pv[0]<<=16;pv[1]<<=16;pv[2]<<=16;

			// Sort 0,1,2

			if (py[0]>py[1])
			{  
				tmp=py[0];py[0]=py[1];py[1]=tmp;
				tmp=px[0];px[0]=px[1];px[1]=tmp;
				tmp=pu[0];pu[0]=pu[1];pu[1]=tmp;
				tmp=pv[0];pv[0]=pv[1];pv[1]=tmp;
			}
			if(py[0]>py[2])
			{
				tmp=py[0];py[0]=py[2];py[2]=tmp;
				tmp=px[0];px[0]=px[2];px[2]=tmp;
				tmp=pu[0];pu[0]=pu[2];pu[2]=tmp;
				tmp=pv[0];pv[0]=pv[2];pv[2]=tmp;
			}
			if(py[1]>py[2])
			{ 
				tmp=py[1];py[1]=py[2];py[2]=tmp;
				tmp=px[1];px[1]=px[2];px[2]=tmp;
				tmp=pu[1];pu[1]=pu[2];pu[2]=tmp;
				tmp=pv[1];pv[1]=pv[2];pv[2]=tmp;
			}

			// deltas
				dy1=py[1]-py[0];
				dy2=py[2]-py[1];
				dy3=py[2]-py[0];

				dx1=px[1]-px[0];
				dx2=px[2]-px[1];
				dx3=px[2]-px[0];

			dudy1=pu[1]-pu[0];
				dudy2=pu[2]-pu[1];
				dudy3=pu[2]-pu[0];

			dvdy1=pv[1]-pv[0];
				dvdy2=pv[2]-pv[1];
				dvdy3=pv[2]-pv[0];

			// Flat edges with dy of zero keep the raw delta instead of dividing by zero.
			if(dy1!=0)
				dx1/=dy1;
			if(dy2!=0)
				dx2/=dy2;
			if(dy3!=0)
			{
				dx3/=dy3;
				dudy3/=dy3;
				dvdy3/=dy3;
			};

			// left edge (dxleft, texture steps duleft/dvleft) and right edge (dxright)
			if (dx1>dx3)
			{
				dxleft=dx3;
				duleft=dudy3;dvleft=dvdy3;dxright=dx1;
			}
			else
			{
				dxleft=dx1;
				duleft=dudy1;dvleft=dvdy1;dxright=dx3;
				if(dy1!=0)
				{
					duleft/=dy1;
					dvleft/=dy1;
				}
			};

			// texture steps along a scanline
			denom=dx3*dy1+px[0]-px[1];

			if(denom!=0)
			{
				dudx=(int)(((float)dudy3*dy1-dudy1)*65536/denom);
				dvdx=(int)(((float)dvdy3*dy1-dvdy1)*65536/denom);
			}
			else
				dudx=dvdx=0;


			int
				row=py[0]*xm,
				ox1=px[0],ox2=ox1,
				uleft=pu[0],vleft=pv[0],
				ylim=py[1],
				pos=py[0];

			while(pos<py[2])
			{
			// draw scanlines down to the current split

				for(;pos<ylim;pos++)
				{
					int
						x0=ox1>>16,x1=ox2>>16,
						tu=uleft,tv=vleft,
						dst=row+x0;

					// clip the span to the target: rows outside it draw nothing, and the texture
					// steps for the columns left of it are skipped
					if(pos<0||pos>=ym)
						x1=x0;
					if(x0<0)
					{
						tu-=x0*dudx;tv-=x0*dvdx;dst-=x0;x0=0;
					}
					if(x1>xm)
						x1=xm;

					for(tmp=x0;tmp<x1;tmp++)
					{
						// The texture index masks u and v to 8 integer bits, so coordinates wrap
						// every 256 texels; a row is 256 wide, so index = v*256 + u.
						m[dst]=t[((tv&0xffffff)>>16<<8)+((tu &0xffffff)>> 16)];
					
						tu+=dudx;
						tv+=dvdx;
						dst++;
					}

					ox1+=dxleft;
					ox2+=dxright;

					uleft+=duleft;
					vleft+=dvleft;

					row+=xm;

				}

				// Split Recalc: switch the short edge to its second segment

				if(ylim!=py[2])
				{
					if(dx1>dx3)
					{
						ox2 = px[1];
						dxright = dx2;
					}
					else
					{
						ox1 = px[1];uleft=pu[1];vleft=pv[1];
						dxleft = dx2;duleft=dudy2;dvleft=dvdy2;
						if(dy2!=0)
						{
							duleft/=dy2;
							dvleft/=dy2;
						}
					}
		
				ylim=py[2];
			}
		}
	}

	/** Render Flat Poly MODE
	@param g An initialized graphics
	*/
	public void
		buf_render(Graphics g,int xm,int ym)
	{
		int 
			px[]=new int[3],py[]=new int[3],tmp;
		
		float
			x_ratio=FOV*xm,y_ratio=FOV*ym;
		// The smaller ratio is used on both axes so that pixels stay square.
		if(x_ratio>y_ratio)
			x_ratio=y_ratio;
		else
			y_ratio=x_ratio;

		for (tmp=0;tmp<num_faces;tmp++)
		{
			// xm and ym act as the screen centre offsets; a vertex with z of zero divides by zero.
			px[0]=(int)(xm + Faces[tmp].vv1.x*x_ratio/Faces[tmp].vv1.z);
			py[0]=(int)(ym + Faces[tmp].vv1.y*y_ratio/Faces[tmp].vv1.z);
			px[1]=(int)(xm + Faces[tmp].vv2.x*x_ratio/Faces[tmp].vv2.z);
			py[1]=(int)(ym + Faces[tmp].vv2.y*y_ratio/Faces[tmp].vv2.z);
			px[2]=(int)(xm + Faces[tmp].vv3.x*x_ratio/Faces[tmp].vv3.z);
			py[2]=(int)(ym + Faces[tmp].vv3.y*y_ratio/Faces[tmp].vv3.z);

			g.setColor(new Color(Faces[tmp].tr,Faces[tmp].tg,Faces[tmp].tb) );
			g.fillPolygon(px,py,3);
		}
		// The buffer is emptied after each render.
		num_faces=0;
	}
	/** Render affine texture mapped polygons into the pixel array m,
	 using 16.16 fixed point. */

	public void
		buf_render_tex(int xm,int ym,int[] m,int xlimit,int ylimit)
	{
		int 
			px[]=new int[3],py[]=new int[3],tmp,pu[]=new int[3],pv[]=new int[3];
		
		float
			x_ratio=FOV*xm,y_ratio=FOV*ym;
		if(x_ratio>y_ratio)
			x_ratio=y_ratio;
		else
			y_ratio=x_ratio;

		for (tmp=0;tmp<num_faces;tmp++)
		{
			px[0]=(int)(xm+ Faces[tmp].vv1.x*x_ratio/Faces[tmp].vv1.z);
			py[0]=(int)(ym+ Faces[tmp].vv1.y*y_ratio/Faces[tmp].vv1.z);
			pu[0]=(int)Faces[tmp].vv1.u;
			pv[0]=(int)Faces[tmp].vv1.v;

			px[1]=(int)(xm+ Faces[tmp].vv2.x*x_ratio/Faces[tmp].vv2.z);
			py[1]=(int)(ym+ Faces[tmp].vv2.y*y_ratio/Faces[tmp].vv2.z);
			pu[1]=(int)Faces[tmp].vv2.u;
			pv[1]=(int) Faces[tmp].vv2.v;

			px[2]=(int)(xm+ Faces[tmp].vv3.x*x_ratio/Faces[tmp].vv3.z);
			py[2]=(int)(ym+ Faces[tmp].vv3.y*y_ratio/Faces[tmp].vv3.z);
			pu[2]=(int)Faces[tmp].vv3.u;
			pv[2]=(int)Faces[tmp].vv3.v;

			Polymap(px,py,pu,pv,textMap,m ,xlimit,ylimit);
		}
		num_faces=0;
	}


	public
		Camera(float f,float n,float far,int mf)
	{
		x_pos=y_pos=0.0f;
		x_rot=y_rot=z_rot=0.0f;
		angularFOV=f;
		// FOV is the cotangent of the angle in degrees; for example 45 gives 1.0.
		FOV=(float)(Math.cos((f*Affine.pi)/180)/Math.sin((f*Affine.pi)/180));
		range_near=n;
		range_far=far;
		trans=new Affine();
		zlist=new float[mf];
		Faces=new Face3D[mf];
		for (int tmp=0;tmp<mf;tmp++)
			Faces[tmp]=new Face3D();
		num_faces=0;max_faces=mf;
	}

	public
		Camera(float f,float n,float far,int mf,String texName)
	{
		x_pos=y_pos=0.0f;
		x_rot=y_rot=z_rot=0.0f;
		angularFOV=f;
		FOV=(float)(Math.cos((f*Affine.pi)/180)/Math.sin((f*Affine.pi)/180));
		range_near=n;
		range_far=far;
		trans=new Affine();
		zlist=new float[mf];
		Faces=new Face3D[mf];
		for (int tmp=0;tmp<mf;tmp++)
			Faces[tmp]=new Face3D();
		num_faces=0;max_faces=mf;

		try
		{
			Image source=Toolkit.getDefaultToolkit().getImage(texName);
			// wait, without spinning, until the size is known or the image has failed to load
			while (source.getWidth(null)==-1&&(Toolkit.getDefaultToolkit().checkImage(source,-1,-1,null)&ImageObserver.ERROR)==0)
				Thread.sleep(10);
			int 
				width=source.getWidth(null),height=source.getHeight(null);
			
				textDim=new Dimension(width,height);
				// Polymap indexes the texture as 256 by 256, so the image is scaled to that size.
				textMap=new int[256*256];
				PixelGrabber grab=new PixelGrabber(source.getScaledInstance(256,256,Image.SCALE_DEFAULT),0,0,256,256,textMap,0,256);
				grab.grabPixels();

				if((grab.status()&ImageObserver.ABORT)!=0)
					throw new IOException("Error while grabbing pixels from the texture");

			}
			catch(Exception e){
				throw new IllegalArgumentException("Error while trying to load texture "+texName,e);
			}
		
	}
}
