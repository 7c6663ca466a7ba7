import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the game's bitmap-font text renderer. The font images in /text/ are blank
 * placeholders with no glyphs to cut, so each label is drawn in the device font, in the colour of
 * the image it is given, centred on x.
 */
final class TextRenderer
{
/** The shared device font, picked by load. */
   static Font font;

   static void load()
   {
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   }

   final void drawLabel(Graphics g, String text, int x, int y, int anchor, Image image)
   {
      drawLabel(g, text, x, y, anchor, 0, image);
   }

   /**
    * The gap is the image font's extra spacing between letters; the device font keeps its own.
    */
   final void drawLabel(Graphics g, String text, int x, int y, int anchor, int gap, Image image)
   {
      // The colour of the image's first pixel is the colour of the text.
      int rgb[] = new int[1];
      image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
      g.setColor(rgb[0] & 0xffffff);
      g.setFont(font);
      g.drawString(text, x, y, (anchor & ~Graphics.LEFT) | Graphics.HCENTER);
   }
}
