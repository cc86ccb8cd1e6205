/*
 * Shows a modal-capable Yes/No dialog that confirms leaving the application. Yes hides and
 * disposes the owner frame, disposes the dialog and ends the JVM with status 0. No, or closing the
 * window, disposes only the dialog. As in the other dialogs, the first addNotify grows the window
 * by its insets and shifts the absolutely placed controls. Each time the dialog is shown, it is
 * centred over its parent and a beep sounds.
 */
package app.serve;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ExitConfirmDialog extends Dialog {

    /**
     * Ensures the inset growth and control shift in addNotify happen only on the first call.
     */
    boolean sizeAdjusted = false;

    public ExitConfirmDialog(Frame  owner, String title, boolean isModal)
    {
        this(owner,  isModal);
        setTitle(title);
    }

    public ExitConfirmDialog(Frame owner, boolean isModal)
    {
        super(owner, isModal);
		this.owner = owner;
        setLayout(null);
        setSize(337,135);
        setVisible(false);
        yesButton.setLabel(" Yes ");
        add(yesButton);
        yesButton.setFont(new Font("Dialog", 1, 12));
        // The two buttons sit side by side, 34 pixels apart, on the same row at y=80.
        yesButton.setBounds(72,80,79,22);
        noButton.setLabel("  No  ");
        add(noButton);
        noButton.setFont(new Font("Dialog", 1, 12));
        noButton.setBounds(185,80,79,22);
        questionLabel.setText("Do you want to exit SearchDisc?");
        questionLabel.setAlignment(1);
        add(questionLabel);
        questionLabel.setBounds(78,33,180,23);
        setTitle("SearchDisc - Exit");
        // WindowCloser sends closing events to onWindowClosing, which disposes the dialog without
        // exiting.
        addWindowListener(new WindowCloser(this));


        ButtonListener eDAL = new ButtonListener();
        noButton.addActionListener(eDAL);
        yesButton.addActionListener(eDAL);
    }

    public void addNotify()
    {
        Dimension size = getSize();
        super.addNotify();

        if (sizeAdjusted)
            return;

        Insets insets = getInsets();
        // Insets are added to the 337x135 content size so that the controls keep their full area.
        setSize(insets.left + insets.right + size.width,
                  insets.top  + insets.bottom + size.height);

        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }

        sizeAdjusted = true;
    }

    public void setVisible(boolean visible)
    {
        if(visible)
        {
            // Centring uses the current bounds, which already include the insets added in
            // addNotify.
            Rectangle bounds = getBounds();
            Rectangle parentBounds = getParent().getBounds();
            // Example: a parent at (100,50) sized 800x600 with a 345x162 dialog gives
            // x=100+455/2=327 and y=50+438/2=269, using integer division.
            setLocation(
						parentBounds.x + (parentBounds.width         - bounds.width        ) / 2,
						parentBounds.y + (parentBounds.height        - bounds.height       ) / 2
					);
			
            Toolkit.getDefaultToolkit().beep();
        }
        super.setVisible(visible);
    }


    Frame owner 	= null;
    Button yesButton	= new Button();
    Button noButton		= new Button();
    Label questionLabel = new Label();

    class ButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) {
            Object component = e.getSource();
            // Yes and No share one listener, which tells them apart by the event source.
            if(component == yesButton)
                onYesPressed(e);
            else if(component == noButton )
                onNoPressed(e);
        }
    }

	void onNoPressed(ActionEvent e)
	{
		closeDialog(e);
	}

	/**
	 * This overload takes an ActionEvent; the overload below handles WindowEvent, and both simply
	 * dispose the dialog.
	 */
	void closeDialog(ActionEvent actionEvent)
	{
		try{
			this.dispose();
		} catch(Exception ex1) { }
	}
	

	void onYesPressed(ActionEvent e)
	{
		exitApplication(e);
	}

	void exitApplication(ActionEvent actionEvent)
	{
		try	{
			// The owner is hidden and released before the dialog itself, and System.exit comes
			// last.
			owner.setVisible(false); 	// hide the Frame
			owner.dispose();         	// and any resources it is using
			this.dispose();
			System.exit(0);          	// stop JVM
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
	    private final ExitConfirmDialog adaptee;

	    WindowCloser(ExitConfirmDialog adaptee){
		this.adaptee = adaptee;
	    }

	    public void windowClosing(WindowEvent e){
		if (e.getSource() == adaptee)
		    adaptee.onWindowClosing(e);
	    }
	}

}
