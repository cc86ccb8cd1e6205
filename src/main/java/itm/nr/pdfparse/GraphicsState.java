/*
 * Records a path as a list of PdfPoints with a parallel list of Boolean flags, kept the same
 * length and starting with the point given to the constructor. push adds a point flagged false,
 * and pushSegment adds three points flagged true, true, false. pushIfChanged appends the starting
 * point again when the current point differs from it. Readers pair get(i) with getFlag(i).
 */
package itm.nr.pdfparse;

import java.util.Vector;

//------------------------------------------------------------------------
// GraphicsState
//------------------------------------------------------------------------

class GraphicsState implements Cloneable
{
	private Vector states = new Vector(16, 16);
	private Vector flags =  new Vector(16, 16);

	GraphicsState(PdfPoint p)
	{
		states.addElement(p);
		flags.addElement(Boolean.FALSE);
	}

	
	public Object clone()
	{
		GraphicsState gs;
		try
		{
			gs = (GraphicsState)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new PdfException2(e.getMessage());
		}
		// Vector.clone is shallow: the copy gets its own lists but shares the PdfPoint objects
		// with the original.
		gs.states = (Vector)states.clone();
		gs.flags = (Vector)flags.clone();
		return gs;
	}


	void pushIfChanged()
	{
		PdfPoint first = (PdfPoint)states.firstElement();
		PdfPoint last = (PdfPoint)states.lastElement();
		if (first.x != last.x || first.y != last.y)
		{
			states.addElement(first);
			flags.addElement(Boolean.FALSE);
		}

	}


	void pushSegment(PdfPoint p0, PdfPoint p1, PdfPoint p2)
	{
		states.addElement(p0);
		flags.addElement(Boolean.TRUE);
		states.addElement(p1);
		flags.addElement(Boolean.TRUE);
		states.addElement(p2);
		flags.addElement(Boolean.FALSE);
	}


	boolean getFlag(int index)
	{
		return ((Boolean)flags.elementAt(index)).booleanValue();
	}


	PdfPoint last()
	{
		return (PdfPoint)states.lastElement();
	}


	int size()
	{
		return states.size();
	}


	PdfPoint get(int index)
	{
		return (PdfPoint)states.elementAt(index);
	}


	void push(PdfPoint p)
	{
		states.addElement(p);
		flags.addElement(Boolean.FALSE);
	}
}
