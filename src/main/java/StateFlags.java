/**
 * Three state booleans; the constructor sets selected and starts active and pressed as false.
 */
class StateFlags
{
	public boolean	active;
	public boolean	pressed;
	public boolean	selected;

	public StateFlags( boolean selected )
	{
		super();
		this.active		= false;
		this.pressed	= false;
		this.selected	= selected;
	}
}
