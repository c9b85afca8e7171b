/*
 * Runnable that repaints the target component, posted to the Swing event thread by SpriteThread
 * each cycle.
 */
package sprite;

import javax.swing.JComponent;

class SpriteDrawThread implements Runnable {

  private JComponent target;
  

  SpriteDrawThread(JComponent target) {
    this.target = target;
  }

  @Override
  public void run() {
    target.repaint();
  }
}
