/**
 * Declares two methods: a no-argument precalc and a draw taking an int array plus four ints.
 */
public
	interface
		Effect
{
		public void
		precalc();
		public void
		draw(int [] s,int xl,int yl,int time,int y_);
}
