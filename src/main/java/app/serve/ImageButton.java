/*
 * Shows an AWT button that displays one image with a margin of 10 pixels left and right and 8
 * pixels top and bottom. The constructor blocks until the image has loaded, then fixes the size at
 * the image size plus 20 by 16. For example, a 32x32 image gives a 52x48 button. Painting first
 * draws the image directly, and after that an offscreen copy of it.
 */
package app.serve;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

class ImageButton extends Button {
    private Image image;
    private Image buffer;
    private Graphics bufferGraphics;
    private Dimension size;
    
    ImageButton(Image image) {
        setBackground (new Color (0, 100, 204));
        this.image = image;
        // Waiting here ensures that getWidth and getHeight below return the real dimensions
        // instead of -1.
        waitForImage(this.image);
        size = new Dimension(
                        image.getWidth(this)+20, image.getHeight(this)+16
                        );
    }

    public Dimension getMinimumSize() {
        return size;
    }
    
    public Dimension getPreferredSize() {
        return size;
    }
    
    public void paint(Graphics g) {
        update(g);
    }
  
    public void setBounds (int x, int y, int width, int height) {
           // The requested width and height are ignored, so layouts cannot stretch the button.
           super.setBounds (x, y, size.width, size.height);
	}

    public void update(Graphics g) {

        if(buffer == null) {
            // The buffer is built only once drawImage reports that the image is fully available;
            // until then each repaint retries.
            if(g.drawImage(image, 10, 8, this)) {
                int width = image.getWidth(this);
                int height = image.getHeight(this);
                buffer = createImage(width, height);
                bufferGraphics = buffer.getGraphics();
                bufferGraphics.setColor(new Color(102, 153, 204));
                // The buffer is filled with a light blue before the image is drawn, so transparent
                // pixels show that colour.
                bufferGraphics.fillRect(0, 0, width, height);
                bufferGraphics.drawImage(image, 0, 0, this);
            }
        }
        else
            g.drawImage(buffer, 10, 8, this);
    }
    
    private void waitForImage(Image img) {
            try {
                MediaTracker mt = new MediaTracker(this);
                mt.addImage(img, 0);
                mt.waitForID(0);
            }
            catch(Exception e) {
                // A failed wait is only printed; construction continues with whatever size the
                // image reports.
                e.printStackTrace();
            }
    }
}
