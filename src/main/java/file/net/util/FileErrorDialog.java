package file.net.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

/**
 * Modal error dialog shown from its constructor; it blocks the caller until the user presses OK or
 * closes the window.
 */
public class FileErrorDialog extends Dialog {

  public FileErrorDialog (Frame frame, String dirname) {
    super (frame, true);
    setTitle ("File Creation Failed");
    setLayout(new BorderLayout());
    setFont(new Font("Dialog", Font.BOLD,12));
    setBackground(Color.lightGray);

    Container msgPanel = new Panel();
    add ("Center",msgPanel);
    msgPanel.add (new Label ("Cannot create directory " + dirname +
                             ".  Perhaps the you do not have write permission or" +
	  " the disk is full."
                             + "  Please choose again."));
    Container btnPanel = new Panel();
    add ("South",btnPanel);
    btnPanel.add (new Button ("OK"));
    pack();
    show();
  }

  /**
   * Only one button exists, so any button action closes the dialog.
   */
  public boolean action (Event e, Object arg) {
    if (e.target instanceof Button) {
      dispose();
      return (true);
    }
    return (false);
  }

  public boolean handleEvent (Event e) {
    // Without this the window close box would leave the modal dialog open.
    if (e.id == Event.WINDOW_DESTROY) {
      dispose();
      return (true);
    }
    else return (super.handleEvent(e));
  }

}
