package sprite.example;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import sprite.ImgUtil;
import sprite.Sprite;
import sprite.SpriteBasic;
import sprite.SpriteThread;

/** The caller's part of a game: sprites move and turn; a click hides the topmost one under it. */
public class SpriteExample {

  static final int WIDTH = 400, HEIGHT = 300;
  static SpriteThread spriteThread;

  /** Moves by (dx, dy) each frame, turning back at the edges, and turns about its centre. */
  static class Arrow extends SpriteBasic {
    double dx = 1 + Sprite.rand.nextInt(3), dy = 1 + Sprite.rand.nextInt(3);

    Arrow(Image image) {
      super(image);
      x = Sprite.rand.nextInt(WIDTH - 32);
      y = Sprite.rand.nextInt(HEIGHT - 32);
      cx = cy = 16;
    }

    @Override
    protected void action() {
      super.action();
      x += dx;
      y += dy;
      angle += 3;
      if (x < 0 || x > WIDTH - 32) dx = -dx;
      if (y < 0 || y > HEIGHT - 32) dy = -dy;
    }
  }

  public static void main(String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        JPanel panel = new JPanel() {
          @Override
          protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            spriteThread.paintTo(g);
          }
        };
        spriteThread = new SpriteThread(WIDTH, HEIGHT, panel) {{ clearImageFlag = true; }};

        // The resource lies beside the panel's class, in this package.
        Image png = ImgUtil.getImageBy("sprite.png", panel);
        for (int i = 0; i < 5; i++) {
          Arrow arrow = new Arrow(ImgUtil.getImageBy(png, panel));
          arrow.alpha = (i == 0) ? 0.4f : 1.0f;
          spriteThread.add(arrow);
        }
        panel.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseClicked(MouseEvent e) {
            // search returns the last added first; hidden sprites are skipped here.
            for (Sprite sprite : spriteThread.search(e.getX(), e.getY())) {
              if (sprite.visibled) {
                sprite.visibled = false;
                break;
              }
            }
          }
        });
        JFrame frame = new JFrame("SpriteExample");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        spriteThread.start(20);
      }
    });
  }
}
