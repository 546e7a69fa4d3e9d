/*
 * Holds a base, an overlay and a mask bitmap, uploads them as GL textures once the surface size is
 * known, and renders their blend through BlendProgram. onSurfaceChanged has to run on the GL
 * thread before render or updateBitmaps, because it creates the textures and the program they use.
 * Each call to it creates three new textures and a new BlendProgram. The base, overlay and mask
 * feed uTexture, uTexture2 and uTexture3.
 */
package editor.video.maker.glitch.gl;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class TextureBlender {
  private Bitmap baseBitmap;
  private Bitmap overlayBitmap;
  private Bitmap maskBitmap;
  private BlendProgram blendProgram;
  /**
   * Texture names in order: base, overlay, mask.
   */
  private int[] textures = new int[3];
  int index = 0;
  private int width, height;

  public TextureBlender(Context context, Bitmap baseBitmap, Bitmap overlayBitmap, Bitmap mask) {
	  this.baseBitmap = baseBitmap;
	  this.overlayBitmap = overlayBitmap;
	  this.maskBitmap = mask;
	  
    // baseBitmap must be non-null, because its size is read here.
    this.width = baseBitmap.getWidth();
    this.height = baseBitmap.getHeight();
   
  }

  private void createTextures() {
    // Bind to texture data on the baseBitmap
    glGenTextures(1, textures, 0);
    glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    // A null bitmap leaves this texture without an image.
    if (baseBitmap != null)
       GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, baseBitmap, 0);

    // Bind to texture data on the overlay
    glGenTextures(1, textures, 1);
    glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    if (overlayBitmap != null)
       GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, overlayBitmap, 0);

    // Bind to texture data on the mask
    glGenTextures(1, textures, 2);
    glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
    glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    if (maskBitmap != null)
       GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, maskBitmap, 0);

    // Created here because its shaders need the current GL context.
    blendProgram = new BlendProgram();
  }

  public void reset() {
	  
  }

  /**
   * Handles initialization of the surface we will use for rendering.
   */
  public void onSurfaceChanged(int width, int height) {
    // The viewport follows the surface size, not the bitmap size, so the images stretch to fill
    // it.
    glViewport(0, 0, width, height);
    glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    createTextures();
  }

  /**
   * Replaces the base and overlay images and leaves the mask alone; texImage2D redefines the
   * texture, so the new bitmaps may differ in size.
   */
  public void updateBitmaps(Bitmap bitmapA, Bitmap bitmapB) {
	    glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
	    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmapA, 0);
	    glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
	    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmapB, 0);
	  }
  
  public void render() {
    // Base, overlay and mask go to texture units 0, 1 and 2.
    blendProgram.drawBlend(textures[0], textures[1],textures[2]);
  }

}
