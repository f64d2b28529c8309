/*
 * Maps an integer position onto a hue sweep and returns a new {r, g, b} array; for any input from
 * 0 upward each channel stays in 0..255.
 */
package unnamed;

public final class ColorGradient {
    /**
     * Six 256-wide segments run red, yellow, green, cyan, blue, magenta and back to red, and
     * anything from 1536 up is pure red; for example, i=300 gives r=211, g=255, b=0.
     */
    public static int[] rgbForIndex(int i){
        int r,g,b;
        if(i < 256) {
            r=255;
            g=i;
            b=0;
        }else if(i < 512) {
            r=255 - (i - 256);
            g=255;
            b=0;
        }else if(i < 768) {
            r=0;
            g=255;
            b=i - 512;
        }else if(i < 1024) {
            r=0;
            g=255 - (i - 768);
            b=255;
        }else if(i < 1280) {
            r=i - 1024;
            g=0;
            b=255;
        }else if(i < 1536) {
            r=255;
            g=0;
            b=255 - (i - 1280);
        }else {
            r=255;
            g=0;
            b=0;
        }
        return new int[]{r,g,b};
    }
}
