/*
 * Defines the base node of a sprite tree. Each sprite holds an image, a position, scale, rotation
 * and alpha, plus a synchronized list of children whose parent link is set by add. Subclasses
 * supply getImage and action. setDrawParameter turns the placement fields into the trans matrix a
 * parent draws the child with, and getFitSprites filters the children with a caller-supplied
 * predicate.
 */
package sprite;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public abstract class Sprite {
  
  /**
   * The fixed seed makes the random sequence repeat on every run, and all sprites share it.
   */
  public static Random rand = new Random(123);
  
  
  protected Sprite parent;
  
  public double x = 0.0;
  public double y = 0.0;
  
  public Image image;
  
  
  public AffineTransform trans = AffineTransform.getTranslateInstance(0,0);
  
  public List<Sprite> subSprite = Collections.synchronizedList(new ArrayList<Sprite>());
  public double scaleX = 1.0;


  public double scaleY = 1.0;
  public double angle = 0.0;
  /**
   * cx and cy are the rotation pivot, in the sprite's own image coordinates before scaling.
   */
  public double cx = 0;
  public double cy = 0;
  public float alpha = 1.0f;
  
  public boolean visibled = true;
  
  public void setSize(int width, int height){
    image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
  }
  
  public Dimension getSize(ImageObserver observer){
    int width = image.getWidth(observer);
    int height = image.getHeight(observer);
    return new Dimension(width, height);
    
  }
  
  
  
  protected Sprite(int width, int height){
    setSize(width,height);
  };
  
  protected Sprite(Image image){
    
    this.image = image;
  };
  
  public void add(Sprite sprite){
    // Holding the list's lock keeps the insert and the parent assignment together, as seen by
    // other blocks that lock subSprite.
    synchronized ( subSprite){
      subSprite.add(sprite);
      sprite.parent = this;
    };
  };
  
  public void delete(Sprite sprite){
    synchronized (subSprite){
      subSprite.remove(sprite);      
    }
  };
  
  
  abstract public Image getImage() throws Exception;

  abstract protected void action();
  
  
  public void setDrawParameter(){
    
    
    AffineTransform transScale = AffineTransform.getScaleInstance(scaleX, scaleY);

    AffineTransform transRotate = AffineTransform.getRotateInstance(Math.toRadians(angle), cx, cy);


    AffineTransform transTranslate = AffineTransform.getTranslateInstance(x,y);
    
    // A fresh translate instance is used so earlier frames don't accumulate. Because of the
    // concatenation order, a point is rotated about (cx, cy) first, then scaled, then moved to (x,
    // y); with angle 0, scaleX 2 and x 10, image point (5,0) lands at (20,0).
    trans = transTranslate;
    trans.concatenate(transScale);
    trans.concatenate(transRotate);
  };
  
  
  public <T>Sprite[] getFitSprites(SpriteFitInterface<T> inf, T obj){
    
    
    List<Sprite> spriteList = new ArrayList<Sprite>();
      
    synchronized (subSprite) {
    // Walking backwards lists the last-added sprite, which is drawn on top, first.
    for(int i=subSprite.size()-1; i>=0 ; i--)
    {
      Sprite sp = subSprite.get(i);
          if (inf.fitWith(sp, obj)){
              spriteList.add(sp);
              
          }
      }
    }

    return spriteList.toArray(new Sprite[0]);
    
  };

  
  
}
