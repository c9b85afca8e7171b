/*
 * Makes Sprite concrete by compositing the children into the sprite's own BufferedImage. action
 * recurses through a snapshot of the children. getImage draws each visible child's image, itself
 * obtained recursively, with the child's alpha and transform, so later children paint over earlier
 * ones. search hit-tests the children against their top-left corner and image size.
 */
package sprite;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class SpriteBasic extends Sprite {
  
  /**
   * When true, getImage first clears the buffer to fully transparent so the previous frame doesn't
   * remain.
   */
  protected boolean clearImageFlag = false;


  public SpriteBasic(int width, int height) {
    super(width, height);
  }

  public SpriteBasic(Image image) {
    super(image);
  }

  
  @Override
  protected void action() {
    int i;
    Sprite[] sprite;
    // Copying under the lock lets the children act without holding it, so an action may add or
    // delete sprites.
    synchronized (subSprite) { sprite = subSprite.toArray(new Sprite[subSprite.size()]);}
    
    for (i = 0; i < sprite.length; i++) {
      sprite[i].action();
    }
  }

  @Override
  public Image getImage() throws Exception {

    // A plain Image, such as one loaded by ImgUtil, is returned as it is, and its children are not
    // drawn.
    if ( !(image instanceof BufferedImage)){
      return image;
    }
    Graphics2D gr = (Graphics2D)image.getGraphics();
    Image img;
    
    if (clearImageFlag){
      gr.setBackground(new Color(0, 0, 0, 0));
      gr.clearRect(0,0,((BufferedImage)image).getWidth(), ((BufferedImage)image).getHeight());
    }
    Sprite[] sp;
    synchronized (subSprite) {
      sp= subSprite.toArray(new Sprite[subSprite.size()]);
    }
      for (int i = 0; i < sp.length; i++) {

        Sprite sprite =  sp[i];
        if (!sprite.visibled){
          continue;
        }
        img = sprite.getImage();
        
        gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, sprite.alpha));
        // Recomputed on every draw so that changes to position, scale and angle take effect.
        sprite.setDrawParameter();
        gr.drawImage(img, sprite.trans, null);
        
      }
      gr.dispose();
      return image;
      
  }
  
  
  

  public Sprite[] search(int x, int y) {
    final Point p = new Point(x, y);
    return getFitSprites(new SpriteFitInterface<Point>() {
      
      @Override
      public boolean fitWith(Sprite sprite, Point p) {
        
        Dimension d;
        JComponent observer = null;
        
        // Only children of a SpriteThread get an observer; any other child passes null.
        if (sprite.parent instanceof SpriteThread){
          observer = ((SpriteThread)sprite.parent).targetComponent;
        }
        
        d = sprite.getSize(observer);
        
        // The box ignores scale and angle: a sprite at (10,20) with a 32x32 image matches x 10..41
        // and y 20..51.
        Point topLeft = new Point((int)sprite.x, (int)sprite.y);
        return new Rectangle(topLeft, d).contains(p);
      }
    }, p);
    
  };
  
}
