/*
 * Shows a small non-resizable frame holding one image button that loads stop.gif from the temp
 * HTML directory. Clicking the button disposes the frame and calls NRServer.shutdown(). The frame
 * is packed and shown on a separate thread started by the constructor. If building the button
 * throws, the error is printed and that thread never starts.
 */
package app.serve;

import file.net.util.ServerConfig;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class StopFrame extends Frame implements Runnable{

	public StopFrame(String title){
		super(title);
		setLayout(new BorderLayout(100,100));
		setResizable(false);
		setFont(new Font("Dialog",Font.BOLD,16));
		try {

			String imageFile = ServerConfig.getTempHtmlDir() + File.separator + "stop.gif" ;
			Image image = getToolkit().getImage(imageFile);
			button = new ImageButton(image);    
			button.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					dispose();
					NRServer.shutdown();
				}
			} ); 

			add(button);
			new Thread(this).start(); 

		}
		catch(Exception e) {
			e.printStackTrace();
		}   
	}



	public void run() 
	{
		pack();
		show();
	}
	
	private ImageButton button;
    
}
