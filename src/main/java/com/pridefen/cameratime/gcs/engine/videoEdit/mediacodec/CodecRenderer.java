/*
 * Draws YUV frames as a full-screen textured quad with OpenGL ES 2.0. setSize stores the frame
 * dimensions in static fields and allocates one direct buffer for the luma plane and one for the
 * interleaved chroma plane. feedData copies a byte array into those buffers and then calls
 * onDrawFrame directly on the caller's thread. On the first draw that finds buffers, onDrawFrame
 * builds the shader program. It then uploads luma as a one-byte texture and chroma as a two-byte
 * texture at half width and half height, and draws two triangles with both textures bound.
 * setSize, feedData and the upload-and-draw step all lock on the renderer, so buffers are not
 * swapped out mid-draw.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit.mediacodec;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.opengl.GLES20;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.gcs.engine.video.gl.FrameRenderer;
import com.pridefen.cameratime.gcs.engine.video.gl.ShaderLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CodecRenderer implements FrameRenderer {
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    // @formatter:off
    private static int width = 1280, height = 720;
    /**
     * These are static, so all instances share them and setSize overwrites them. chromaSize is
     * half the luma size: at 1280x720 that is 921600 luma bytes and 460800 chroma bytes.
     */
    private static int frameSize = width * height, chromaSize = frameSize / 2;

    /**
     * The four corners of a quad covering clip space, five floats (20 bytes) each. V is 0 at the
     * top vertices and 1 at the bottom, so the first row of frame data appears at the top of the
     * screen.
     */
    private final float[] vertexData = {
        // X, Y, Z, U, V
        -1.0f,  1.0f, 0.0f, 0.f, 0.f,
        -1.0f, -1.0f, 0.0f, 0.f, 1.f,
        1.0f,  -1.0f, 0.0f, 1.f, 1.f,
        1.0f,   1.0f, 0.0f, 1.f, 0.f,
    };

    /**
     * Two triangles that share the 0-2 diagonal, drawn with glDrawElements.
     */
    private final short[] indexData = {
        0, 1, 2, 0, 2, 3
    };
    // @formatter:on


    private boolean shouldDraw = true;
    /**
     * Set once the program is built, so initProgram runs only on the first draw that finds frame
     * buffers.
     */
    private boolean initialized = false;
    private int programHandle;
    private int yTextureHandle;
    private int uTextureHandle;

    private int positionHandle;
    private int texCoordHandle;
    /**
     * GL texture names for the luma and chroma planes; uploadTextures replaces them whenever
     * sizeChanged is set.
     */
    private int yTexture = 0, uvTexture = 0;
    private ByteBuffer yBuffer, uvBuffer;
    private boolean hasNewFrame;
    private boolean sizeChanged;
    Context context;

    public CodecRenderer(Context context) {
        this.context = context;
        // Native-order direct buffer for the GL attribute pointers, at 4 bytes per float for 20
        // floats; the position is reset to 0 so GL reads from the first vertex.
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexData).position(0);

        indexBuffer = ByteBuffer.allocateDirect(indexData.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indexData).position(0);

    }

    /**
     * Direct buffers can be passed to glTexImage2D, and their contents start zeroed.
     */
    public ByteBuffer allocateByteBuffer(int size) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size);
        byteBuffer.position(0);
        return byteBuffer;
    }

    /**
     * clear resets position to 0 and limit to capacity without erasing any bytes, so the next put
     * overwrites from the start.
     */
    private void clearBuffers() {
        if (yBuffer != null)
            yBuffer.clear();
        if (uvBuffer != null)
            uvBuffer.clear();
    }

    /**
     * Recomputes the sizes from the current static width and height; for example, 1920x1080 gives
     * 2073600 Y bytes and 1036800 chroma bytes.
     */
    private void allocateFrameBuffers() {
        frameSize = width * height;
        chromaSize = frameSize / 2;
        yBuffer = allocateByteBuffer(frameSize);
        uvBuffer = allocateByteBuffer(chromaSize);
    }

    /**
     * Turns any pending GL error into a RuntimeException; inside onDrawFrame that exception is
     * caught and drawing stops for that call.
     */
    private void checkGlError(String op) {
        int error = glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Re-uploads both planes on every draw at the current size, so yBuffer must hold width*height
     * bytes and uvBuffer width*height/2 bytes.
     */
    private void uploadTextures() {
        if (yTexture < 0 || sizeChanged) {
            if (yTexture >= 0) {
                glDeleteTextures(1, new int[]{ yTexture }, 0);
                checkGlError("glDeleteTextures");
            }
            int[] textureHandles = new int[1];
            glGenTextures(1, textureHandles, 0);
            checkGlError("glGenTextures");
            yTexture = textureHandles[0];
        }
        glBindTexture(GL_TEXTURE_2D, yTexture);
        // One byte per texel, so the Y buffer is read as width x height luma values.
        glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GL_UNSIGNED_BYTE, yBuffer);
        // ES 2.0 treats a non-power-of-two texture such as 1280x720 as incomplete unless it uses a
        // non-mipmap minification filter and clamp-to-edge wrapping, so these parameters let it
        // sample at all.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        if (uvTexture < 0 || sizeChanged) {
            if (uvTexture >= 0) {
                glDeleteTextures(1, new int[]{ uvTexture }, 0);
                checkGlError("glDeleteTextures");
            }
            int[] textureHandles = new int[1];
            glGenTextures(1, textureHandles, 0);
            checkGlError("glGenTextures");
            uvTexture = textureHandles[0];
        }
        glBindTexture(GL_TEXTURE_2D, uvTexture);
        // Two bytes per texel (luminance and alpha), so each interleaved chroma pair becomes one
        // texel; at 1280x720 that is 640x360 texels read from 460800 bytes.
        glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0, GLES20.GL_LUMINANCE_ALPHA, GL_UNSIGNED_BYTE, uvBuffer);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private void drawFrame() {
        GLES20.glUseProgram(programHandle);
        checkGlError("glUseProgram");

        vertexBuffer.position(0);
        // The stride of 20 bytes is five floats; starting at element 0, the first three floats are
        // X, Y, Z.
        GLES20.glVertexAttribPointer(positionHandle, 3, GL10.GL_FLOAT, false, 20, vertexBuffer);
        checkGlError("glVertexAttribPointer mPositionHandle");
        GLES20.glEnableVertexAttribArray(positionHandle);


        // Moving the float buffer to element 3 offsets the pointer by 12 bytes, so the same stride
        // picks U and V.
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GL10.GL_FLOAT, false, 20, vertexBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture);
        // Sampler uniforms take texture unit numbers, not texture names: Y is on unit 0 and chroma
        // on unit 1.
        GLES20.glUniform1i(yTextureHandle, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uvTexture);
        GLES20.glUniform1i(uTextureHandle, 1);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexData.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        // Blocks until GL has completed the draw.
        GLES20.glFinish();

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    /**
     * Clears to black on every call, so until setSize has allocated buffers only black is shown.
     * Any exception in setup, upload or drawing is swallowed.
     */
    @Override
    public final void onDrawFrame(GL10 glUnused) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (yBuffer != null) {
            synchronized (this) {
                try {
                    // Creates and initialized the program
                    if (!initialized) {
                        initProgram();
                        initialized = true;
                    }
                    // Uploads textures to the GPU and draw the frame
                    if (shouldDraw) {
                        // Rewinds both buffers, because feedData's puts leave each position at the
                        // end of the copied data and glTexImage2D reads from the current position.
                        yBuffer.position(0);
                        uvBuffer.position(0);
                        uploadTextures();
                        drawFrame();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Loads both shader sources from raw resources, links them, and looks up the attribute and
     * sampler locations that drawFrame uses. It needs a current GL context.
     */
    private void initProgram() {
        String vertexSource = ShaderLoader.readRawResource(context, R.raw.v_simple);
        String fragmentSource = ShaderLoader.readRawResource(context, R.raw.f_convert);
        programHandle = ShaderLoader.createProgram(vertexSource, fragmentSource);

        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_position");
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "a_texCoord");

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        yTextureHandle = GLES20.glGetUniformLocation(programHandle, "y_texture");

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        uTextureHandle = GLES20.glGetUniformLocation(programHandle, "u_texture");
    }

    /***
     * Used to set the size of the incoming frames
     *
     * @param w width
     * @param h height
     */
    @Override
    public void setSize(int w, int h) {
        synchronized (this) {
            // Drawing stays off until the next feedData fills the newly allocated buffers.
            shouldDraw = false;
            sizeChanged = true;
            height = h;
            width = w;
            // When the input size changed, we update the Y and UV textures
            clearBuffers();
            allocateFrameBuffers();
            // Takes effect only if a GL context is current on the calling thread.
            GLES20.glViewport(0, 0, w, h);
        }
    }

    @Override
    public void setTimestamp(long timestamp) {
    }

    /***
     * Used to feed the data to this render, it will copy the data to native memory and draw the frame right away
     *
     * @param data the frame data, Y plane followed by the interleaved chroma plane
     */
    @Override
    public void feedData(byte[] data) {
        // setSize must have run first, or yBuffer is null. data needs at least frameSize*3/2
        // bytes, or put throws.
        synchronized (this) {
            // Clear the buffers
            clearBuffers();
            // Store the Y channel
            yBuffer.put(data, 0, frameSize);
            // Chroma starts at offset frameSize; at 1280x720 this copies bytes 921600 through
            // 1382399.
            uvBuffer.put(data, frameSize, frameSize / 2);
            // Have the frame drawn
            shouldDraw = true;
            hasNewFrame = true;
        }
        // Called outside the lock; onDrawFrame takes the lock again for the upload and draw, on
        // the caller's thread and GL context.
        onDrawFrame(null);
    }
}
