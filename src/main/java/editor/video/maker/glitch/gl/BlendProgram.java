/*
 * Combines three textures with a GLSL screen blend and draws the result as a full-screen quad into
 * the default framebuffer. The constructor fills direct vertex and texture-coordinate buffers,
 * then compiles and links the shaders, so it must run on a thread with a current GL context.
 * drawBlend binds the three textures to units 0, 1 and 2, points the samplers at those units and
 * draws. The vertex shader passes positions through unchanged and hands texture coordinates to the
 * fragment stage.
 */
package editor.video.maker.glitch.gl;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BlendProgram {
  private final String vertexSource =
    "attribute vec4 aPosition;" + "attribute vec2 aTexPosition;" +
    "varying vec2 vTexPosition;" +
    "void main() {" + "  gl_Position = aPosition;" + "  vTexPosition = aTexPosition;" + "}";

/**
 * Takes each pixel from one texture by horizontal band: x above 0.6 from uTexture, below 0.3 from
 * uTexture3, and from uTexture2 in between.
 */
private final String conditionalFragmentSource =
          "precision mediump float;" +
          "uniform sampler2D uTexture;" +
          "uniform sampler2D uTexture2;" +
          "uniform sampler2D uTexture3;" +
          "varying vec2 vTexPosition;" +
          "void main() {" +
          "if(vTexPosition.x>0.6) {" +
          "  gl_FragColor = texture2D(uTexture, vTexPosition);" +
          "}else if(vTexPosition.x<0.3) {" +
          "  gl_FragColor = texture2D(uTexture3, vTexPosition);" +
          "}else{" +
          "  gl_FragColor = texture2D(uTexture2, vTexPosition);" +
          "}}";
/**
 * Screen blend, 1 - (1 - a)(1 - b), applied twice and to alpha as well; example with channels 0.5,
 * 0.5 and 0.2: 1 - 0.5*0.5 = 0.75, then 1 - 0.8*0.25 = 0.8.
 */
private final String blendFragmentSource = "precision mediump float;"+
           "uniform sampler2D uTexture;"+
           "uniform sampler2D uTexture2;"+
           "uniform sampler2D uTexture3;"+
           "varying vec2 vTexPosition;"+
           "void main() {"+
           
           "     mediump vec4 textureColor = texture2D(uTexture, vTexPosition);\n" +
           "     mediump vec4 textureColor2 = texture2D(uTexture2, vTexPosition);\n" +
           "     mediump vec4 whiteColor = vec4(1.0);\n"+
           "     mediump vec4 firstBlend = whiteColor - ((whiteColor - textureColor2) * (whiteColor - textureColor));\n"+
           "     mediump vec4 textureColor3 = texture2D(uTexture3, vTexPosition);\n" +
           "     gl_FragColor = whiteColor - ((whiteColor - textureColor3) * (whiteColor - firstBlend));\n" +
           "}";


  private FloatBuffer vertexBuffer;
  private FloatBuffer texCoordBuffer;
  private int program;
  private int vertexShader;
  private int fragmentShader;
  /**
   * Triangle-strip order is bottom-left, bottom-right, top-left, top-right in clip space.
   */
  private float[] vertexCoords = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
  /**
   * t runs opposite to y, so the bitmap's first row, which GLUtils stores at t = 0, appears at the
   * top of the screen.
   */
  private float[] texCoords = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };



  public BlendProgram() {
    createVertexBuffers();
    compileProgram();
  }

  private void createVertexBuffers() {
    // Four bytes per float; glVertexAttribPointer needs a direct buffer in native byte order.
    ByteBuffer bb = ByteBuffer.allocateDirect(vertexCoords.length * 4);
    bb.order(ByteOrder.nativeOrder());
    vertexBuffer = bb.asFloatBuffer();
    vertexBuffer.put(vertexCoords);
    // Rewinding to 0 makes GL read from the first coordinate instead of the end left by put.
    vertexBuffer.position(0);
    ByteBuffer tb = ByteBuffer.allocateDirect(texCoords.length * 4);
    tb.order(ByteOrder.nativeOrder());
    this.texCoordBuffer = tb.asFloatBuffer();
    texCoordBuffer.put(texCoords);
    texCoordBuffer.position(0);
  }
  
  private void compileProgram() {
    // Create our vertex and fragment shaders
    vertexShader = glCreateShader(GL_VERTEX_SHADER);
    glShaderSource(vertexShader, this.vertexSource);
    glCompileShader(vertexShader);

    // Prints the compiler's info log to stdout.
    System.out.println("STATUS: " + (glGetShaderInfoLog(vertexShader)));

    fragmentShader = glCreateShader(GL_FRAGMENT_SHADER);
    glShaderSource(fragmentShader, blendFragmentSource);
    glCompileShader(fragmentShader);

    System.out.println("STATUS: " + (glGetShaderInfoLog(fragmentShader)));

    // Create a program object and link our shaders
    program = glCreateProgram();
    glAttachShader(program, vertexShader);
    glAttachShader(program, fragmentShader);
    glLinkProgram(program);
    System.out.println("STATUS: " + (glGetProgramInfoLog(program)));

  }
  

  /**
   * The method for drawing.
   */
  public void drawBlend(int texId, int texId2, int texId3) {
	  // Framebuffer 0 sends the output to the window surface, and with blending off the result
	  // replaces what is there.
	  glBindFramebuffer(GL_FRAMEBUFFER, 0);
    glUseProgram(program);
    glDisable(GL_BLEND);

    // Locations are looked up again on every draw.
    int positionAttributeId = glGetAttribLocation(program, "aPosition");
    int textureUniformId = glGetUniformLocation(program, "uTexture");
    int textureUniformId2 = glGetUniformLocation(program, "uTexture2");
    int textureUniformId3 = glGetUniformLocation(program, "uTexture3");
    int texPositionAttributeId = glGetAttribLocation(program, "aTexPosition");

    
    // Prepare the texture coordinates
    glVertexAttribPointer(texPositionAttributeId, 2, GL_FLOAT, false, 0, texCoordBuffer);
    glEnableVertexAttribArray(texPositionAttributeId);

    // Prepare the texturesampler
    glActiveTexture(GL_TEXTURE0);
    glBindTexture(GL_TEXTURE_2D, texId);
    glUniform1i(textureUniformId, 0);
    glActiveTexture(GL_TEXTURE0+1);
    glBindTexture(GL_TEXTURE_2D, texId2);
    glUniform1i(textureUniformId2, 1);
    glActiveTexture(GL_TEXTURE0+2);
    glBindTexture(GL_TEXTURE_2D, texId3);
    glUniform1i(textureUniformId3, 2);
    

    
    // Prepare the coordinates
    glVertexAttribPointer(positionAttributeId, 2, GL_FLOAT, false, 0, vertexBuffer);
    glEnableVertexAttribArray(positionAttributeId);

    // Draw the full-screen quad
    glClear(GL_COLOR_BUFFER_BIT);
    // Four vertices make the two triangles that cover the viewport.
    glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
  }
}
