/*
 * Holds a row's label and its background and text colours, which ItemCanvas swaps to mark the
 * selected row.
 */
package itm.nr.canvas;

import java.awt.Color;

public class ListItem 
{
	String label;
	Color backColor, textColor;
	
	public ListItem (String l, Color bc, Color tc)
	{
		super();
		label = l;
		backColor = bc;
		textColor = tc;
	}
	
	public Color getTextColor()
	{
		return textColor;
	}
	
	public Color getBackColor()
	{
		return backColor;
	}
	
	public String getLabel()
	{
		return label;
	}
}
