/*
 * Shows a fixed-size AWT dialog that asks for a CD-ROM and offers a single OK button. Pressing OK
 * or closing the window disposes the dialog. The constructor places the controls at absolute
 * positions inside the content area. The first addNotify then grows the dialog by its insets and
 * shifts every control by the same amount. Each time the dialog is made visible it moves to one
 * fixed screen position and beeps.
 */
package app.serve;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CdDriveErrorDialog extends Dialog {

    /**
     * Set by the first addNotify so that the inset adjustment is applied only once, even if the
     * peer is created again.
     */
    boolean shown = false;

    public CdDriveErrorDialog(Frame parent, String title, boolean isModal)
    {
        this(parent,isModal);
        setTitle(title);
    }

    public CdDriveErrorDialog(Frame parent, boolean isModal)
    {
        super(parent,isModal);
        owner = parent;
        // With no layout manager, the setBounds coordinates below are absolute; addNotify later
        // offsets them by the insets.
        setLayout(null);
        // This is the content size; addNotify adds the insets, so with insets of 4,4,23,4 the
        // dialog becomes 445x162.
        setSize(437,135);
        setBackground(Color.lightGray);
        setVisible(false);
        okButton.setLabel(" OK ");
        add(okButton);
        okButton.setFont(new Font("Dialog", 1, 12));
        okButton.setBounds(170,80,79,22);
        messageLabel.setFont(new Font("Dialog", 0, 12));
        // Alignment 1 is Label.CENTER, and the font styles 1 and 0 used here are BOLD and PLAIN.
        messageLabel.setAlignment(1);
        messageLabel.setText("Please insert any CD-ROM in the CD-ROM drive and press OK.");
        add(messageLabel);
        messageLabel.setBounds(50,33,350,23);
        setTitle("CD DRIVE ERROR");

	addWindowListener(new WindowCloser(this));

        ButtonListener cdEHAL = new ButtonListener();
        okButton.addActionListener(cdEHAL);
    }

    public void addNotify()
    {
	    // The size is read before super.addNotify, because the insets are only known once the peer
	    // exists.
	    Dimension size = getSize();
	    super.addNotify();

	    if (shown) {
	      return;
	    }

	    setSize(
		    getInsets().left + getInsets().right + size.width,
		    getInsets().top + getInsets().bottom + size.height
		   );

	    Component components[] = getComponents();
	    for (int i = 0; i < components.length; i++) {
	      Point p = components[i].getLocation();
	      // Moves each control down and right by the insets so it keeps the same place within the
	      // content area.
	      p.translate(getInsets().left, getInsets().top);
	      components[i].setLocation(p);
	    }
	    shown = true;

    }


    public void setVisible(boolean isVisible)
    {
        if(isVisible)
        {
            // The dialog goes to a fixed screen point rather than being centred on its owner.
            setLocation(200,300);
            Toolkit.getDefaultToolkit().beep();
        }
        super.setVisible(isVisible);
    }


    Frame owner		= null;
    Button okButton			= new Button();
    Label messageLabel		= new Label();

    class ButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) {
            Object component = e.getSource();
            // Only events coming from okButton lead to onOkPressed.
            if(component == okButton )
                onOkPressed(e);
        }
    }

	void onOkPressed(ActionEvent e)
	{
		closeOnAction(e);
	}

	void closeOnAction(ActionEvent actionEvent)
	{
		try{
			// Any exception from dispose is swallowed, so closing never propagates an error.
			this.dispose();
		} catch(Exception ex1) { }
	}
	

	void onWindowClosing(WindowEvent e)
	{
		closeDialog(e);
	}

	void closeDialog(WindowEvent windowEvent)
	{
		try{
			this.dispose();
		} catch(Exception ex1) { }
	}


	static class WindowCloser extends WindowAdapter
	{
	    private final CdDriveErrorDialog adaptee;

	    WindowCloser(CdDriveErrorDialog adaptee){
		this.adaptee = adaptee;
	    }

	    public void windowClosing(WindowEvent e){
		// Closing events are forwarded only when they come from this same dialog.
		if (e.getSource() == adaptee)
		    adaptee.onWindowClosing(e);
	    }
	}

}
