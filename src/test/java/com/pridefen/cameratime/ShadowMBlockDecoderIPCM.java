package com.pridefen.cameratime;

import org.jcodec.codecs.h264.decode.MBlock;
import org.jcodec.codecs.h264.decode.MBlockDecoderIPCM;
import org.jcodec.common.model.Picture;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * jcodec 0.2.5 (the host decoder of TestApplication) reads an I_PCM macroblock's samples but its
 * MBlockDecoderIPCM never writes them into the picture, so the drone stand-in's key frames (all
 * I_PCM) came out blank. This shadow puts the samples in, as H.264 has them (they are the
 * picture), then runs jcodec's own step (robolectric.properties installs it).
 */
@Implements(MBlockDecoderIPCM.class)
public class ShadowMBlockDecoderIPCM {

    @RealObject
    private MBlockDecoderIPCM real;

    @Implementation
    protected void decode(MBlock mBlock, Picture mb) {
        Object ipcm = ReflectionHelpers.getField(mBlock, "ipcm");   // of a package-private class
        int[] luma = ReflectionHelpers.getField(ipcm, "samplesLuma");
        int[] chroma = ReflectionHelpers.getField(ipcm, "samplesChroma");
        for (int i = 0; i < 256; i++) {
            mb.getPlaneData(0)[i] = (byte) (luma[i] - 128);   // jcodec keeps each sample minus 128
        }
        for (int i = 0; i < 64; i++) {
            mb.getPlaneData(1)[i] = (byte) (chroma[i] - 128);
            mb.getPlaneData(2)[i] = (byte) (chroma[64 + i] - 128);
        }
        Shadow.directlyOn(real, MBlockDecoderIPCM.class, "decode",
                ClassParameter.from(MBlock.class, mBlock), ClassParameter.from(Picture.class, mb));
    }
}
