/*
 * Drives a root sprite as an animation loop on its own thread, bound to a Swing component. After
 * start, each cycle calls action over the whole tree, queues a repaint on the event thread, then
 * waits out the interval. paintTo draws the composited frame. stop clears the volatile flag that
 * both the loop and the wait check.
 */
package sprite;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class SpriteThread extends SpriteBasic implements Runnable {
  
  public JComponent targetComponent;
  
  Thread thread;
  private volatile boolean loopFlag;
  
  private int animationInterval;
     

  public SpriteThread(int width, int height, JComponent component) {
    super(width, height);
    
    this.targetComponent = component;
    targetComponent.setDoubleBuffered(true);
    targetComponent.setPreferredSize(new Dimension(width, height));

  };
  
  public void start(int repeatInterval) {
    // The flag is set before the thread starts so the loop condition already holds when run
    // begins.
    loopFlag = true;
    this.animationInterval = repeatInterval;
    thread = new Thread(this);
    thread.start();

  }
  
  
  public void stop() {
    loopFlag = false;
  }
  
  
  
  public void paintTo(Graphics gr) {
    try {
      gr.drawImage(getImage(), 0, 0, targetComponent);
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure while drawing ends the whole program.
      System.exit(1);
    }
  }

  @Override
  public void run() {
    
    while (loopFlag) {
      try {
        
        action();
        
        SwingUtilities.invokeLater(new SpriteDrawThread(targetComponent));
        
        // The deadline is counted after action, so each cycle lasts the action time plus the
        // interval.
        long endMillis = System.currentTimeMillis() + animationInterval;

        // wait until the interval has elapsed, stopping early if requested
        while (loopFlag
            && endMillis > System.currentTimeMillis()) {
          
            Thread.sleep(1);

        }
        

      } catch (Exception e) {
        e.printStackTrace();
        // An exception ends the loop, and only a new start call resumes it.
        loopFlag = false;
      };
    }
    

  }

}
