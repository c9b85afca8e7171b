/*
 * Loads images as classpath resources and copies them into ARGB buffers for the sprite classes.
 * The loader resolves the name against the component's class and waits on a MediaTracker for the
 * pixels. Any failure is shown in a modal error dialog, and the method still returns whatever
 * Image it had, which is null if the resource was not found.
 */
package sprite;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JOptionPane;

public class ImgUtil {
  public static Image getImageBy(String name, Component component) {
    Image image = null;
    
    try {
      URL resource = component.getClass().getResource(name);

      if (resource == null) {
        throw new Exception("リソースが見つかりません:" + name);
      }
      image = component.getToolkit().getImage(resource);
      MediaTracker tracker = new MediaTracker(component);
      tracker.addImage(image, 0);
      // Blocks for up to 20 seconds, and a timeout shows up as a non-COMPLETE status in the check
      // below.
      tracker.waitForID(0, 20000);

      if (tracker.statusID(0, false) != MediaTracker.COMPLETE) 
      {
        throw new Exception("イメージ画像取得に失敗:" + name);
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(component, 
          e.toString(), 
          "イメージ画像取得に失敗", 
          JOptionPane.ERROR_MESSAGE);
    } 

    return image;
  }
  
  
  public static BufferedImage getImageBy(Image image, Component component) {
    // The size comes from the observer, so the image should already be fully loaded, for example
    // by the method above; an unloaded image reports -1 and the BufferedImage constructor rejects
    // it.
    int iw = image.getWidth(component);
    int ih = image.getHeight(component);
    BufferedImage bImage = new BufferedImage(iw, ih, BufferedImage.TYPE_4BYTE_ABGR);

  Graphics g = bImage.getGraphics();
  
  g.drawImage(image, 0, 0, component);
  
  return bImage;
  
  }
    
}
