/*
 * Shows a scrollable, single-selection list of ListItem rows on an AWT canvas. Items are appended
 * to a Vector. paint works out the row height from the font and the page size from the canvas
 * height, draws arrow cells in a strip cellSize pixels wide on the right, then draws the rows
 * starting at scrollOffset. Mouse presses in the strip scroll by a row or a page, and presses
 * elsewhere select a row and go on as an ACTION_EVENT. pageCount and lineHeight change only in
 * paint, so scrolling and hit-testing use the values from the last paint.
 */
package itm.nr.canvas;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.util.Vector;

public class ItemCanvas extends Canvas 
{
	Vector items		= new Vector ();
	/**
	 * -1 means nothing is selected, and getSelectedItem then returns null.
	 */
	int selectedIndex 	= -1;
	int scrollOffset  	= 0;
	/**
	 * Number of whole rows that fit in the canvas height; it stays 0 until the first paint.
	 */
	int pageCount		= 0;
	private int cellSize 		= 20;
	/**
	 * paint resets this to the font size plus 2, so 20 holds only before the first paint.
	 */
	private int lineHeight 		= 20;

	public ItemCanvas()
	{
		super();
		setBackground(Color.white);
	}
	
	synchronized public void addItem (ListItem item) 
	{
		items.addElement(item);
		repaint();
	}
	
	private int indexAt (int y) 
	{
		// Finds the row under a y position: with lineHeight 14, y 30 and scrollOffset 5 it gives
		// 30 / 14 + 5 = 7.
		return ( (y / this.lineHeight) + getScrollOffset() );
	}
	
	public void clear()
	{
		items = new Vector();
		selectedIndex = -1;
		scrollOffset = 0;
		repaint();
	}
	
	public int getItemCount()
	{
		return items.size();
	}
	
	public ListItem getItem(int i)
	{
		return (ListItem)items.elementAt(i);
	}
	
	public int getPageCount()
	{
		return pageCount;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	synchronized public ListItem getSelectedItem ()
	{
		int index = getSelectedIndex();
		return (index < 0)? null : getItem (index);
	}
	
	public int getScrollOffset()
	{
		return scrollOffset;
	}
	
	public boolean handleEvent(Event evt) 
	{
		Dimension screenDim	= size();
		
		if (evt.id == Event.MOUSE_DOWN) 
		{
			// A press in the right-hand strip is consumed even when it falls between the arrow
			// cells, where nothing scrolls.
			if (screenDim.width - cellSize <= evt.x && evt.x < screenDim.width) 
			{
				if (0 <= evt.y && evt.y < cellSize) 
				{
					// page up
					setScrollOffset (getScrollOffset() 
						- getPageCount ());
				}
				else if (1*cellSize <= evt.y && evt.y < 2*cellSize) 
				{	
					// scroll up
					setScrollOffset (getScrollOffset() - 1);
				}
				else if ((screenDim.height - cellSize*2 <= evt.y) 
						&& (evt.y < screenDim.height - cellSize)) 
				{
					// scroll down
					setScrollOffset (getScrollOffset() + 1);
				}
				else if (screenDim.height - 1*cellSize <= evt.y 
					&& evt.y < screenDim.height) 
				{
					// page down
					setScrollOffset (getScrollOffset ()
						+ getPageCount ());
				}
				return true;
			} 
			else 
			{
				// A press below the last item clears the selection; the event is then retargeted
				// as an ACTION_EVENT from this canvas so its container sees it.
				setSelectedIndex ((indexAt (evt.y) < getItemCount ()) ? indexAt (evt.y) : -1);
				evt.id = Event.ACTION_EVENT;
				evt.target = this;
			}
		}
		return super.handleEvent(evt);
	}

	public void setScrollOffset (int offset) 
	{
		this.scrollOffset = offset;
		// Keeps the last page full: 30 items, pageCount 10 and offset 25 give 20. With fewer items
		// than a page the result is negative, and the next check makes it 0.
		if (this.scrollOffset + getPageCount () >= getItemCount())
		{
			this.scrollOffset = getItemCount () - getPageCount();
		}
		if (this.scrollOffset < 0)
		{
			this.scrollOffset = 0;
		}
		repaint();
	}
	
	private void updatePageCount (int screenHeight, int itemHeight)
	{
		// Guards the division against a zero row height.
		if ((0 < itemHeight) && (0 <= screenHeight))
		{
			pageCount = screenHeight / itemHeight;
		}
		else
		{
			pageCount = 0;
		}
	}

	public void paint (Graphics g) 
	{
		if (g == null)
		{
			return;
		}
		
		int	y 		= 1;
		int x		= 1;
		Dimension screenDim	= size();
		int width		= screenDim.width - cellSize - 2;
		lineHeight = getFont().getSize() + 2;
		
		updatePageCount (screenDim.height, lineHeight);
		g.setColor(Color.black);
		g.drawRect(0, 0, screenDim.width - 1, screenDim.height - 1);
		
		// The up marker appears only when rows are hidden above the first visible row.
		if (getScrollOffset() > 0) 
		{
			g.setColor(Color.white);
			g.fillRect(screenDim.width - cellSize, 0, cellSize, cellSize);
			g.setColor(Color.black);
			g.drawLine(screenDim.width - cellSize - 1, 	0, 
				screenDim.width - 1, 			cellSize);
			g.drawLine(screenDim.width - cellSize - 1, 	0, 
			screenDim.width - cellSize - 1, 		cellSize);
			g.drawLine(screenDim.width - 1, 		cellSize, 
				screenDim.width - cellSize - 1, 	  	cellSize);
		}
		
		// The down marker appears only when rows remain below the page: 30 items, offset 20 and
		// pageCount 10 give 10 < 10, so no marker is drawn.
		if (getPageCount() < getItemCount() - getScrollOffset()) 
		{
			g.setColor(Color.white);
			g.fillRect(screenDim.width - cellSize, 
				screenDim.height - cellSize, 
				cellSize, 
				cellSize);
			g.setColor(Color.black);
			g.drawLine(screenDim.width - 1, 		
				screenDim.height - cellSize - 1, 
				screenDim.width - cellSize - 1, 
				screenDim.height - 1);
			g.drawLine(screenDim.width - cellSize - 1, 	
				screenDim.height - cellSize - 1, 
				screenDim.width - cellSize - 1, 	
				screenDim.height - 1);
			g.drawLine(screenDim.width - 1, 		
				screenDim.height - cellSize - 1, 
				screenDim.width - cellSize - 1, 
				screenDim.height - cellSize - 1);
		}
		
		for (int i = getScrollOffset(); ((i < (getScrollOffset() + getPageCount ())) 
			&& (i < getItemCount())); i++) 
		{
			ListItem item = getItem (i);
			// The selected row is inverted: it is filled with its text colour and labelled in its
			// background colour.
			if (getSelectedIndex() == i)
			{
				g.setColor(item.getTextColor());
			}
			else
			{
				g.setColor(item.getBackColor());
			} 
			g.fillRect (x, y, width, lineHeight);
			if (getSelectedIndex() == i)
			{
				g.setColor(item.getBackColor());
			}
			else
			{
				g.setColor(item.getTextColor());
			}
			g.drawString (item.getLabel(), x, y + lineHeight - 1);
			y += lineHeight;
		}
	}

	synchronized public void setSelectedIndex ( int index ) 
	{
		this.selectedIndex = index;
		repaint();
	}
}
