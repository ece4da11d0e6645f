/*
 * Static helpers that load shader source text from a raw resource, compile single shaders and link
 * a vertex and fragment shader into a program. createProgram calls compileShader for each stage
 * before it links. Each GL helper returns 0 on failure, after logging the GL info log and deleting
 * the objects it created for that step. The GL calls need a current GLES 2.0 context on the
 * calling thread.
 */
package com.pridefen.cameratime.gcs.engine.video.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderLoader {
    /**
     * Reads the text line by line and appends '\n' after every line, including the last, so
     * non-empty output always ends in a newline. Returns null if reading throws.
     */
    public static String readRawResource(Context paramContext, int paramInt) {

        final InputStream inputStream = paramContext.getResources().openRawResource(paramInt);
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String nextLine;
        final StringBuilder body = new StringBuilder();

        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            return null;
        }

        return body.toString();
    }

    /**
     * Returns the new shader handle, or 0 when glCreateShader fails or compilation fails.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = 0;
        int[] compiled = new int[1];

        // Create the shader object
        shader = GLES20.glCreateShader(shaderType);

        if (shader != 0) {
            // Load the shader source
            GLES20.glShaderSource(shader, source);

            // Compile the shader
            GLES20.glCompileShader(shader);

            // Check the compile status
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

            // A failed shader is deleted and 0 is returned, so callers only need to test for zero.
            if (compiled[0] == 0) {
                String info = GLES20.glGetShaderInfoLog(shader);
                Log.e("ESShader", info);
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    public static int createProgram(String vertexSource, String fragSource) {
        int program = 0;
        int vertexShader = 0;
        int fragShader = 0;
        int[] linked = new int[1];

        vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);

        if (vertexShader == 0) {
            return 0;
        }

        fragShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragSource);

        if (fragShader == 0) {
            // The vertex shader that already compiled is deleted so it is not left behind when the
            // fragment stage fails.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }


        program = GLES20.glCreateProgram();

        if (program != 0) {

            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragShader);


            GLES20.glLinkProgram(program);


            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);

            if (linked[0] == 0) {
                Log.e("ESShader", "Error linking program:");
                Log.e("ESShader", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            } else {

                // After a successful link, deleting the shaders only marks them; GL keeps them
                // while they are attached and frees them along with the program.
                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(fragShader);
            }
        }

        return program;
    }
}
