class 
	Affine
{
	/** A 3d AFFINE transform matrix
 */
	static final double 
			pi=Math.PI;
	float	xx=1.0f,xy=0.0f,xz=0.0f,xo=0.0f,
			yx=0.0f,yy=1.0f,yz=0.0f,yo=0.0f,
			zx=0.0f,zy=0.0f,zz=1.0f,zo=0.0f;

	/** translate transform by fixed position
	 */
	void
	translate(float x,float y,float z)
	{
		xo+=x;
		yo+=y;
		zo+=z;
	}
	/** Set transform to a pure translation
	 */
	void
	set_translate(float x, float y, float z)
	{
		xo=x;
		yo=y;
		zo=z;
	}
	/** rotate on Y Axis
	 @param angle rotation in degrees
	 */
	void
	rotate_y(double angle)
	{
		double	a=angle*(pi/180.0),
				cos_a=Math.cos(a),
				sin_a=Math.sin(a);
		float	nxx,nyx,nzx;
		// New values are held in temporaries until all three old xx, yx and zx have been read by
		// the xz, yz and zz lines below.
		nxx=(float)(xx*cos_a              -xz*sin_a);
		nyx=(float)(yx *cos_a              -yz *sin_a);
		nzx=(float)(zx *cos_a              -zz *sin_a);
		xz=(float)(xz *cos_a              +xx *sin_a);
		yz=(float)(yz *cos_a              +yx *sin_a);
		zz=(float)(zz *cos_a              +zx *sin_a);
		xx=nxx;
		yx=nyx;
		zx=nzx;
	}
	/** rotate on X axis
	 @param angle rotation in degrees
	 */
	void
	rotate_x(double angle)
	{
		double	a=angle*(pi/180.0),
				cos_a=Math.cos(a),
				sin_a=Math.sin(a);
		float	nxy,nyy,nzy;
		nxy=(float)(xy*cos_a              -xz*sin_a);
		nyy=(float)(yy *cos_a              -yz *sin_a);
		nzy=(float)(zy *cos_a              -zz *sin_a);
		xz=(float)(xz *cos_a              +xy *sin_a);
		yz=(float)(yz *cos_a              +yy *sin_a);
		zz=(float)(zz *cos_a              +zy *sin_a);
		xy=nxy;
		yy=nyy;
		zy=nzy;
	}
	/** rotate on Z axis
	 @param angle rotation in degrees
	 */
	void
	rotate_z(double angle)
	{
		double	a=angle*(pi/180.0),
				cos_a=Math.cos(a),
				sin_a=Math.sin(a);
		float	nxy,nyy,nzy;
		nxy=(float)(xy*cos_a              -xx*sin_a);
		nyy=(float)(yy *cos_a              -yx *sin_a);
		nzy=(float)(zy *cos_a              -zx *sin_a);
		xx=(float)(xx *cos_a              +xy *sin_a);
		yx=(float)(yx *cos_a              +yy *sin_a);
		zx=(float)(zx *cos_a              +zy *sin_a);
		xy=nxy;
		yy=nyy;
		zy=nzy;

	}
	/** Set transform rotation
	@param xr X rotation angle in degrees
	@param yr Y rotation angle in degrees
	@param zr Z rotation angle in degrees

	*/
	void
	set_rotate(double xr, double yr, double zr)
	{
		// x rotate
		double	cx=xr*(pi/180.0),
				cos_x=Math.cos(cx),
				sin_x=Math.sin(cx),

		// y rotate
			cy=yr*(pi/180.0),
				cos_y=Math.cos(cy),
				sin_y=Math.sin(cy),

		// z rotate
			cz=zr*(pi/180.0),
				cos_z=Math.cos(cz),
				sin_z=Math.sin(cz);
		// This overwrites all nine rotation entries but leaves the offsets as they are.
		xx=(float)(cos_y *cos_z             );
		yx=(float)(sin_x*sin_y*cos_z-cos_x*sin_z);
		zx=(float)(cos_x*sin_y*cos_z+sin_x*sin_z);

		xy=(float)(cos_y *sin_z             );
		yy=(float)(sin_x*sin_y*sin_z+cos_x*cos_z);
		zy=(float)(cos_x*sin_y*sin_z-sin_x*cos_z);

		xz=(float)( -(sin_y)               );
		yz=(float)(sin_x*cos_y              );
		zz=(float)(cos_x*cos_y              );
	}


	/** Combine transforms: the result applies this transform, then a
	@param a the Affine matrix to apply after the current one
	@return returns a new Affine
	*/
	Affine
	post_mul(Affine a)
	{
		Affine	t=new Affine();
		float r0=xx,r1=yx,r2=zx,c0,c1,c2;

	// Multiply column 1 by a
		c0=r0*a.xx+r1*a.xy+r2*a.xz;
		c1=r0*a.yx+r1*a.yy+r2*a.yz;
		c2=r0*a.zx+r1*a.zy+r2*a.zz;

	// copy column 1
		t.xx=c0;t.yx=c1;t.zx=c2;

	// multiply column 2 by a
		r0=xy;r1=yy;r2=zy;

		c0=r0*a.xx+r1*a.xy+r2*a.xz;
		c1=r0*a.yx+r1*a.yy+r2*a.yz;
		c2=r0*a.zx+r1*a.zy+r2*a.zz;

	// copy column 2
		t.xy=c0;t.yy=c1;t.zy=c2;
	// multiply column 3 by a
		r0=xz;r1=yz;r2=zz;

		c0=r0*a.xx+r1*a.xy+r2*a.xz;
		c1=r0*a.yx+r1*a.yy+r2*a.yz;
		c2=r0*a.zx+r1*a.zy+r2*a.zz;
	// copy column 3
		t.xz=c0;t.yz=c1;t.zz=c2;
	// multiply the translation column by a

		r0=xo;r1=yo;r2=zo;
		// Only the translation column picks up a's offsets, because the rotation columns are
		// directions and the offset is a position.
		c0=r0*a.xx+r1*a.xy+r2*a.xz+a.xo;
		c1=r0*a.yx+r1*a.yy+r2*a.yz+a.yo;
		c2=r0*a.zx+r1*a.zy+r2*a.zz+a.zo;

	// copy column 4
		t.xo=c0;t.yo=c1;t.zo=c2;

		return t;
	}
	/** Returns a matrix that reverses the transform (the adjugate
	 of the rotation part, exact for pure rotations), so that
	 a.post_mul(a.invert()) should (roughly) be the identity
	 */
	Affine
	invert()
	{
		Affine i=new Affine();
		// These entries are cofactors with no division by the determinant, so the result undoes
		// the transform only when the rotation part has determinant 1.
		i.xx=(yy*zz-zy*yz);
		i.xy=(zy*xz-xy*zz);
		i.xz=(xy*yz-xz*yy);

		i.yx=(zx*yz-yx*zz);
		i.yy=(xx*zz-zx*xz);
		i.yz=(yx*xz-xx*yz);

		i.zx=(yx*zy-zx*yy);
		i.zy=(zx*xy-xx*zy);
		i.zz=(xx*yy-yx*xy);

		// The new offset is minus the inverted rotation applied to the old offset, so that a point
		// moved forward and then back returns to where it started.
		i.xo=-(i.xx*xo+i.xy*yo+i.xz*zo);
		i.yo=-(i.yx*xo+i.yy*yo+i.yz*zo);
		i.zo=-(i.zx*xo+i.zy*yo+i.zz*zo);

		return i;
	}

	/** Transform point array. dst=A*src
	@param src Input points
	@param dst Output points
	@param n Number of points(a point is x,y and z)
	*/
	void
	trans_points(float src[],float dst[],int n)
	{
		// (y+a)*(z+b)-y*z-a*b == y*b+z*a, the a*b term is folded into the offsets
		float
			xx=this.xx,xy=this.xy,xz=this.xz,ox=xo-xy*xz,
			yx=this.yx,yy=this.yy,yz=this.yz,oy=yo-yy*yz,
			zx=this.zx,zy=this.zy,zz=this.zz,oz=zo-zy*zz;
		int
			p=n*3;
		// Walks the points from last to first; n of zero or less writes nothing, and src and dst
		// must hold at least 3*n floats.
		while((p-=3)>=0)
		{
			float x=src[p],y=src[p+1],z=src[p+2],prod=y*z;
			// (y+xz)*(z+xy)-y*z-xy*xz equals y*xz+z*xy, so each output costs one multiply fewer;
			// for example y=2,z=3,xz=4,xy=5 gives 54-6-20=28=2*4+3*5.
			dst[p]  =x*xx+(y+xz)*(z+xy)-prod+ox;
			dst[p+1]=x*yx+(y+yz)*(z+yy)-prod+oy;
			dst[p+2]=x*zx+(y+zz)*(z+zy)-prod+oz;
		}
	}

	/** Transform rotation vector. dst=A*src
	Vectors are rotated without translation
	@param src Input points
	@param dst Output points
	@param n Number of points(a point is x,y and z)
	*/
	void
	trans_vectors(float src[],float dst[],int n)
	{
		float
			xx=this.xx,xy=this.xy,xz=this.xz,ox=-xy*xz,
			yx=this.yx,yy=this.yy,yz=this.yz,oy=-yy*yz,
			zx=this.zx,zy=this.zy,zz=this.zz,oz=-zy*zz;
		int
			p=n*3;
		while((p-=3)>=0)
		{
			float x=src[p],y=src[p+1],z=src[p+2],prod=y*z;
			dst[p]  =x*xx+(y+xz)*(z+xy)-prod+ox;
			dst[p+1]=x*yx+(y+yz)*(z+yy)-prod+oy;
			dst[p+2]=x*zx+(y+zz)*(z+zy)-prod+oz;
		}
	}
	/** Rotate face normals (x,y,z) into (tx,ty,tz) without translation
	 */
	void
	trans_faces(Face3D f[], int n)
	{
		float
			xx=this.xx,xy=this.xy,xz=this.xz,ox=-xy*xz,
			yx=this.yx,yy=this.yy,yz=this.yz,oy=-yy*yz,
			zx=this.zx,zy=this.zy,zz=this.zz,oz=-zy*zz;

		Face3D 
			q;
		while(--n>=0)
		{
			q=f[n];
			float x=q.x,y=q.y,z=q.z,prod=y*z;
			q.tx=x*xx+(y+xz)*(z+xy)-prod+ox;
			q.ty=x*yx+(y+yz)*(z+yy)-prod+oy;
			q.tz=x*zx+(y+zz)*(z+zy)-prod+oz;
		}
	}
	public Affine() {}
}
