/*
 * Modal AWT dialog telling the user that the given path is a file, not a directory, with a single
 * OK button. The constructor builds, packs and shows it, and because the dialog is modal, show
 * blocks until it is dismissed. Pressing the button or closing the window disposes it through the
 * old-style Event callbacks.
 */
package file.net.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;


public class FileNotDirectoryDialog extends Dialog
	{
	  public FileNotDirectoryDialog(Frame p_f, String p_s)
	            {
	            super(p_f, true);
	              this.setTitle("File Not Directory");
	              this.setLayout(new BorderLayout());
	              setFont(new Font("Dialog", Font.BOLD, 12));
	              setBackground(Color.lightGray);
	              Panel p1 = new Panel();
	              this.add("Center", p1);
	              Label l = new Label(p_s + " is a file, not a directory.  Please choose again.");
	              p1.add(l);
	              Panel p2 = new Panel();
	              this.add("South", p2);
	              Button b = new Button("OK");
	              p2.add(b);
	              this.pack();
	              this.show();
	            }
	
	  /**
	   * Any button closes the dialog. Returning false passes other actions to default handling.
	   */
	  public boolean action(Event evt, Object o)
	            {
	              if (evt.target instanceof Button)
	                {
	                  this.dispose();
	                  return true;
	                }
	              else
	                {
	                  return false;
	                }
	            }
	
	  /**
	   * A window close request disposes the dialog; every other event goes to Dialog.
	   */
	  public boolean handleEvent(Event e)
	            {
	              if (e.id == Event.WINDOW_DESTROY)
	                {
	                  this.dispose();
	                  return true;
	                }
	              return super.handleEvent(e);
	            }
	}
