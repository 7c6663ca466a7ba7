import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text labels through the shared TextRenderer, in the font image that setIcon gives.
 */
final class IconDrawer
{
/** Icon image and the way it is drawn (1 or 2). */
   Image icon;
   int   iconType;
/** Shared utility class that handles rendering of icons and text.*/
   static TextRenderer textRenderer;

IconDrawer()
{
   // Configures the Text rendering engine.
   textRenderer = new TextRenderer();
   // load is static, so every IconDrawer loads the shared renderer again and replaces the previous
   // one.
   TextRenderer.load();
}

   final void setIcon(Image image, int type)
   {
      // Stores the icon image and how it is drawn.
      iconType = type;
      icon = image;
   }
   final void draw(Graphics g, String text, int x, int y)
   {
      // Only draw when near the visible area
      if(y > -8 && y < 128)
      {
         // and only when an icon is set
         if(icon != null)
         {
            switch(iconType)
            {
               // Type 0 draws nothing, even when an icon is set.
               case 0:
               {
                  break;
               }
               case 1:
               {
                  textRenderer.drawLabel(g, text, x, y,
                                         Graphics.TOP | Graphics.LEFT, 0, icon);
                  break;
               }
               case 2:
               {
                  textRenderer.drawLabel(g, text, x, y,
                                         Graphics.TOP | Graphics.LEFT, icon);
                  break;
               }
            }
         }
      }
   }
}
