/*
 * Tests for a sprite tree: a SpriteBasic draws its visible children onto its own image,
 * SpriteThread acts on the tree at a period and repaints a panel, search and getFitSprites pick
 * out direct children, and ImgUtil loads and copies images. The helpers build solid-colour images,
 * place sprites and read single pixels, so each test can check exact ARGB values of the drawn
 * frame.
 */
package sprite;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SpriteTest {

  static final int RED = 0xFFFF0000;
  static final int GREEN = 0xFF00FF00;
  static final String PNG = "/sprite/example/sprite.png";

  static BufferedImage solid(int width, int height, int argb) {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) image.setRGB(x, y, argb);
    }
    return image;
  }

  static SpriteBasic at(SpriteBasic sprite, double x, double y) {
    sprite.x = x;
    sprite.y = y;
    return sprite;
  }

  /**
   * Casts the sprite's image, so it works only for sprites whose getImage returns a BufferedImage.
   */
  static int pixel(Sprite sprite, int x, int y) throws Exception {
    return ((BufferedImage) sprite.getImage()).getRGB(x, y);
  }

  /** Counts its actions. */
  static class Counter extends SpriteBasic {
    /**
     * Volatile because the sprite thread increments it while the test thread polls it in its wait
     * loop.
     */
    volatile int acts;
    Counter(Image image) { super(image); }
    @Override
    protected void action() { super.action(); acts++; }
  }

  // Children rotated about (cx, cy), then scaled, then moved to (x, y), with their alpha;
  // hidden ones skipped, children of children composed.
  @Test
  public void composesVisibleChildrenWithTheirTransformAndAlpha() throws Exception {
    SpriteBasic root = new SpriteBasic(40, 40);
    SpriteBasic scaled = at(new SpriteBasic(solid(4, 2, RED)), 1, 1);
    scaled.scaleX = 2;
    SpriteBasic turned = at(new SpriteBasic(solid(4, 2, GREEN)), 20, 20);
    turned.angle = 90;
    turned.scaleX = 2;
    turned.cx = 1;
    turned.cy = 2;
    SpriteBasic faded = at(new SpriteBasic(solid(2, 2, RED)), 30, 30);
    faded.alpha = 0.5f;
    SpriteBasic hidden = at(new SpriteBasic(solid(2, 2, RED)), 35, 35);
    hidden.visibled = false;
    SpriteBasic holder = at(new SpriteBasic(4, 4), 10, 30);
    holder.add(at(new SpriteBasic(solid(1, 1, GREEN)), 2, 2));
    for (Sprite sprite : new Sprite[] {scaled, turned, faded, hidden, holder}) root.add(sprite);

    BufferedImage frame = (BufferedImage) root.getImage();
    // The red 4x2 image at x 1 with scaleX 2 spans 1 + 4 * 2 = 9 columns' end, so column 8 is red
    // and column 9 is empty.
    assertEquals(RED, frame.getRGB(8, 2));
    assertEquals(0, frame.getRGB(9, 2));
    // Unturned, the scaled green image would cover only rows 20 and 21, so green at row 24 shows
    // the 90 degree turn.
    assertEquals(GREEN, frame.getRGB(25, 24));
    assertEquals(0, frame.getRGB(21, 23));
    // Alpha 0.5 of 255 gives 127.5, so the top byte is checked as 128 within 1.
    assertEquals(128, frame.getRGB(30, 30) >>> 24, 1);
    assertEquals(0, frame.getRGB(35, 35));
    // The holder at (10, 30) plus its child at (2, 2) puts the grandchild's pixel at (12, 32).
    assertEquals(GREEN, frame.getRGB(12, 32));
  }

  // The old frame stays under the new one unless clearImageFlag is set; delete stops drawing.
  @Test
  public void clearFlagAndDeleteChangeTheNextFrame() throws Exception {
    for (boolean clear : new boolean[] {true, false}) {
      SpriteBasic root = new SpriteBasic(4, 4);
      root.clearImageFlag = clear;
      SpriteBasic child = new SpriteBasic(solid(1, 1, RED));
      root.add(child);
      // Draws the child once; after the delete, pixel() draws the next frame without it, which
      // keeps the old red only when the flag is false.
      root.getImage();
      root.delete(child);
      assertEquals(clear ? 0 : RED, pixel(root, 0, 0));
    }
  }

  @Test
  public void threadActsOnTheTreeRepaintsAndStops() throws Exception {
    final AtomicInteger repaints = new AtomicInteger();
    JPanel panel = new JPanel() {
      @Override
      public void repaint(long tm, int x, int y, int width, int height) {
        // Counts only calls on the event dispatch thread, so the test checks that repaints reach
        // that thread.
        if (SwingUtilities.isEventDispatchThread()) repaints.incrementAndGet();
      }
    };
    SpriteThread spriteThread = new SpriteThread(30, 20, panel);
    assertEquals(new Dimension(30, 20), panel.getPreferredSize());
    SpriteBasic child = new SpriteBasic(solid(2, 2, RED));
    Counter grandchild = new Counter(solid(1, 1, GREEN));
    child.add(grandchild);
    spriteThread.add(at(child, 2, 3));

    spriteThread.start(1);
    // Waits at most 500 * 10 ms for three actions of the grandchild and three repaints.
    for (int i = 0; i < 500 && (grandchild.acts < 3 || repaints.get() < 3); i++) Thread.sleep(10);
    spriteThread.stop();
    spriteThread.thread.join(1000);
    assertFalse(spriteThread.thread.isAlive());
    assertTrue(grandchild.acts >= 3 && repaints.get() >= 3);

    BufferedImage screen = new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB);
    spriteThread.paintTo(screen.getGraphics());
    // The grandchild sits at the child's origin (2, 3) and covers the child's red there; (3, 4)
    // shows the child itself.
    assertEquals(GREEN, screen.getRGB(2, 3));
    assertEquals(RED, screen.getRGB(3, 4));
  }

  // Unscaled rectangles of direct children only, the last added first.
  @Test
  public void searchFindsDirectChildrenUnderThePoint() {
    SpriteThread root = new SpriteThread(40, 40, new JPanel());
    SpriteBasic low = new SpriteBasic(solid(10, 10, RED));
    low.add(new SpriteBasic(solid(40, 40, RED)));
    SpriteBasic high = at(new SpriteBasic(solid(10, 10, RED)), 5, 5);
    high.scaleX = 3;
    root.add(low);
    root.add(high);

    // Low covers 0..9 and high, unscaled, covers 5..14, so (7, 7) hits both and (14, 14) only
    // high. (20, 7) lies inside low's 40x40 child and high's scaled width, yet neither counts.
    assertArrayEquals(new Sprite[] {high, low}, root.search(7, 7));
    assertArrayEquals(new Sprite[] {high}, root.search(14, 14));
    assertArrayEquals(new Sprite[0], root.search(20, 7));
  }

  @Test
  public void fitSpritesKeepsAcceptedChildrenLastAddedFirst() {
    SpriteBasic root = new SpriteBasic(1, 1);
    Sprite a = new SpriteBasic(1, 1), b = new SpriteBasic(1, 1), c = new SpriteBasic(1, 1);
    a.alpha = 0.5f;
    c.alpha = 0.5f;
    root.add(a);
    root.add(b);
    root.add(c);
    Sprite[] fit = root.getFitSprites(new SpriteFitInterface<Float>() {
      @Override
      public boolean fitWith(Sprite sprite, Float alpha) { return sprite.alpha == alpha; }
    }, 0.5f);
    // Only a and c have alpha 0.5, and the walk returns the last added first.
    assertArrayEquals(new Sprite[] {c, a}, fit);

    // Children deleted by another thread during the walk go only once it ends.
    final Thread deleter = new Thread() {
      @Override
      public void run() { root.delete(a); root.delete(b); }
    };
    fit = root.getFitSprites(new SpriteFitInterface<Float>() {
      @Override
      public boolean fitWith(Sprite sprite, Float alpha) {
        // c is checked first, so the deletes start while the walk is running; the bounded join
        // keeps the walk from hanging if the deletes have to wait.
        if (sprite == c) {
          deleter.start();
          try { deleter.join(500); } catch (InterruptedException e) { }
        }
        return sprite.alpha == alpha;
      }
    }, 0.5f);
    // a is still returned, so the deletes did not take effect during the walk.
    assertArrayEquals(new Sprite[] {c, a}, fit);
  }

  // The resource is looked up from the component's class, so it is the game's own.
  @Test
  public void loadsImageResourceWithItsSize() throws Exception {
    Image png = ImgUtil.getImageBy(PNG, new JPanel() {});
    BufferedImage expected = ImageIO.read(getClass().getResource(PNG));
    assertEquals(expected.getWidth(), png.getWidth(null));
    assertEquals(expected.getHeight(), png.getHeight(null));
  }

  // A loaded image is returned as is, without children; its copy takes them.
  @Test
  public void drawableCopyKeepsPixelsAndHoldsChildren() throws Exception {
    JPanel panel = new JPanel() {};
    Image png = ImgUtil.getImageBy(PNG, panel);
    SpriteBasic loaded = new SpriteBasic(png);
    loaded.add(new SpriteBasic(solid(1, 1, GREEN)));
    // A loaded image is returned without its child drawn on it.
    assertSame(png, loaded.getImage());

    BufferedImage copy = ImgUtil.getImageBy(png, panel);
    BufferedImage expected = ImageIO.read(getClass().getResource(PNG));
    // The copy is an ABGR buffer with the same size and every pixel equal to the file's.
    assertEquals(BufferedImage.TYPE_4BYTE_ABGR, copy.getType());
    assertEquals(expected.getWidth(), copy.getWidth());
    assertEquals(expected.getHeight(), copy.getHeight());
    for (int y = 0; y < copy.getHeight(); y++) {
      for (int x = 0; x < copy.getWidth(); x++) assertEquals(expected.getRGB(x, y), copy.getRGB(x, y));
    }
    SpriteBasic drawable = new SpriteBasic(copy);
    drawable.add(at(new SpriteBasic(solid(1, 1, GREEN)), 0, 31));
    // Green at (0, 31) shows the copy draws its child over the loaded pixels.
    assertEquals(GREEN, pixel(drawable, 0, 31));
  }
}
